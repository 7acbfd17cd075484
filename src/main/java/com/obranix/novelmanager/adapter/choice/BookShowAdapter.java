/*
 * Binds the bookcase grid: one cell per book with its cover, name and a selection checkbox,
 * followed by a final cell that opens a recommended-books list. A long press on a book switches to
 * selection mode: checkboxes appear, a ShowDeleteEvent(true) is posted on the bus, and the add
 * cell is hidden. In that mode isLong makes later taps toggle a book's checkbox instead of opening
 * ReadActivity. Checked books are tracked by id in bookIds, which getBookIds hands out and
 * empties. setList, addList and most setters update state and rebind, and the flags stay set until
 * a caller changes them.
 */
package com.obranix.novelmanager.adapter.choice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.choice.ChoiceTypeListActivity;
import com.obranix.novelmanager.bean.booklist.BookListBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.event.ShowDeleteEvent;

import java.util.ArrayList;
import java.util.List;

public class BookShowAdapter extends RecyclerView.Adapter<BookShowAdapter.MyViewHolder> {
    private Context context;
    private List<BookListBean.DataBean> list;
    private boolean isShowCheckBox = false;
    /**
     * While true, every bound book shows unchecked. This is done with the listener detached, so
     * the ids stay in bookIds until getBookIds empties it.
     */
    private boolean isclearCheckBox = false;
    private List<String> bookIds = new ArrayList<>();
    /**
     * Selection mode, set by a long press or by setLong/setisLong. It decides whether a tap opens
     * the book or toggles its checkbox, and it hides the add cell.
     */
    private boolean isLong=false;
    public BookShowAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Clears the list object held so far, which after an earlier setList is the caller's own list.
     * It then keeps the given list itself, so later addList calls append into that list.
     */
    public void setList(List<BookListBean.DataBean> list) {
        this.list.clear();
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<BookListBean.DataBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    public void setClearCheckBox(boolean clearCheckBox) {
        isclearCheckBox=clearCheckBox;
        notifyDataSetChanged();
    }

    /**
     * Unlike setisLong, this does not rebind, so the add cell keeps its current visibility until
     * the next bind.
     */
    public void setLong(boolean islong){
        this.isLong=islong;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_bookcase_item,
                parent, false);
        return new MyViewHolder(view);
    }

    public void setisLong(boolean isLong) {
        this.isLong = isLong;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Positions 0 to size-1 are books and position size is the add cell; for example, with 3
        // books the add cell is position 3.
        if (position < list.size()) {
            // An empty cover string skips Glide and shows the default cover, so a recycled view
            // does not keep the image it showed before.
            if (!list.get(position).getCover().equals("")) {
                Glide.with(context)
                        .load(list.get(position).getCover())
                        .placeholder(R.mipmap.default_book)
                        .error(R.mipmap.default_book)
                        .into(holder.bookimg);
            } else {
                Glide.clear(holder.bookimg);
                holder.bookimg.setImageResource(R.mipmap.default_book);
            }
            holder.bookname.setText(list.get(position).getName());
            // A book cell is always shown; a recycled holder may come from the add cell hidden in
            // selection mode.
            holder.itemView.setVisibility(View.VISIBLE);
            // The listener from this holder's previous binding is taken off first, so the box
            // shows whether this book's id is selected without changing the selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(bookIds.contains(list.get(position).getBook_id()));
            if (isclearCheckBox) {
                holder.checkBox.setChecked(false);
            }
            if (isShowCheckBox) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The listener captures this bind's position. It stays correct only while the list is
            // unchanged, or after a change is followed by a rebind, as notifyDataSetChanged
            // causes.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        bookIds.add(list.get(position).getBook_id());
                    } else {
                        bookIds.remove(list.get(position).getBook_id());
                    }
                }
            });
            // notifyDataSetChanged only schedules the rebind, which runs on a later layout pass
            // after isLong is set below. As a result, the add cell is bound hidden and every book
            // shows its checkbox.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!isShowCheckBox) {
                        isShowCheckBox = true;
                        notifyDataSetChanged();
                    }
                    if (position==list.size()){
                        holder.itemView.setVisibility(View.GONE);
                    }
                    BusProvider.getBus().post(new ShowDeleteEvent(true));
                    isLong=true;
                    return true;
                }
            });
            // Outside selection mode a tap opens the reader. Inside it a tap flips the checkbox,
            // whose listener then adds or removes the book's id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLong){
                        Intent i = new Intent(context, ReadActivity.class);
                        Bundle b = new Bundle();
                        // The book is passed to ReadActivity as a serializable RecommendBooks with
                        // isFav 1, and "from" is set to "bookcase".
                        Recommend.RecommendBooks recommendBooks =
                                new Recommend.RecommendBooks();
                        BookListBean.DataBean dataBean = list.get(position);
                        recommendBooks.title = dataBean.getName();
                        recommendBooks.author = dataBean.getAuthor();
                        recommendBooks.isFav = 1;
                        recommendBooks._id = dataBean.getBook_id();
                        recommendBooks.cover = dataBean.getCover();
                        recommendBooks.lastChapter = dataBean.getLast_update_content();
                        recommendBooks.updated = dataBean.getLast_update_time();
                        b.putSerializable("recommendBooks", recommendBooks);
                        b.putString("from", "bookcase");
                        i.putExtras(b);
                        context.startActivity(i);
                    }else {
                        if (holder.checkBox.isChecked()){
                            holder.checkBox.setChecked(false);
                        }else {
                            holder.checkBox.setChecked(true);
                        }
                    }
                }
            });
        } else {
            // The add cell has no checkbox or name and is hidden in selection mode. Tapping it
            // opens the recommend list through Jump.
            holder.bookimg.setImageResource(R.mipmap.addbok);
            holder.checkBox.setVisibility(View.GONE);
            holder.bookname.setText("");
            if (isLong) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Jump("recommend", "0", "0", "重磅推荐");
                }
            });
        }
    }

    /**
     * Opens ChoiceTypeListActivity with the four strings as extras under the keys from, sex, type
     * and title.
     */
    public void Jump(String from, String sex, String type, String title) {
        Intent i = new Intent(context, ChoiceTypeListActivity.class);
        Bundle b = new Bundle();
        b.putString("from", from);
        b.putString("sex", sex);
        b.putString("type", type);
        b.putString("title", title);
        i.putExtras(b);
        context.startActivity(i);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView bookimg;
        private TextView bookname;
        private CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            bookname = itemView.findViewById(R.id.book_name);
            bookimg = itemView.findViewById(R.id.book_img);
        }
    }

    /**
     * Hands back a copy and empties the selection, so a second call with no new checks returns an
     * empty list.
     */
    public List<String> getBookIds() {
        List<String> returnList=new ArrayList<>();
        returnList.addAll(bookIds);
        bookIds.clear();
        return returnList;
    }

    // One extra cell at the end for the "add book" entry
    @Override
    public int getItemCount() {
        return list.size() + 1;
    }
}
