/*
 * Shows one comment with its star mark and the replies under it, and lets the user post a reply.
 * initData reads the user id from the "user" preferences, and the comment id and star mark from
 * the launching intent, then asks the presenter for page 0. The presenter hands each page back
 * through Loaded, which fills the reply list and the comment header and replaces discuss_id with
 * the id the server returned. Pull-to-refresh, load-more and a WriteCommentDiscussEnvent on the
 * bus all re-request pages through the same presenter call.
 */
package com.obranix.novelmanager.activity.rank;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.detail.BookCommentAdapter;
import com.obranix.novelmanager.bean.rank.BookCommentBean;
import com.obranix.novelmanager.event.DiscussRefreshEvent;
import com.obranix.novelmanager.event.WriteCommentDiscussEnvent;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.ranklist.CommentDetailPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.StarView;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.functions.Action1;

public class CommentDetailActivity extends XActivity<CommentDetailPresent> {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    @BindView(R.id.discuss_img)
    CircleImageView discussImg;
    @BindView(R.id.discuss_writer)
    TextView discussWriter;
    @BindView(R.id.et_name)
    EditText name;
    @BindView(R.id.discuss_position)
    TextView discussPosition;
    @BindView(R.id.discuss_comment)
    TextView discussComment;
    @BindView(R.id.discuss_date)
    TextView discussDate;
    @BindView(R.id.discuss_num)
    TextView discussNum;
    @BindView(R.id.layout2)
    LinearLayout layout2;
    @BindView(R.id.framelayout)
    FrameLayout framelayout;
    @BindView(R.id.starBar)
    StarView starView;

    private int typed = 0;
    private String userId;
    /**
     * Starts as the intent's comment_id and is overwritten in Loaded; every later page request and
     * every posted reply uses the current value.
     */
    private String discuss_id ;
    private String likeId ;
    private String is_like;
    private String like_num;
    private String commment_user_id;
    private float star;
    private int num=10 ,numm=0;
    private String bookId ;
    private String type = "";
    private String parentId;
    private BookCommentAdapter adapter;

    /**
     * Night mode takes priority and sets brightness 15. Otherwise the saved reading brightness
     * applies while auto brightness is off, else the system default is restored. This runs on
     * every return to the screen, before super.onResume.
     */
    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()){
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        }else {
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Night mode dims the window to a fixed brightness of 15 when the screen is first set up;
        // onResume keeps it.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }

        title.setText(R.string.Comment_details);
        SharedPreferences pre = getSharedPreferences("user", Context.MODE_PRIVATE);
        // With no stored user this is "", and that empty id is still sent with every request.
        userId = pre.getString("user_id", "");

        discuss_id=getIntent().getStringExtra("comment_id");
        // A missing extra gives a mark of 0 stars.
        star= getIntent().getFloatExtra("starBar",0);
        starView.setStarMark(star);

        // The presenter answers through Loaded with page 0, which replaces rather than appends the
        // reply list.
        getP().getBookCommentList(discuss_id,userId,0);

        xRecyclerContentLayout.getRecyclerView().setOnRefreshAndLoadMoreListener(loadMoreListener);
        adapter = new BookCommentAdapter(this);
        // A span count of 1 lays replies out as a single vertical column.
        xRecyclerContentLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 1));
        xRecyclerContentLayout.getRecyclerView().setAdapter(adapter);
        // Reloads the first page whenever another screen posts a new reply, until this activity is
        // destroyed.
        BusProvider.getBus().toObservable(WriteCommentDiscussEnvent.class).compose(this.<WriteCommentDiscussEnvent>bindToLifecycle()).subscribe(new Action1<WriteCommentDiscussEnvent>() {
            @Override
            public void call(WriteCommentDiscussEnvent writeCommentDiscussEnvent) {
                getP().getBookCommentList(discuss_id,userId,0);
            }
        });
    }

    /**
     * onRefresh always restarts at page 0; onLoadMore passes the page index the recycler view
     * supplies, which follows the page count set in Loaded.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getP().getBookCommentList(discuss_id,userId,0);
        }

        @Override
        public void onLoadMore(int page) {
            getP().getBookCommentList(discuss_id,userId,page);
        }
    };

    /**
     * 加载评论详情
     * @param bookCommentBean
     */
    public void Loaded(BookCommentBean bookCommentBean, int page){
        // Page 0 replaces the replies and a later page is appended; a page of fewer than 20 is
        // the last.
        if (page > 0) adapter.addList(bookCommentBean.getData()); else adapter.setList(bookCommentBean.getData());
        // Worked example: page 2 with 20 replies gives setPage(2, 3), so a later load-more can ask
        // for page 3; page 2 with 7 replies gives setPage(2, 2).
        xRecyclerContentLayout.getRecyclerView().setPage(page, bookCommentBean.getData().size() < 20 ? page : page + 1);

        // The header comes from getComment() on every page, so each loaded page redraws it.
        ILFactory.getLoader().loadNet(discussImg, bookCommentBean.getComment().getAvatar(), null);
        bookId= bookCommentBean.getComment().getBook_id();
        discussWriter.setText(bookCommentBean.getComment().getNickname());
        // The input hint becomes the Reply string, the author's nickname and a colon.
        name.setHint(getString(R.string.Reply)+bookCommentBean.getComment().getNickname()+":");
        discussComment.setText(bookCommentBean.getComment().getContent());
        discussDate.setText(bookCommentBean.getComment().getCreate_date());
        discussNum.setText(getString(R.string.total)+bookCommentBean.getComment().getComment_num()+getString(R.string.strip));

        // This replaces the id taken from the intent, so later requests use the server's id.
        discuss_id=bookCommentBean.getComment().getComment_id();
        like_num=bookCommentBean.getComment().getLike_num();
        commment_user_id=bookCommentBean.getComment().getUser_id();
        is_like=bookCommentBean.getComment().getIs_like();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public CommentDetailPresent  newP() {
        return new CommentDetailPresent();
    }
    /**
     * Both ids go through this one handler; the bindings route each click here.
     */
    @OnClick({R.id.comment_Text, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_Text:
                // The check uses the trimmed length, so "  ok  " counts as 2 characters and only
                // shows the toast.
                if (name.getText().toString().trim().length()<5){
                    ToastUtils.showSingleToast(getString(R.string.The_comment_should_not_be_less_than_5_words));
                }else {
                    // The untrimmed text is sent, and the field is cleared right away without
                    // waiting for the post to finish.
                    getP().postCommentDiscuss(userId,discuss_id,name.getText().toString());
                    name.setText("");
                }
                break;
            case R.id.back:
                finish();
                // The refresh event is posted after finish() so listeners on the previous screen
                // reload their discussions.
                BusProvider.getBus().post(new DiscussRefreshEvent());
                break;
        }
    }

}
