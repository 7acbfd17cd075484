/*
 * Binds system messages to item_system_msg rows, showing each message's title, creation date and
 * body. Tapping a row starts the detail activity from the inherited context.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.login.SystemMsgDetailActivity;
import com.obranix.novelmanager.bean.login.SystemMsgBean;

/**
 * System messages; a row opens SystemMsgDetailActivity with the message as the extra "msg".
 */
public class SystemMsgAdapter extends SimpleRecAdapter<SystemMsgBean.DataBean, SystemMsgAdapter.ViewHolder> {

    public SystemMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_system_msg;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final, so the click listener below keeps this row's message even after the holder is
        // recycled for another position.
        final SystemMsgBean.DataBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        holder.date.setText(bean.getCreate_date());
        holder.content.setText(bean.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole bean goes into the Intent, so SystemMsgBean.DataBean must be
                // Serializable or Parcelable for putExtra to accept it.
                context.startActivity(new Intent(context, SystemMsgDetailActivity.class).putExtra("msg", bean));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sys_msg_title)
        TextView title;
        @BindView(R.id.sys_msg_date)
        TextView date;
        @BindView(R.id.sys_msg_content)
        TextView content;

        ViewHolder(View view) {
            super(view);
            // Fills the three @BindView fields from the row. It has to run in the constructor,
            // before onBindViewHolder reads them.
            ButterKnife.bind(this, view);
        }
    }
}
