/*
 * Shows a book's table of contents and opens the reader at the tapped chapter. initData shows a
 * blocking loading dialog, reads the stored source id from the book record and calls getTables,
 * which posts the book id to fetch the book's sources. Its reply picks the stored source if the
 * list has it and otherwise the first one. getChapters then downloads that source's chapter list
 * into ReadActivity.bookMixAToc, and Loaded appends the chapters to the list the adapter draws.
 * The ll_home button reverses that list in place and flips isOverthrow; the row click and the
 * adapter both use that flag to map a row back to its chapter index.
 */
package com.obranix.novelmanager.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.google.gson.Gson;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.bean.ChangeHttpBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.event.RefreshBookChapterEvent;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.manager.BookManager;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.detail.BookChaptersPresent;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.StringUtils;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import rx.functions.Action1;

public class BookChaptersActivity extends XActivity<BookChaptersPresent>{

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_img)
    ImageView zhuye;
    @BindView(R.id.listView)
    ListView listView;
    private XRecyclerView xRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True while the rows are shown in reverse order; only the ll_home click flips it.
     */
    private boolean isOverthrow=false;
    private String book_id;
    private boolean fistCreate=false;
    private ListViewAdapter listViewAdapter;
    private Recommend.RecommendBooks recommendBooks;
    /**
     * An empty value means no source is chosen yet, so the source-list reply falls back to its
     * first entry.
     */
    private String source_id = "";
    /**
     * The adapter receives this same list object through setList, so reversing or appending here
     * changes the rows it draws.
     */
    private List<BookMixAToc.ChaptersBean> list = new ArrayList<>();
    private CustomDialog dialog;
    private Gson gson;
    private String chapterUrl;
    private BookRecordBean mBookRecordBean;

    /**
     * Night mode forces brightness 15, manual mode applies the saved reading brightness, and
     * otherwise the system default is restored; this runs before super.onResume.
     */
    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, BookChaptersActivity.this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), BookChaptersActivity.this);
        } else {
            ScreenUtils.setDefaultBrightness(BookChaptersActivity.this);
        }
        super.onResume();
    }
    @Override
    protected void onPause(){
        if(isOverthrow){
            isOverthrow=true;
        }
        super.onPause();
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        //判断是否夜间模式
        if(SharedPreferencesUtil.getInstance().getBoolean("isNight",false)){
            //修改亮度
            ScreenUtils.setBrightness(15, BookChaptersActivity.this);
        }
        fistCreate=true;
        zhuye.setVisibility(View.VISIBLE);
        zhuye.setBackgroundResource(R.mipmap.shangxiajiantou);
        // The dialog cannot be cancelled by the user, so every load outcome (source error, empty
        // sources, chapter error, loaded chapters) must call dismissDialog.
        showDialog();
        book_id=getIntent().getStringExtra("book_id");
        recommendBooks= (Recommend.RecommendBooks) getIntent().getSerializableExtra("recommendBooks");
        listViewAdapter = new ListViewAdapter(this);
        gson=new Gson();
        getTables(book_id);
        // A saved record supplies the source the reader last used; without one source_id stays
        // empty.
        if(BookRepository.getInstance().getBookRecord(book_id)!=null){
            mBookRecordBean=BookRepository.getInstance().getBookRecord(book_id);
            source_id= mBookRecordBean.getSourceId();
        }
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, ReadActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("recommendBooks",recommendBooks);
                b.putString("from","chapter");
                b.putString("sourceId",source_id);
                // Only isFav equal to 1 sets isFromSD to true; any other value sends false.
                if(recommendBooks.isFav==1){
                    b.putBoolean("isFromSD",true);
                }else {
                    b.putBoolean("isFromSD",false);
                }
                // Rows are mapped back to ascending chapter indexes; with 10 chapters reversed,
                // row 0 gives 10 - 0 - 1 = 9, the last chapter, and the list is put back in
                // ascending order before leaving.
                int num;
                if(isOverthrow){
                    num=list.size()-position-1;
                    Collections.reverse(list);
                }else {
                    num=position;
                }
                b.putInt("num",num);
                i.putExtras(b);
                // The new record starts the chosen chapter at page 0 with the current source,
                // replacing where the reader will resume.
                BookRecordBean mBookRecord = new BookRecordBean();
                mBookRecord.setBookId(recommendBooks._id);
                mBookRecord.setChapter(num);
                mBookRecord.setPagePos(0);
                mBookRecord.setSourceId(source_id);
                BookRepository.getInstance().saveBookRecord(mBookRecord);
                // The screen finishes right after starting the reader, so the request code 110
                // result is never handled here.
                startActivityForResult(i, 110);
                finish();

            }
        });
        // The subscription ends with this activity's lifecycle; each refresh event redraws the
        // rows so the cached and read markers update.
        BusProvider.getBus().toObservable(RefreshBookChapterEvent.class).compose(this.<RefreshBookChapterEvent>bindToLifecycle()).subscribe(new Action1<RefreshBookChapterEvent>() {
            @Override
            public void call(RefreshBookChapterEvent refreshBookChapterEvent) {
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Posts the book id with an empty chapter_name and chooses which source's chapter list to
     * fetch from the reply.
     */
    public void getTables(String book_id) {
        OkHttpUtils
                .post()
                .url("http://api.novel-source.example/novel/index.php/book/get_source_list")
                .addParams("book_id", book_id)
                .addParams("chapter_name", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure closes the dialog and shows the raw exception text; no
                        // chapter request follows.
                        dismissDialog();
                        Toast.makeText(BookChaptersActivity.this,e.toString(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        boolean isHasSource=false;
                       ChangeHttpBean changeHttpBean=gson.fromJson(response,ChangeHttpBean.class);
                        // An empty source list ends loading here with a toast, and the list stays
                        // empty.
                        if(changeHttpBean.getData().size()==0){
                            ToastUtils.showSingleToast(getString(R.string.Getting_source_list_failure));
                            dismissDialog();
                        }else {
                            // If the stored id matches, for example, entry 2 of 3, that entry's
                            // URL and name are used and the loop stops; with no match, entry 0
                            // replaces source_id, so later saved records use the new source.
                            if(!"".equals(source_id)){
                                for(int i=0;i<changeHttpBean.getData().size();i++){
                                    if(source_id.equals(changeHttpBean.getData().get(i).getSource_id())){
                                        isHasSource=true;
                                         chapterUrl=changeHttpBean.getData().get(i).getBook_url();
                                        getChapters(chapterUrl);
                                        title.setText(changeHttpBean.getData().get(i).getSource_name());
                                        break;
                                    }
                                }
                                if(!isHasSource){
                                    source_id=changeHttpBean.getData().get(0).getSource_id();
                                    chapterUrl=changeHttpBean.getData().get(0).getBook_url();
                                    title.setText(changeHttpBean.getData().get(0).getSource_name());
                                    getChapters(changeHttpBean.getData().get(0).getBook_url());
                                }
                            }else {
                                source_id=changeHttpBean.getData().get(0).getSource_id();
                                chapterUrl=changeHttpBean.getData().get(0).getBook_url();
                                title.setText(changeHttpBean.getData().get(0).getSource_name());
                                getChapters(chapterUrl);
                            }
                        }
                    }

                });
    }
    /**
     * Downloads the chapter list at the given URL and hands the parsed result to Loaded.
     */
    public void getChapters(String url) {
        LogUtils.d("Loaded","getChapters_Start"+url.toString());
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissDialog();
                        ToastUtils.showSingleToast("获取目录失败，请重试");
                        LogUtils.d("Loaded",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The parsed table lives in a static field of ReadActivity, so it stays
                        // reachable after this screen finishes.
                        ReadActivity.bookMixAToc=gson.fromJson(response,BookMixAToc.class);
                        // Loaded runs before the empty check and already dismisses the dialog; the
                        // second dismissDialog below does nothing, because the dialog reference is
                        // then null.
                        Loaded(ReadActivity.bookMixAToc);
                        LogUtils.d("Loaded","Loaded="+url);
                        if(ReadActivity.bookMixAToc.getChapters().size()==0){
                            dismissDialog();
                            ToastUtils.showSingleToast(getString(R.string.Failed_to_get_the_directory));
                        }
                    }
                });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_book_chapters;
    }

    /**
     * Appends rather than replaces, so a second successful load would add its chapters after the
     * existing rows.
     */
    public void Loaded(BookMixAToc bookMixAToc){
        list.addAll(bookMixAToc.getChapters());
        listViewAdapter.setList(list,book_id);
        dismissDialog();
    }

    @Override
    public BookChaptersPresent newP() {
        return new BookChaptersPresent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * back finishes the screen; ll_home reverses the shared list, redraws it and toggles the flag
     * that keeps the row-to-chapter mapping in step with the order.
     */
    @OnClick({R.id.back, R.id.ll_home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_home:
                Collections.reverse(list);
                listViewAdapter.notifyDataSetChanged();
                isOverthrow=(!isOverthrow);
                break;
        }
    }

    /**
     * Creates the dialog lazily and makes it non-cancellable, so showDialog can run before any
     * load starts.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(BookChaptersActivity.this);
            dialog.setCancelable(false);
        }
        return dialog;
    }
    public  void showDialog() {
        getDialog().show();
    }
    /**
     * Dropping the reference makes repeated calls harmless and lets the next showDialog build a
     * fresh dialog.
     */
    public  void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Holds the two child views of a row so recycled rows skip the findViewById lookups.
     */
    private static class ItemViewHolder {
        public TextView mTextView;
        public ImageView mIvExist;

        public ItemViewHolder() {

        }
    }

    /**
     * Draws each chapter title, shows the cached icon when the chapter is stored for the current
     * source, and colours read chapters black and unread ones gray.
     */
    private class ListViewAdapter extends BaseAdapter {

        private Context mContext;
        private List<BookMixAToc.ChaptersBean> list;
        private String sBookID = "";

        public ListViewAdapter(Context context) {
            mContext = context;
            list = new ArrayList<>();
        }

        /**
         * Keeps the caller's list object rather than a copy, then redraws.
         */
        public void setList(List<BookMixAToc.ChaptersBean> list,
                            String sBookID) {
            this.sBookID = sBookID;
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder itemViewHolder;
            // A new row is inflated once and its holder is stored as the tag; recycled rows take
            // the holder back from the tag.
            if (convertView == null) {
                convertView=LayoutInflater.from(mContext).inflate(R.layout.list_item,null);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.mTextView = convertView.findViewById(R.id.text);
                itemViewHolder.mIvExist = convertView.findViewById(R.id.iv_existList);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            // The cache lookup is keyed by book id, the MD5 of the chapter title and the
            // activity's current source_id, so after a source change the icons show that source's
            // downloads.
            if (BookManager.getInstance().isChapterCached(sBookID,
                    StringUtils.getMd5Value(list.get(position).getTitle()), source_id)) {
                itemViewHolder.mIvExist.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mIvExist.setVisibility(View.GONE);
            }

            // The read record is looked up by chapter index, which is the row position counted from
            // the end when the list is reversed.
            if(BookRepository.getInstance().getReadChapterRecord(sBookID,isOverthrow?list.size()-position-1:position)){
                itemViewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }else {
                itemViewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
            }
            itemViewHolder.mTextView.setText(list.get(position).getTitle());

            return convertView;
        }

    }
}
