/*
 * Shows the details of one book, named by the "book_id" extra, and from there lets the user add it
 * to the bookshelf, open the reader, share it, write or browse comments, and queue a paid
 * download. initData reads the stored user id and token, shows a blocking dialog, and starts three
 * requests: book detail, tickets and source list. Loaded and LoadTicket receive the parsed detail
 * and ticket data, and Loaded fills the views and dismisses the dialog. The download popup picks a
 * source from changeHttpBean, loads its chapter list into mBookMixAToc through getChapters, and
 * has getSite store per-source settings; its confirm button then queues a DownloadData. The state
 * that ties these steps together is held in fields: isFav and isCollected, source_id,
 * mBookMixAToc, bookTicketBean and the lazily created dialog.
 */
package com.obranix.novelmanager.activity.detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.bumptech.glide.Glide;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ChangeHttpDetailActivity;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.adapter.DiscussAdapter;
import com.obranix.novelmanager.adapter.detail.EliteViewpagerAdapter;
import com.obranix.novelmanager.bean.ChangeHttpBean;
import com.obranix.novelmanager.bean.SiteBean;
import com.obranix.novelmanager.bean.bookinfo.BookDetailBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.event.AddCaseEvent;
import com.obranix.novelmanager.event.BookCaseRefreshEvent;
import com.obranix.novelmanager.event.WriteDiscussEvent;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.detail.BookDetailPresent;
import com.obranix.novelmanager.service.Chpterbean;
import com.obranix.novelmanager.service.Db;
import com.obranix.novelmanager.service.DownloadData;
import com.obranix.novelmanager.utils.AvoidDoubleClickListener;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.SnackbarUtil;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.GridViewInScrollView;
import com.obranix.novelmanager.view.StarView;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.obranix.novelmanager.widget.LoadingState;
import com.obranix.novelmanager.widget.XHLoadingView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import rx.functions.Action1;

/**
 * getP() is typed to BookDetailPresent, and the instance comes from newP.
 */
