/*
 * Shows download entries as list rows with a circular and a numeric chapter progress and a status
 * line, and handles three gestures on them. Tapping a finished row opens the reader. A long press
 * deletes the entry after confirmation. The control button moves the entry between the down, wait
 * and pause states. Every state change is written to Db, and the control button drives the
 * download service over the bus. Posting a DownloadData starts a download, and posting a
 * LoadStopEvent stops one. The app-wide isDown flag on App decides whether a resumed entry starts
 * at once or joins the queue.
 */
package com.obranix.novelmanager.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;
import cn.droidlover.xdroidmvp.event.BusProvider;

import com.google.gson.Gson;
import com.obranix.novelmanager.App;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.CircleTextProgressbar;

public class LoadAdapter extends SimpleRecAdapter<DownloadData, LoadAdapter.ViewHolder> {

    /**
     * Shared by every row; progress callbacks from the circle bar are received and ignored.
     */
    private CircleTextProgressbar.OnCountdownProgressListener progressListener = new CircleTextProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {

        }
    };

    public LoadAdapter(Context context) {
        super(context);
    }


    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_item;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners below capture this entry and this position at bind time, so each row acts
        // on the entry it was last bound with.
        final DownloadData downloadData = data.get(position);
        holder.cpbProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT);//设置进度展示模式
        holder.cpbProgress.setProgressColor(getColor(R.color.nor1));//设置进度颜色
        holder.cpbProgress.setOutLineColor(Color.parseColor("#e5e5e5"));
        holder.cpbProgress.setOutLineWidth(10);//设置进度外边框宽度
        holder.cpbProgress.setProgressLineWidth(10);//设置进度宽度
        holder.cpbProgress.setCountdownProgressListener(1, progressListener);//设置进度监听
        // Integer percentage of chapters done, so getEnd() must be non-zero. For example, start 37
        // and end 120 give 3700 / 120 = 30.
        holder.cpbProgress.setProgress(downloadData.getStart() * 100 / downloadData.getEnd());
        holder.numProgressbar.setText(downloadData.getStart() + "/" + downloadData.getEnd());// 章节进度
        holder.bookName.setText(downloadData.getName() + "/" + downloadData.getAuthor());
        // For "down" the row shows the live message that the service or the control button stored.
        // "wait" and "yes" show fixed texts, and any other state such as "pause" shows the paused
        // text.
        switch (downloadData.getDownstate()) {
            case "down":
                holder.progressstate.setText(downloadData.getProgessstate());
                break;
            case "wait":
                holder.progressstate.setText("已加入下载队列，等待下载");
                break;
            case "yes":
                holder.progressstate.setText("下载完成，点击阅读");
                break;
            default:
                holder.progressstate.setText("暂停中");
                break;
        }
        // Once all chapters are fetched, the row reads as complete whatever downstate says, and Db
        // is marked finished/yes again on every bind of such a row.
        if (downloadData.getStart() >= downloadData.getEnd()) {
            holder.progressstate.setText("下载完成，点击阅读");
            Db.getInstance(context).upLoadState("finished", "yes", downloadData.getBookid());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only complete entries open the reader; anything still downloading, waiting or
                // paused just shows a toast.
                if (downloadData.getStart() >= downloadData.getEnd()) {
                    Intent intent = new Intent(context, ReadActivity.class);
                    Bundle bundle = new Bundle();
                    Gson gson = new Gson();
                    Recommend.RecommendBooks recommendBooks = new Recommend.RecommendBooks();
                    GetUsrlsBean getUsrlsBean = gson.fromJson(downloadData.getUrls(), GetUsrlsBean.class);
                    getUsrlsBean.getList();
                    // The reader receives the book as a serializable RecommendBooks built from the
                    // row's name, author and id, flagged as favourite and not from SD.
                    recommendBooks.title = data.get(position).getName();
                    recommendBooks.author = data.get(position).getAuthor();
                    recommendBooks._id = data.get(position).getBookid();
                    recommendBooks.isFav = 1;
                    recommendBooks.isFromSD = false;
                    bundle.putSerializable("recommendBooks", recommendBooks);
                    bundle.putString("from", "down");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showSingleToast("请等待下载完成再进行阅读");
                }
            }
        });

        //item长按监听
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("删除书籍?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Runs in the dialog's click callback, so the calling thread is held
                            // for 350 ms; an interrupt simply ends the wait early.
                            Thread.sleep(350);//短暂延迟
                        } catch (InterruptedException e) {

                        }
                        // The per-book preferences file is named by plain concatenation of name
                        // and author, e.g. "Book" and "Writer" give "BookWriter". commit() writes
                        // it synchronously before the entry is removed.
                        SharedPreferences sp = context.getSharedPreferences(downloadData.getName() + downloadData.getAuthor(), Context.MODE_PRIVATE);
                        sp.edit().putBoolean("down", false).commit();
                        // The entry is dropped from both the list and Db, then every row is
                        // rebound so the captured positions match the shortened list.
                        data.remove(position);
                        Db.getInstance(context).deleteData(downloadData.getBookid());
                        notifyDataSetChanged();
                    }
                }).create().show();
                return true;
            }
        });
        holder.btControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Control button state machine. A complete entry is only re-marked finished.
                // "down" pauses and stops the running task. "wait" pauses without any task to
                // stop. Any other state resumes, either by queueing or by starting.
                if (downloadData.getStart() == downloadData.getEnd()) {
                    downloadData.setProgessstate("已经下载完成，点击开始阅读");
                    ToastUtils.showSingleToast("已经下载完成");
                    Db.getInstance(context).upLoadState("finished", "yes", downloadData.getBookid());
                } else {
                    // Clearing isDown frees the single download slot. The stop event carries the
                    // book id, so the service's task for this book sets its cancel flag and ends
                    // at its next chapter.
                    if (downloadData.getDownstate().equals("down")) {
                        App.getsInstance().setIsDown(false);
                        downloadData.setDownstate("pause");
                        downloadData.setProgessstate("暂停中");
                        Db.getInstance(context).upLoadState("pause", "no", downloadData.getBookid());
                        BusProvider.getBus().post(new com.obranix.novelmanager.event.LoadStopEvent(downloadData.getBookid()));
                    } else if (downloadData.getDownstate().equals("wait")) {
                        // A waiting entry has no running task, so only its stored state changes.
                        downloadData.setDownstate("pause");
                        downloadData.setProgessstate("暂停中");
                        Db.getInstance(context).upLoadState("pause", "no", downloadData.getBookid());
                    } else {
                        // isDown true means another book holds the download slot, so this one is
                        // queued as "wait" and started later when the service picks the next
                        // waiting entry.
                        if (App.getsInstance().isDown) {
                            downloadData.setDownstate("wait");
                            downloadData.setProgessstate("已加入下载队列,等待下载");
                            Db.getInstance(context).upLoadState("wait", "no", downloadData.getBookid());
                            ToastUtils.showSingleToast("已加入下载队列，稍后自动下载");
                        } else {
                            // Takes the slot, then posts the entry itself; the service's
                            // DownloadData subscriber receives it and starts fetching from its
                            // start chapter.
                            App.getsInstance().setIsDown(true);
                            downloadData.setDownstate("down");
                            downloadData.setProgessstate("准备下载中...请稍后...");
                            Db.getInstance(context).upLoadState("down", "no", downloadData.getBookid());
                            BusProvider.getBus().post(downloadData);
                        }
                    }
                }
                // Redraws only this row so the changed status text shows at once.
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Holds one row's views; ButterKnife.bind fills every annotated field from the row view
     * through the matching binding class.
     */
    static
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bt_img)
        ImageView btImg;
        @BindView(R.id.book_name)
        TextView bookName;
        @BindView(R.id.progress_state)
        TextView progressstate;
        @BindView(R.id.cpb_progress)
        CircleTextProgressbar cpbProgress;
        @BindView(R.id.num_progressbar)
        TextView numProgressbar;
        @BindView(R.id.top_linear)
        LinearLayout topLinear;
        @BindView(R.id.bt_control)
        FrameLayout btControl;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
