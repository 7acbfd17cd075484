/*
 * Lists the available sources for one book so the user can pick one. initData reads the book and
 * its id from the intent, shows a blocking dialog, sets up the adapter and sends the request to
 * the presenter. Load marks the current source from the stored book record and fills the list.
 * Brightness follows the night and reading settings on each resume, the same way as in the other
 * screens here.
 */
package com.obranix.novelmanager.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.ChangeHttpDetailAdapter;
import com.obranix.novelmanager.bean.ChangeHttpBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.ChangeHttpDetailPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.loadding.CustomDialog;

public class ChangeHttpDetailActivity extends XActivity<ChangeHttpDetailPresent> {
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    private ChangeHttpDetailAdapter adapter;
    private CustomDialog dialog;
    /**
     * Taken from the intent extra "book_id"; it is used both for the request and for the record
     * lookup in Load.
     */
    private String bookId;

    /**
     * Night mode takes priority over manual brightness; when brightness is automatic, the system
     * default is restored.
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

    @Override
    public void initData(Bundle savedInstanceState) {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight" ,false)){
            ScreenUtils.setBrightness(15,this);
        }
        Recommend.RecommendBooks recommendBooks = (Recommend.RecommendBooks) getIntent().getSerializableExtra("recommendBooks");
        // This screen reads the extra under the key "book_id", not "bookId" as ChangeHttpActivity
        // does.
        bookId = getIntent().getStringExtra("book_id");

        title.setText(R.string.choose_the_source);

        // The dialog ignores back presses; dismissDialog is the method here that closes it.
        showDialog();

        adapter = new ChangeHttpDetailAdapter(this);

        adapter.setRecommendBooks(recommendBooks);
        adapter.setActivity(this);

        xRecyclerView.verticalLayoutManager(this);
        xRecyclerView.setAdapter(adapter);

        getP().CHageHttp(bookId);
    }

    /**
     * The current source is the one saved in the local book record. When there is no record, or
     * its source id is empty, the first returned source is used: no record and sources [A, B]
     * marks A. With no record and no sources, the adapter gets an empty id.
     */
    public void Load(ChangeHttpBean changeHttpBean) {
        BookRecordBean record = BookRepository.getInstance().getBookRecord(bookId);
        String sourceId = record == null ? "" : record.getSourceId();
        if (sourceId.equals("") && changeHttpBean.getData().size() > 0) {
            sourceId = changeHttpBean.getData().get(0).getSource_id();
        }
        adapter.setSource_id(sourceId);
        adapter.setData(changeHttpBean.getData());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_detail_http;
    }

    @Override
    public ChangeHttpDetailPresent newP() {
        return new ChangeHttpDetailPresent();
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the non-cancelable dialog on first use and returns that same instance until
     * dismissDialog clears it.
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
     * Clearing the field lets a later showDialog build a new dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
