/*
 * Fills a fixed nine-row list of categories for one sex from a ClassifyHomeBean, showing each
 * category's name and loading its cover through the xdroidmvp image loader. The type string given
 * at construction picks the list: "1" reads the male entries and any other value reads the female
 * ones. setData stores the bean and refreshes. It must be called before the list lays out rows,
 * because binding reads the bean without a null check.
 */
package com.obranix.novelmanager.adapter.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.classify.ClassifyHomeBean;

public class ClassifyHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ClassifyHomeBean classifyHomeBean;
    private String mType;

    public ClassifyHomeAdapter(Context context, String type) {
        mContext = context;
        mType = type;
        this.layoutInflater = LayoutInflater.from(this.mContext);
    }

    public void setData(ClassifyHomeBean data) {
        this.classifyHomeBean = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.book_cover, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // mType must be non-null, since equals is called on it; a type such as "2" takes the
            // else branch and reads getFemale().
            if (mType.equals("1")) {
                ((ViewHolder) holder).name.setText(classifyHomeBean.getMale().get(position).getName());
                ILFactory.getLoader().loadNet(((ViewHolder) holder).img, classifyHomeBean.getMale().get(position).getCover(), null);
            } else {
                ((ViewHolder) holder).name.setText(classifyHomeBean.getFemale().get(position).getName());
                ILFactory.getLoader().loadNet(((ViewHolder) holder).img, classifyHomeBean.getFemale().get(position).getCover(), null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always nine rows, so the selected male or female list needs at least nine entries
        // (indices 0 to 8).
        return 9;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView name;


        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.book_cover);
            name = itemView.findViewById(R.id.book_name);
        }
    }
}
