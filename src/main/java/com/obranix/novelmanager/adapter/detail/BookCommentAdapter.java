/*
 * Shows a book's comments, one row per entry, with avatar, nickname, date, text, user rank and a
 * floor number taken from the row position. setList replaces the backing list reference, and
 * addList appends to whatever list is current, as when loading further pages; both refresh the
 * whole list. The list starts empty, so no rows appear until data arrives.
 */
package com.obranix.novelmanager.adapter.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.rank.BookCommentBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookCommentAdapter extends RecyclerView.Adapter<BookCommentAdapter.MyViewHolder> {
    private List<BookCommentBean.DataBean> list;
    private Context context;
    /**
     * Scratch field that each bind reuses for the trimmed creation date; it carries nothing from
     * one row to the next.
     */
    private String date;

    public BookCommentAdapter(Context context) {
        this.context = context;
        list =new ArrayList<>();
    }

    public void setList(List<BookCommentBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list last passed to setList, so that list is shared with the caller and
     * must be mutable.
     */
    public void addList(List<BookCommentBean.DataBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public BookCommentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.book_all_comment, parent, false);
        return new BookCommentAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookCommentAdapter.MyViewHolder holder, final int position) {

        ILFactory.getLoader().loadNet(holder.discussImg, list.get(position).getAvatar(), null);
        date = list.get(position).getCreate_date();
        // Keeps the first ten characters of the creation date; a value shorter than ten characters
        // throws StringIndexOutOfBoundsException.
        date = date.substring(0,10);
        holder.time.setText(date);
        holder.discussComment.setText(list.get(position).getContent());
        holder.discussWriter.setText(list.get(position).getNickname());
        // Floors count from one: position 0 shows "1" followed by the floor string resource.
        holder.discussPosition.setText((position + 1) + context.getString(R.string.floor));
        holder.discussSize.setText(list.get(position).getUser_rank());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView discussImg;
        private TextView discussComment;
        private TextView discussWriter;
        private TextView discussSize;
        private TextView time;
        private TextView discussPosition;

        public MyViewHolder(View itemView) {
            super(itemView);
            discussSize = itemView.findViewById(R.id.writer_size);
            discussImg = itemView.findViewById(R.id.discuss_img);
            discussPosition = itemView.findViewById(R.id.discuss_position);
            discussWriter = itemView.findViewById(R.id.discuss_writer);
            time = itemView.findViewById(R.id.time_date);
            discussComment = itemView.findViewById(R.id.discuss_comment);
        }
    }
}
