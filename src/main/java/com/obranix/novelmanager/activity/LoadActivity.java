/*
 * Shows the download cache list and keeps it in step with download events from the event bus.
 * initData loads every stored download record from the local database. While the app's isDown flag
 * is false, it re-posts each record still marked "down". It then subscribes to progress, error and
 * stop events. Each handler finds the row with the event's book id in the adapter's list, updates
 * its state and progress text, writes state changes to the database and refreshes only that row.
 * The screen has no presenter.
 */
package com.obranix.novelmanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.App;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.support.DownloadProgress;
import com.obranix.novelmanager.event.LoadStopEvent;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.service.Db;
import com.obranix.novelmanager.service.DownloadData;
import com.obranix.novelmanager.service.LoadAdapter;
import com.obranix.novelmanager.service.LoadErrorEvent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LoadActivity extends XActivity {
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerView xRecyclerContentLayout;
    /**
     * Starts empty, so the size checks below still work if reading the database throws.
     */
    List<DownloadData> list = new ArrayList<>();
    private LoadAdapter loadAdapter;

    /**
     * Applies the same brightness choice as the other screens: 15 at night, the saved reading
     * level when brightness is manual, the system default otherwise.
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
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }

        title.setText("缓存管理");
        rightImg.setVisibility(View.GONE);
        loadAdapter = new LoadAdapter(this);
        // A zero change duration removes the change animation that would otherwise replay on every
        // notifyItemChanged as progress events arrive.
        xRecyclerContentLayout.getItemAnimator().setChangeDuration(0);
        xRecyclerContentLayout.setAdapter(loadAdapter);
        xRecyclerContentLayout.verticalLayoutManager(this);
        // A failing database read is only logged, which leaves the list empty.
        try {
            list = Db.getInstance(this).getAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            loadAdapter.setData(list);
        }
        // Each record in state "down" is posted back on the bus as a DownloadData event while
        // isDown is false. The flag is only read here, never set, so several such records are all
        // posted.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDownstate().equals("down") && !App.getsInstance().isDown) {
                BusProvider.getBus().post(list.get(i));
            }
        }

        // These subscriptions end when the activity is destroyed.
        BusProvider.getBus().toObservable(DownloadProgress.class).compose(this.<DownloadProgress>bindToLifecycle()).subscribe(new Action1<DownloadProgress>() {
            // For each row with the event's book id, stores the current chapter and progress text
            // and marks the row "down". Once the chapter reaches the row's end (for example
            // curchapter 120 with end 120), the row becomes "finished" with isfinish "yes". Only
            // that transition is written to the database.
            @Override
            public void call(DownloadProgress downloadProgress) {
                for (int i = 0; i < loadAdapter.getDataSource().size(); i++) {
                    if (loadAdapter.getDataSource().get(i).getBookid().equals(downloadProgress.bookId) && null != loadAdapter.getDataSource().get(i)) {
                        loadAdapter.getDataSource().get(i).setStart(downloadProgress.curchapter);
                        loadAdapter.getDataSource().get(i).setProgessstate(downloadProgress.progressstate);
                        loadAdapter.getDataSource().get(i).setDownstate("down");

                        if (downloadProgress.curchapter >= loadAdapter.getDataSource().get(i).getEnd()) {
                            loadAdapter.getDataSource().get(i).setDownstate("finished");
                            loadAdapter.getDataSource().get(i).setIsfinish("yes");
                            Db.getInstance(LoadActivity.this).upLoadState("finished", "yes", downloadProgress.bookId);
                        }
                        loadAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
        BusProvider.getBus().toObservable(LoadErrorEvent.class).compose(this.<LoadErrorEvent>bindToLifecycle()).subscribe(new Action1<LoadErrorEvent>() {
            // Marks the first matching row paused, shows the event's info as progress text, clears
            // the app's downloading flag and stores "pause" and "no" for that book. An event with
            // a null book id changes nothing.
            @Override
            public void call(LoadErrorEvent loadErrorEvent) {
                // Scanning stops at the first entry without a book id
                for (int i = 0; i < loadAdapter.getDataSource().size() && loadErrorEvent.bookID != null && loadAdapter.getDataSource().get(i).getBookid() != null; i++) {
                    if (loadAdapter.getDataSource().get(i).getBookid().equals(loadErrorEvent.bookID)) {
                        App.getsInstance().setIsDown(false);
                        loadAdapter.getDataSource().get(i).setDownstate("pause");
                        loadAdapter.getDataSource().get(i).setProgessstate(loadErrorEvent.Info);
                        Db.getInstance(LoadActivity.this).upLoadState("pause", "no", loadErrorEvent.bookID);
                        loadAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
        BusProvider.getBus().toObservable(LoadStopEvent.class).compose(this.<LoadStopEvent>bindToLifecycle()).subscribe(new Action1<LoadStopEvent>() {
            // Handled like an error event, except that the progress text is a fixed user-pause
            // message; only the first matching row changes.
            @Override
            public void call(LoadStopEvent loadStopEvent) {

                for (int i = 0; i < loadAdapter.getDataSource().size(); i++) {
                    if (loadAdapter.getDataSource().get(i).getBookid().equals(loadStopEvent.bookID)) {
                        App.getsInstance().setIsDown(false);
                        loadAdapter.getDataSource().get(i).setDownstate("pause");
                        loadAdapter.getDataSource().get(i).setProgessstate("用户暂停");
                        Db.getInstance(LoadActivity.this).upLoadState("pause", "no", loadStopEvent.bookID);
                        loadAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load;
    }

    /**
     * Returns no presenter; this screen works with the database and the bus directly.
     */
    @Override
    public Object newP() {
        return null;
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }
}
