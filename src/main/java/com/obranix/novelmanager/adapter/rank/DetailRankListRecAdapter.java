/*
 * Binds book-list entries to item_rank_book rows. Each row gets a Glide-loaded cover with the
 * default book picture as fallback, the name, the author, a category line with a serial or
 * finished label, and the description. The ViewHolder looks up its five views once. Each row's
 * click listener captures its own bean and starts BookDetailActivity with that book's id from the
 * adapter's context. DetailRankListAdapter reuses these rows and can swap that context.
 */
package com.obranix.novelmanager.adapter.rank;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;

/**
 * Rows of a paged book list (ranks, categories, recommendations): cover, name, author, category
 * with its state, and the description. A tap opens the book's detail screen.
 */
public class DetailRankListRecAdapter extends SimpleRecAdapter<RankTypeListBean.DataBean, DetailRankListRecAdapter.ViewHolder> {

    public DetailRankListRecAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rank_book;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RankTypeListBean.DataBean bean = data.get(position);
        // The placeholder shows while the cover loads and the error image if it fails, so a
        // recycled row does not keep the previous book's cover.
        Glide.with(context).load(bean.getCover()).placeholder(R.mipmap.default_book)
                .error(R.mipmap.default_book).into(holder.cover);
        holder.name.setText(bean.getName());
        // Below, "0".equals never throws on a null finish_type. Any other value, null included,
        // gets the noEnd_finish label.
        holder.author.setText(bean.getAuthor());
        // "0" is still being written, as on the choice tab.
        holder.category.setText(bean.getCategory() + " | " + getString(
                "0".equals(bean.getFinish_type()) ? R.string.Serialization : R.string.noEnd_finish));
        holder.description.setText(bean.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BookDetailActivity.class);
                // The key must match the one BookDetailActivity reads.
                i.putExtra("book_id", bean.getBook_id());
                context.startActivity(i);
            }
        });
    }

    /**
     * Views are found with plain findViewById, once per holder, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name, author, category, description;

        public ViewHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.book_cover);
            name = v.findViewById(R.id.book_name);
            author = v.findViewById(R.id.tv_author);
            category = v.findViewById(R.id.tv_category);
            description = v.findViewById(R.id.tv_introduction);
        }
    }
}
