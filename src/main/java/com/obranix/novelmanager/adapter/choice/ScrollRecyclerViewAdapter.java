/*
 * Shows a list of category covers for one sex, each with the category name and its book count, and
 * opens ClassifySexListActivity with the category name and sex when a row is tapped. The row count
 * is kept apart from the data: it starts at 8 and changes only through changeItemCount, while
 * setList swaps the bean. Both methods call notifyDataSetChanged. Binding reads getData() at the
 * row's position, so setList must have run before the list lays out rows, and the data must hold
 * at least as many entries as the current count.
 */
package com.obranix.novelmanager.adapter.choice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.classify.ClassifySexListActivity;
import com.obranix.novelmanager.bean.classify.SexTypeBean;

public class ScrollRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Number of rows shown, independent of the data size; for example changeItemCount(4) shows
     * only the first four categories even if more are loaded.
     */
    private int count = 8;
    private String sex;
    private SexTypeBean sexTypeBean;

    public ScrollRecyclerViewAdapter(Context context, String sex) {
        mContext = context;
        this.sex = sex;
        this.layoutInflater = LayoutInflater.from(this.mContext);
    }

    public void setList(SexTypeBean sexTypeBean) {
        this.sexTypeBean = sexTypeBean;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.book_cover, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // The cover falls back to the default book image both while it loads and when the load
            // fails.
            Glide.with(mContext)
                    .load(sexTypeBean.getData().get(position).getCover_url())
                    .placeholder(R.mipmap.default_book)
                    .error(R.mipmap.default_book)
                    .into(((ViewHolder) holder).img);
            ((ViewHolder) holder).txt.setText(sexTypeBean.getData().get(position).getCategory_name());
            ((ViewHolder) holder).tvProgress.setText(sexTypeBean.getData().get(position).getCount_num() + mContext.getString(R.string.book_num));
            // The listener is set on every bind so it captures this row's position. It replaces
            // any listener left from an earlier row, and the empty one set in the holder
            // constructor.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(mContext, ClassifySexListActivity.class);
                    Bundle b=new Bundle();
                    b.putString("categoryName",sexTypeBean.getData().get(position).getCategory_name());
                    b.putString("sex",sex);
                    i.putExtras(b);
                    mContext.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void changeItemCount(int num) {
        count = num;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt;
        TextView tvProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.book_cover);
            txt = itemView.findViewById(R.id.book_name);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
