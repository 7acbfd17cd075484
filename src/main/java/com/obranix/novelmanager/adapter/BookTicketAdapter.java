/*
 * Binds each ticket record in the adapter's data list to an item_book_ticket row, showing its
 * title, creation date and change amount as text.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.login.BookTicketBean;

/**
 * The user's ticket records: what each was for, when, and the change ("+1", "-1").
 */
public class BookTicketAdapter extends SimpleRecAdapter<BookTicketBean.DataBean, BookTicketAdapter.ViewHolder> {

    public BookTicketAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_book_ticket;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row texts come straight from the bean, so the sign of the change, as in "+1" or
        // "-1", is whatever the num string holds.
        BookTicketBean.DataBean bean = data.get(position);
        holder.ticketTitle.setText(bean.getTitle());
        holder.ticketDate.setText(bean.getCreate_date());
        holder.ticketChange.setText(bean.getNum());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ticket_title)
        TextView ticketTitle;
        @BindView(R.id.ticket_date)
        TextView ticketDate;
        @BindView(R.id.ticket_change)
        TextView ticketChange;

        ViewHolder(View view) {
            super(view);
            // ButterKnife fills the three fields from the row view once, when the holder is made,
            // and onBindViewHolder reuses them.
            ButterKnife.bind(this, view);
        }
    }
}