public class BookDetailActivity extends XActivity<BookDetailPresent> {
    /**
     * Extra key read from the intent returned to onActivityResult. A missing value reads as true
     * there, so any RESULT_OK without this extra still marks the book as collected.
     */
    public static final String RESULT_IS_COLLECTED = "result_is_collected";
    @BindView(R.id.book_cover)
    ImageView bookCover;
    @BindView(R.id.book_name)
    TextView bookName;
    @BindView(R.id.book_state)
    TextView bookState;
    @BindView(R.id.book_type)
    TextView bookType;
    @BindView(R.id.chapters)
    TextView chapters;
    @BindView(R.id.share)
    LinearLayout share;
    @BindView(R.id.download)
    LinearLayout download;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.writer)
    TextView writer;
    @BindView(R.id.tvlongIntro)
    TextView tvlongIntro;
    @BindView(R.id.txt_down)
    TextView txtDown;
    @BindView(R.id.recyclerView)
    GridViewInScrollView recyclerView;
    @BindView(R.id.add_case)
    Button addCase;
    @BindView(R.id.read)
    Button read;
    // 书籍简介是否处于收起状态
    private boolean collapseLongIntro = true;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.fav_num)
    TextView favNum;
    @BindView(R.id.tv_read_num)
    TextView readNum;
    @BindView(R.id.starBar)
    StarView starBar;
    @BindView(R.id.lv_loading)
    XHLoadingView mLoadingView;
    @BindView(R.id.hot_dis)
    RadioButton hotDis;
    @BindView(R.id.time_dis)
    RadioButton timeDis;
    @BindView(R.id.rg_dis)
    RadioGroup rgDis;
    /**
     * One adapter serves both comment orderings: Loaded fills it with the hot list, and the radio
     * group swaps its data between the hot and time lists.
     */
    DiscussAdapter adapter;
    @BindView(R.id.more_discuss)
    LinearLayout moreDiscuss;
    @BindView(R.id.write_discuss)
    Button writeDiscuss;
    @BindView(R.id.ll_elite)
    LinearLayout llElite;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.rob_sofa)
    TextView robSofa;
    @BindView(R.id.nestedScrollview)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.linear_sofa)
    LinearLayout linearSofa;
    /**
     * Points to the most recently created instance so other code can reach it. initData sets it
     * and onDestroy clears it.
     */
    public static BookDetailActivity bookDetailActivity = null;
    /**
     * Stays null until Loaded builds it from the detail data, so the read button does nothing
     * before then. It is passed to the reader and the chapter-source screen, and its title plus
     * author name the preferences file that holds the per-book "down" flag.
     */
    private Recommend.RecommendBooks recommendBooks;
    /**
     * Set in Loaded from the detail data and used as the shared and copied link.
     */
    private String share_url;
    private String book_id;
    private String user_id;//用户ID token
    private String token;
    private String book_name;//书名
    private String book_type;
    private String book_autor;
    private Gson gson;
    /**
     * Reused only by the author click, which replaces both intent and bundle each time.
     */
    private Intent intent;
    private Bundle bundle;
    private BookDetailBean.DataBean dataBean;
    private EliteViewpagerAdapter eliteViewpagerAdapter;
    private BookMixAToc mBookMixAToc;
    /**
     * A value of 1 means the book is on the shelf. Loaded takes it from the server, and every
     * add-to-shelf path sets it to 1 as soon as the request is sent, without waiting for the
     * response.
     */
    private int isFav;
    /**
     * Both views belong to the download popup and are looked up again each time it opens.
     * getChapters writes into TVdownInfo, and it is only called from the download click after that
     * lookup.
     */
    private TextView TVdownInfo;
    private TextView ticketNum;
    /**
     * Null until LoadTicket runs. Its count is a string: the code treats "" as zero, and any other
     * value is parsed with Integer.parseInt.
     */
    public BookTicketBean bookTicketBean;
    /**
     * Created lazily by getDialog and set back to null by dismissDialog, so each showDialog after
     * a dismiss builds a new dialog.
     */
    private CustomDialog dialog;
    /**
     * An empty string means no source has been chosen yet. getSourceList fills it from the local
     * book record, and the download click fills it from the first server source.
     */
    private String source_id = "";
    private String chapterUrl = "";
    /**
     * Null until the source-list response arrives. The download click checks for both null and an
     * empty list.
     */
    private ChangeHttpBean changeHttpBean;
    /**
     * Non-null only when a local record for this book existed at the time getSourceList ran.
     */
    private BookRecordBean mBookRecordBean;
    /**
     * Passed to the reader under the "isFromSD" key. The add-to-shelf paths, the server's fav flag
     * and the download confirm all set it to true.
     */
    private boolean isCollected = false;

    /**
     * Steps run in this order for a reason. The dialog is shown before any request so it covers
     * the load. The adapter is attached before Loaded can feed it. init configures the retry
     * listener before a failure can show the loading view. The detail, ticket and source-list
     * requests then run concurrently.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // In night mode the screen is set to a fixed brightness of 15.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        bookDetailActivity = this;
        SharedPreferences sp = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        token = sp.getString("token", "");
        gson = new Gson();
        // Set by the static startActivity helper. If the extra is missing, book_id is null and
        // every request receives that null.
        book_id = getIntent().getStringExtra("book_id");
        showDialog();
        adapter = new DiscussAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        init();
        getP().getBookDetail(book_id, user_id);
        getP().getBooktickets(user_id);
        getSourceList();
        recyclerView.setNestedScrollingEnabled(false);
        // A newly written comment triggers a reload of the detail so it shows up. bindToLifecycle
        // ends the subscription together with the activity.
        BusProvider.getBus().toObservable(WriteDiscussEvent.class).compose(this.<WriteDiscussEvent>bindToLifecycle()).subscribe(new Action1<WriteDiscussEvent>() {
            @Override
            public void call(WriteDiscussEvent writeDiscussEvent) {
                getP().getBookDetail(book_id, user_id);
            }
        });
        // This event only relabels the button; isFav and isCollected keep their values.
        BusProvider.getBus().toObservable(BookCaseRefreshEvent.class).compose(this.<BookCaseRefreshEvent>bindToLifecycle()).subscribe(new Action1<BookCaseRefreshEvent>() {
            @Override
            public void call(BookCaseRefreshEvent bookCaseRefreshEvent) {
                addCase.setText("已收藏");
            }
        });
        // Opens the comment editor with an empty parent id, meaning a top-level comment. The
        // rob_sofa click sends the same extras.
        writeDiscuss.setOnClickListener(new AvoidDoubleClickListener(3) {
            @Override
            public void onNoDoubleClick(View view) {
                Intent i2 = new Intent(BookDetailActivity.this, BookWriteDiscussActivity.class);
                Bundle bb = new Bundle();
                bb.putString("user_Id", user_id);
                bb.putString("book_Id", book_id);
                bb.putString("parent_Id", "");
                i2.putExtras(bb);
                startActivity(i2);

            }
        });
        // Both branches disable the button, so the shelf request goes out at most once per screen.
        // If the book is not yet a favourite, isFav becomes 1 before the request completes.
        // Otherwise only a toast is shown.
        addCase.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (isFav != 1) {
                    addCase.setEnabled(false);
                    isCollected = true;
                    getP().getAddCase(user_id, token, book_id);
                    isFav = 1;
                } else {
                    isCollected = true;
                    addCase.setEnabled(false);
                    ToastUtils.getSingleToast(getString(R.string.the_bookshelf_has_been_added), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Shows the button as collected and disables it. It leaves isFav and isCollected unchanged.
     */
    public void setAddCase() {
        addCase.setEnabled(false);
        addCase.setText("已收藏");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    /**
     * Brightness has three cases: night mode forces 15, otherwise a manual setting applies the
     * reader's saved brightness, and automatic mode restores the system default.
     */
    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    /**
     * Configures the texts and icons for each state of the loading view. A retry repeats only the
     * detail and ticket requests; the source list is not requested again.
     */
    private void init() {

        mLoadingView.withLoadEmptyText("≥﹏≤ , 啥也木有 !")
                .withEmptyIcon(R.mipmap.disk_file_no_data)
                .withBtnEmptyEnnable(false)
                .withErrorIco(R.mipmap.ic_chat_empty)
                .withLoadErrorText("(\u1fc0( \u02d9\u1dc4\u1ecf\u02d9\u1dc5 )\u1fc0)\u1d52\u1d50\u1d4d\u1d4e\u1d4e\u1d4e,\u6211\u5bb6\u7a0b\u5e8f\u733f\u8dd1\u8def\u4e86 !")
                .withBtnErrorText("臭狗屎!!!")
                .withLoadNoNetworkText("\u4f60\u6321\u7740\u4fe1\u53f7\u5566o(\uffe3\u30d8\uffe3o)\u261e\u4f60\u8d70\u5f00")
                .withNoNetIcon(R.mipmap.ic_chat_empty)
                .withBtnNoNetText("网弄好了，重试")
                .withLoadingIcon(R.drawable.loading_animation)
                .withLoadingText("加载中...")
                .withOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        getP().getBookDetail(book_id, user_id);
                        getP().getBooktickets(user_id);
                        SnackbarUtil.show(mLoadingView, "已经在努力重试了", 0);
                    }
                })
                .build();
    }

    /**
     * Hides the page content and shows the loading view in its no-network state, whose retry
     * button runs the listener set in init.
     */
    public void showReload() {
        mNestedScrollView.setVisibility(View.GONE);
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setState(LoadingState.STATE_NO_NET);
    }


    @Override
    public BookDetailPresent newP() {

        return new BookDetailPresent();
    }

    /**
     * Fills every view from the detail response. The expected JSON shape is data with
     * comments_num, comments_time and comments_elite lists. An empty book name shows a toast and
     * closes the screen.
     */
    public void Loaded(final BookDetailBean bookDetailBean) {
        if (bookDetailBean.getData().getName().equals("")) {
            ToastUtils.showSingleToast(getString(R.string.To_get_the_details_of_the_book));
            finish();
        }

        mNestedScrollView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        // The elite-comment pager is shown only when elite comments exist. Pages get a 40 px
        // margin and up to 3 pages are kept on each side. Touches on the surrounding layout are
        // forwarded to the pager, so swiping beside the visible page still turns it.
        if (bookDetailBean.getComments_elite().size() > 0) {
            llElite.setVisibility(View.VISIBLE);
            eliteViewpagerAdapter = new EliteViewpagerAdapter(context, bookDetailBean.getComments_elite());
            viewPager.setPageMargin(40);
            viewPager.setOffscreenPageLimit(3);
            llElite.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
            viewPager.setAdapter(eliteViewpagerAdapter);
        }
        // The hot-ordered list is the default view, matching the hot radio button.
        adapter.setData(bookDetailBean.getComments_num());
        dataBean = bookDetailBean.getData();
        share_url = dataBean.getUrl();
        book_name = dataBean.getName();
        book_type = dataBean.getCategory();
        book_autor = dataBean.getAuthor();
        // Builds the book record the reader expects from the detail fields. isFromSD is false
        // because the book comes from the server.
        recommendBooks = new Recommend.RecommendBooks();
        recommendBooks.title = dataBean.getName();
        recommendBooks._id = dataBean.getBook_id();
        recommendBooks.author = dataBean.getAuthor();
        recommendBooks.cover = dataBean.getCover();
        recommendBooks.lastChapter = dataBean.getLast_update_content();
        recommendBooks.updated = dataBean.getLast_update_time();
        recommendBooks.isFromSD = false;
        Glide.with(this).load(dataBean.getCover()).placeholder(R.mipmap.default_book).error(R.mipmap.default_book).into(bookCover);
        bookName.setText(dataBean.getName());
        writer.setText(dataBean.getAuthor());
        // A finish_type of "0" means still serialising and any other number means finished. Text
        // that is not a number makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(dataBean.getFinish_type()) == 0) {
            bookState.setText(getResources().getString(R.string.state) + getString(R.string.state_Serialization));
        } else {
            bookState.setText(getResources().getString(R.string.state) + getString(R.string.state_have_finished));
        }
        score.setText("(" + dataBean.getStar() + ")");
        bookType.setText("分类:" + dataBean.getCategory());
        // The comment list and "more" link replace the first-comment prompt only when at least one
        // hot comment exists.
        if (bookDetailBean.getComments_num().size() > 0) {
            linearSofa.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            moreDiscuss.setVisibility(View.VISIBLE);
        }

        favNum.setText(dataBean.getFav_num());
        readNum.setText(dataBean.getRead_num());
        tvlongIntro.setText(dataBean.getDescription());
        // The expand hint appears once the intro reaches 3 lines. The txt_long click then toggles
        // between 20 and 3 lines.
        if (tvlongIntro.getLineCount() >= 3) {
            txtDown.setVisibility(View.VISIBLE);
        }
        chapters.setText(getString(R.string.View_the_directory) + dataBean.getLast_update_content());
        // The star value is on a 10-point scale and the star view uses 5, so it is halved: "8.6"
        // becomes 4.3. Non-numeric text throws.
        starBar.setStarMark(Float.parseFloat(dataBean.getStar()) / 2);
        // A server value of 1 marks the book as already shelved, for both the button and what the
        // reader receives.
        isFav = bookDetailBean.getData().getIs_fav();
        if (isFav == 1) {
            addCase.setText("已收藏");
            isCollected = true;
        }
        recommendBooks.isFav = isFav;
        // An AddCaseEvent sends the shelf request and sets isFav to 1. This subscription is made
        // here, so it exists only after a detail response has arrived.
        BusProvider.getBus().toObservable(AddCaseEvent.class).compose(this.<AddCaseEvent>bindToLifecycle()).subscribe(new Action1<AddCaseEvent>() {
            @Override
            public void call(AddCaseEvent addCaseEvent) {
                getP().getAddCase(user_id, token, book_id);
                isFav = 1;
            }
        });
        // Swaps the adapter data when the ordering changes. The adapter only accepts
        // CommentsNumBean, so the time-ordered list is converted first.
        rgDis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.hot_dis:
                        adapter.setData(bookDetailBean.getComments_num());
                        break;
                    case R.id.time_dis:
                        // Copies the 11 fields the adapter displays from each time-ordered comment
                        // into a new CommentsNumBean, keeping the server order.
                        List<BookDetailBean.CommentsNumBean> list = new ArrayList<>();
                        for (int i = 0; i < bookDetailBean.getComments_time().size(); i++) {
                            BookDetailBean.CommentsNumBean commentsNumBean = new BookDetailBean.CommentsNumBean();
                            BookDetailBean.CommentsTimeBean timebean = bookDetailBean.getComments_time().get(i);
                            commentsNumBean.setAvatar(timebean.getAvatar());
                            commentsNumBean.setNickname(timebean.getNickname());
                            commentsNumBean.setContent(timebean.getContent());
                            commentsNumBean.setUser_rank(timebean.getUser_rank());
                            commentsNumBean.setCreate_date(timebean.getCreate_date());
                            commentsNumBean.setLike_num(timebean.getLike_num());
                            commentsNumBean.setComment_num(timebean.getComment_num());
                            commentsNumBean.setIs_like(timebean.getIs_like());
                            commentsNumBean.setComment_id(timebean.getComment_id());
                            commentsNumBean.setUser_id(timebean.getUser_id());
                            commentsNumBean.setStar(timebean.getStar());
                            list.add(commentsNumBean);
                        }
                        adapter.setData(list);
                        break;
                }
            }
        });
        // Closes the dialog opened in initData. The same dialog field is also dismissed by the
        // source-list error and by getSite.
        dismissDialog();
    }


    //获取源的详细信息
    public void getSite() {
        // Fetches the parsing settings of every known source. The dialog is dismissed on a network
        // error, on an empty list and after storing, but not when the response fails to parse.
        OkHttpUtils.get().url("http://api.novelreader.example/novel/index.php/book/site_list").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {//获取源的详细信息失败
                dismissDialog();
                ToastUtils.showSingleToast(getString(R.string.Access_to_source_information_failure));
            }

            @Override
            public void onResponse(String response, int id) {
                SiteBean siteBean = gson.fromJson(response, SiteBean.class);
                if (siteBean.getData().size() == 0) {//获取源的详细信息失败
                    dismissDialog();
                    ToastUtils.showSingleToast(getString(R.string.Access_to_source_information_failure));
                } else {
                    for (int i = 0; i < siteBean.getData().size(); i++) {//获取源的详细信息成功
                        // Each source gets its own preferences file named by its source id, with
                        // six keys (encoding, reg_content, reg_title, replace_content,
                        // replace_title, sourceName). Each key is written with its own apply.
                        SharedPreferences sp = getSharedPreferences(siteBean.getData().get(i).getSource_id(), MODE_PRIVATE);
                        sp.edit().putString("encoding", siteBean.getData().get(i).getEncoding()).apply();
                        sp.edit().putString("reg_content", siteBean.getData().get(i).getReg_content()).apply();
                        sp.edit().putString("reg_title", siteBean.getData().get(i).getReg_title()).apply();
                        sp.edit().putString("replace_content", siteBean.getData().get(i).getReplace_content()).apply();
                        sp.edit().putString("replace_title", siteBean.getData().get(i).getReplace_title()).apply();
                        sp.edit().putString("sourceName", siteBean.getData().get(i).getName()).apply();
                    }
                    dismissDialog();
                }
            }
        });
    }

    //请求接口，获取源列表
    public void getSourceList() {
        // A locally saved record decides which source was last used for this book. Without a
        // record, source_id stays "" and the download click picks the first server source.
        if (BookRepository.getInstance().getBookRecord(book_id) == null) {
            source_id = "";
        } else {
            mBookRecordBean = BookRepository.getInstance().getBookRecord(book_id);
            source_id = mBookRecordBean.getSourceId();
        }
        // Posts book_id with an empty chapter_name. The parsed list is kept in changeHttpBean for
        // the download click. An empty list only shows a toast, and the dialog is not touched on
        // success.
        OkHttpUtils.post().url("http://api.novelreader.example/novel/index.php/book/get_source_list").addParams("book_id", book_id).addParams("chapter_name", "").
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {//获取源列表失败
                Toast.makeText(BookDetailActivity.this, getString(R.string.Getting_source_list_failure), Toast.LENGTH_SHORT).show();
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                changeHttpBean = gson.fromJson(response, ChangeHttpBean.class);
                if (changeHttpBean.getData().size() == 0) {
                    ToastUtils.showSingleToast(getString(R.string.can_not_download));
                }
            }
        });
    }

    /**
     * Loads the chapter list from a source's book URL into mBookMixAToc and writes the count into
     * the open download popup. For example, 120 chapters produce the total text, then 120, then
     * the need-to-download text. Without a successful call here, the confirm button refuses to
     * queue.
     */
    public void getChapters(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {//获取目录失败
                TVdownInfo.setText(R.string.Failed_to_get_the_directory);
            }

            @Override
            public void onResponse(String response, int id) {
                mBookMixAToc = gson.fromJson(response, BookMixAToc.class);
                TVdownInfo.setText(getString(R.string.total) + mBookMixAToc.getChapters().size() + getString(R.string.need_to_download));
                if (mBookMixAToc.getChapters().size() == 0) {//获取目录失败
                    ToastUtils.showSingleToast(getString(R.string.Failed_to_get_the_directory));
                }
            }
        });
    }

    /**
     * Keeps the ticket data that the download popup displays and that the confirm button checks.
     */
    public void LoadTicket(BookTicketBean bookTicketBean) {
        this.bookTicketBean = bookTicketBean;
    }

    /**
     * All bound clicks are handled by view id. The share and download cases build their popups on
     * every click.
     */
    @OnClick({R.id.back, R.id.writer, R.id.share, R.id.download, R.id.txt_long, R.id.more_chapters, R.id.rob_sofa, R.id.more_discuss, R.id.read})
    public void onClick(View view) {
        switch (view.getId()) {
            // Only acts once Loaded has built recommendBooks. The collected state is sent under
            // the "isFromSD" key, and "from" tells the reader it was opened from this screen.
            case R.id.read://阅读
                if (recommendBooks != null) {
                    Intent i3 = new Intent(context, ReadActivity.class);
                    Bundle b3 = new Bundle();
                    b3.putSerializable("recommendBooks", recommendBooks);
                    b3.putBoolean("isFromSD", isCollected);
                    b3.putString("from", "detail");
                    i3.putExtras(b3);
                    startActivityForResult(i3, -1);
                }
                break;
            case R.id.back://返回
                finish();
                break;
            case R.id.more_discuss:
                Intent i1 = new Intent(this, BookdiscussActivity.class);
                Bundle b1 = new Bundle();
                b1.putString("book_id", book_id);
                i1.putExtras(b1);
                startActivity(i1);
                break;
            // Opens the chapter-source screen with the book record and its id.
            case R.id.more_chapters://更多章节
                Intent i2 = new Intent(this, ChangeHttpDetailActivity.class);
                Bundle b2 = new Bundle();
                b2.putSerializable("recommendBooks", recommendBooks);
                b2.putString("book_id", book_id);
                i2.putExtras(b2);
                startActivity(i2);
                break;
            // Dims the window to 30% alpha while the share popup is open; the dismiss listener
            // restores full alpha. Every platform button shares the same web item through
            // umShareListener and then closes the popup.
            case R.id.share:
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 0.3f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp1);
                final UMWeb web = new UMWeb(share_url);
                web.setTitle(book_name);
                web.setDescription(book_type + book_autor + "\n墨香聚合小说阅读，免费海量热门小说");
                web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
                View contentview = View.inflate(this, R.layout.share_pop, null);
                final PopupWindow popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // A background drawable is set so that, together with outside touch, tapping
                // outside the popup dismisses it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                LinearLayout wechat = contentview.findViewById(R.id.dialog_weixin_share);
                LinearLayout wechatCricle = contentview.findViewById(R.id.dialog_weixin_circle_share);
                LinearLayout qq = contentview.findViewById(R.id.dialog_qq_share);
                LinearLayout qqZone = contentview.findViewById(R.id.dialog_qqZone_share);
                LinearLayout sina = contentview.findViewById(R.id.dialog_sina_share);
                LinearLayout copy = contentview.findViewById(R.id.dialog_copy);
                // Shown at the bottom of the window that holds the share view.
                popupWindow.showAtLocation(share, Gravity.BOTTOM, 0, 0);
                wechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareAction(BookDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                        popupWindow.dismiss();
                    }
                });
                wechatCricle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareAction(BookDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                        popupWindow.dismiss();
                    }
                });
                qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareAction(BookDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                        popupWindow.dismiss();
                    }
                });
                qqZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareAction(BookDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).share();
                        popupWindow.dismiss();
                    }
                });
                sina.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShareAction(BookDetailActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).share();
                        popupWindow.dismiss();
                    }
                });
                // Copies share_url to the clipboard through the legacy text clipboard API and
                // confirms with a toast.
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(share_url);
                        Toast.makeText(BookDetailActivity.this, R.string.Copy_link_success, Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                        lp1.alpha = 1f;
                        getWindow().setAttributes(lp1);
                    }
                });
                break;
            // Searches by the author name currently shown in the writer view.
            case R.id.writer:
                intent = new Intent();
                intent.setClass(context, SearchResultActivity.class);
                bundle = new Bundle();
                bundle.putString("writer", writer.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Builds the download popup. If chapters are already loaded and a source is chosen, it
            // only shows the count. Otherwise it shows the dialog and picks a source. With no
            // source list it reports that download is impossible. With no saved source it takes
            // the first one, saves a new record with positions 0 and 0, and loads its chapters.
            // With a saved source it searches the list for a match.
            case R.id.download://缓存作品 下载
                View contentView = View.inflate(this, R.layout.down_load_pop, null);
                ticketNum = contentView.findViewById(R.id.ticket_num);
                TVdownInfo = contentView.findViewById(R.id.down_info);
                if (mBookMixAToc != null && !"".equals(source_id)) {
                    TVdownInfo.setText(getString(R.string.total) + mBookMixAToc.getChapters().size() + getString(R.string.need_to_download));
                } else {
                    showDialog();
                    if (changeHttpBean == null || changeHttpBean.getData().size() == 0) {//源列表未取到或为空
                        TVdownInfo.setText(R.string.can_not_download);
                    } else if ("".equals(source_id)) {
                        source_id = changeHttpBean.getData().get(0).getSource_id();
                        BookRecordBean mBookRecordBeanNew = new BookRecordBean(book_id, 0, 0, source_id);
                        BookRepository.getInstance().saveBookRecord(mBookRecordBeanNew);
                        chapterUrl = changeHttpBean.getData().get(0).getBook_url();
                        getChapters(chapterUrl);
                    } else {
                        // Loads chapters from the server source whose id matches the saved one.
                        // For example, a saved id b with the list [a, b] matches at index 1.
                        for (int i = 0; i < changeHttpBean.getData().size(); i++) {
                            if (source_id.equals(changeHttpBean.getData().get(i).getSource_id())) {
                                chapterUrl = changeHttpBean.getData().get(i).getBook_url();
                                getChapters(chapterUrl);
                                break;
                            }
                        }
                        // If no server source matched, chapterUrl stays "", so the code falls back
                        // to the first source and writes it into the existing record.
                        if ("".equals(chapterUrl)) {
                            source_id = changeHttpBean.getData().get(0).getSource_id();
                            mBookRecordBean.setSourceId(source_id);
                            BookRepository.getInstance().saveBookRecord(mBookRecordBean);
                            getChapters(changeHttpBean.getData().get(0).getBook_url());
                        }
                    }
                    // Runs whenever a source lookup happened, so the chosen source's parsing
                    // settings get stored; getSite also dismisses the dialog.
                    getSite();
                }
                LogUtils.d("download", "dian");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.3f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
                // An empty ticket count is displayed as 0. If no ticket data has arrived, the line
                // keeps its layout text.
                if (bookTicketBean != null) {
                    if (bookTicketBean.getNum().equals("")) {
                        ticketNum.setText(getString(R.string.total) + "0" + getString(R.string.ticket));
                    } else {
                        ticketNum.setText(getString(R.string.total) + bookTicketBean.getNum() + getString(R.string.ticket));
                    }

                }
                final TextView yes = contentView.findViewById(R.id.yes);
                TextView no = contentView.findViewById(R.id.no);
                final PopupWindow pop = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pop.showAtLocation(download, Gravity.CENTER, 0, 0);
                // Download checks run in this order: a source must be chosen; the per-book "down"
                // flag must be false; the ticket count must parse to at least 1; the chapter list
                // must be non-empty. The popup closes only when a source exists, even when a later
                // check fails.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("".equals(source_id)) {
                            Toast.makeText(BookDetailActivity.this, "未找到可用源，无法完成下载", Toast.LENGTH_SHORT).show();
                        } else {
                            // The "down" flag lives in a preferences file named by the title
                            // followed by the author, so it survives across screens.
                            SharedPreferences sp = getSharedPreferences(recommendBooks.title + recommendBooks.author, MODE_PRIVATE);

                            boolean down = sp.getBoolean("down", false);

                            if (down) {
                                LogUtils.d("download", "down " + down);
                                Toast.makeText(BookDetailActivity.this, R.string.the_book_has_been_cached, Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtils.d("download", "down " + down);
                                if (bookTicketBean == null || bookTicketBean.getNum().equals("")) {
                                    Toast.makeText(BookDetailActivity.this, R.string.the_book_is_not_enough_to_be_downloaded, Toast.LENGTH_SHORT).show();
                                } else if (Integer.parseInt(bookTicketBean.getNum()) < 1) {
                                    Toast.makeText(BookDetailActivity.this, R.string.the_book_is_not_enough_to_be_downloaded, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (mBookMixAToc != null && mBookMixAToc.getChapters().size() > 0) {
                                        // When nothing is unfinished in the database, the task is
                                        // posted on the bus with status "down" and also stored.
                                        // Otherwise it is only stored with status "wait".
                                        int iDownloadingCount = Db.getInstance(BookDetailActivity.this).getUnFinishDataCount();
                                        // The Chpterbean singleton takes the chapter list and is
                                        // serialised with upper-camel-case field names. Its
                                        // previous list is replaced.
                                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                                        Chpterbean.getInstance().setList(mBookMixAToc.getChapters());
                                        String urls = gson.toJson(Chpterbean.getInstance());
                                        if (iDownloadingCount == 0) {
                                            BusProvider.getBus().post(new DownloadData(recommendBooks._id, recommendBooks.title, urls, 1, mBookMixAToc.getChapters().size(), "down", "no", recommendBooks.author, source_id));
                                            Db.getInstance(BookDetailActivity.this).insertData(new DownloadData(recommendBooks._id, recommendBooks.title, urls, 1, mBookMixAToc.getChapters().size(), "down", "no", recommendBooks.author, source_id));
                                        } else {
                                            Db.getInstance(BookDetailActivity.this).insertData(new DownloadData(recommendBooks._id, recommendBooks.title, urls, 1, mBookMixAToc.getChapters().size(), "wait", "no", recommendBooks.author, source_id));
                                        }
                                        Toast.makeText(BookDetailActivity.this, R.string.added_to_the_download_queue, Toast.LENGTH_SHORT).show();
                                        // After a task is queued, the book is marked as
                                        // downloaded, a ticket is deducted, and the book is added
                                        // to the shelf if it is not already a favourite.
                                        sp.edit().putBoolean("down", true).apply();
                                        getP().cutTickect(user_id);
                                        if (isFav != 1) {
                                            getP().getAddCase(user_id, token, book_id);
                                            isFav = 1;
                                            isCollected = true;
                                        }

                                    } else {
                                        ToastUtils.getSingleToast(getString(R.string.chapter_acquisition_failure), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                            pop.dismiss();
                        }

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                        lp1.alpha = 1f;
                        getWindow().setAttributes(lp1);
                    }
                });
                break;
            // Toggles the intro between 20 and 3 lines. The hint is hidden while expanded.
            case R.id.txt_long:
                if (collapseLongIntro) {
                    tvlongIntro.setMaxLines(20);
                    txtDown.setVisibility(View.GONE);
                    collapseLongIntro = false;
                } else {
                    tvlongIntro.setMaxLines(3);
                    txtDown.setVisibility(View.VISIBLE);
                    collapseLongIntro = true;
                }
                break;
            // Opens the comment editor for a top-level comment, like the write-comment button, but
            // without its double-click guard.
            case R.id.rob_sofa:
                Intent i22 = new Intent(this, BookWriteDiscussActivity.class);
                Bundle bb2 = new Bundle();
                bb2.putString("user_Id", user_id);
                bb2.putString("book_Id", book_id);
                bb2.putString("parent_Id", "");
                i22.putExtras(bb2);
                startActivity(i22);
                break;
        }
    }


    /**
     * Receives the outcome of every share-platform button. A successful share shows a toast and
     * calls addTickects with the user id and "0"; an error or cancel only shows a toast, and an
     * error also logs its message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(BookDetailActivity.this, platform + getString(R.string.Share_the_success), Toast.LENGTH_SHORT).show();
            getP().addTickects(user_id, "0");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BookDetailActivity.this, platform + getString(R.string.Share_the_failure), Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BookDetailActivity.this, platform + getString(R.string.The_sharing_is_cancelled), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The only entry point shown that supplies the "book_id" extra initData reads.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_id", id);
        context.startActivity(intent);
    }

    /**
     * Back closes the screen directly; the event is still passed to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the static instance and the reader's static chapter list so neither keeps stale data
     * after this screen closes.
     */
    @Override
    protected void onDestroy() {
        bookDetailActivity = null;
        ReadActivity.bookMixAToc = null;
        super.onDestroy();
    }

    /**
     * Results go to the share SDK first so it can finish its login or share flow. RESULT_OK then
     * marks the book as collected unless the extra is explicitly false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                Log.d("ReadActivity", data.getBooleanExtra(RESULT_IS_COLLECTED, true) + "");
                if (data.getBooleanExtra(RESULT_IS_COLLECTED, true)) {
                    addCase.setEnabled(false);
                    addCase.setText("已收藏");
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    /**
     * Created on first use and made non-cancelable so back cannot close it while requests run.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(this);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    public void showDialog() {
        getDialog().show();
    }


    /**
     * Does nothing when no dialog exists, so repeated calls from several callbacks are harmless.
     * Clearing the field makes the next showDialog create a new one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
