/*
 * Backs a ListView of feedback entries from a list given at construction, with one avatar url
 * shared by all rows. getView inflates item_feedback only when no view is recycled, and keeps the
 * found views in a ViewHolder stored in the view's tag. It then sets the entry's date, text,
 * avatar and reply row.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.login.FeedbackInfoBean;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The feedback conversation: each entry shows the user's text beside their avatar and, once there
 * is one, the reply below it.
 */
public class ContentAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackInfoBean.DataBean> data;
    private String avatar;

    public ContentAdapter(Context context, List<FeedbackInfoBean.DataBean> data, String avatar) {
        this.context = context;
        this.data = data;
        this.avatar = avatar;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their holder in the tag, so the view lookups run only once per
        // inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedbackInfoBean.DataBean bean = data.get(position);
        holder.date.setText(bean.getCreate_date());
        holder.content.setText(bean.getDescription());
        // A null or empty avatar shows the built-in avatar2 picture. Otherwise the loader fetches
        // the url into the circle view.
        if (avatar == null || avatar.equals("")) {
            holder.avatar.setImageResource(R.mipmap.avatar2);
        } else {
            ILFactory.getLoader().loadNet(holder.avatar, avatar, null);
        }
        // Visibility is set in both branches because a recycled row may have shown a reply before.
        if (bean.getReply() == null || bean.getReply().equals("")) {
            holder.replyRow.setVisibility(View.GONE);
        } else {
            holder.replyRow.setVisibility(View.VISIBLE);
            holder.reply.setText(bean.getReply());
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.fb_date)
        TextView date;
        @BindView(R.id.fb_content)
        TextView content;
        @BindView(R.id.fb_avatar)
        CircleImageView avatar;
        @BindView(R.id.fb_reply_row)
        LinearLayout replyRow;
        @BindView(R.id.fb_reply)
        TextView reply;

        ViewHolder(View view) {
            // ButterKnife fills the five views from the row once, at inflate time.
            ButterKnife.bind(this, view);
        }
    }
}
