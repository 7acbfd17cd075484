/*
 * Shows the category tags from a list shared with the creator and keeps that list in step with
 * drags reported through ItemTouchHelperAdapter. Each move or removal changes the list, notifies
 * RecyclerView, then posts a copy of the new order with sex. A tap posts the tag's position with
 * sex and finishes the host activity. sex starts null and is set only by setSex, so it must be
 * called before these events are posted.
 */
package com.obranix.novelmanager.adapter.tag;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.ItemTouchHelperAdapter;
import com.obranix.novelmanager.event.CategoryChooseEvent;
import com.obranix.novelmanager.event.CategorysRefreshEvent;

import java.util.ArrayList;

/**
 * The category tags of TagActivity. Dragging reorders them and posts the new order
 * (CategorysRefreshEvent); a tap posts the chosen tab (CategoryChooseEvent) and closes the screen.
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    private ArrayList<String> list;
    private String sex;

    public DragAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        // A null list becomes an empty one. Any other list is used as given, so reorders also show
        // in the caller's list.
        this.list = list == null ? new ArrayList<String>() : list;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drag_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tag.setText(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives where the tag sits now, even if it was dragged after
                // binding.
                BusProvider.getBus().post(new CategoryChooseEvent(holder.getAdapterPosition(), sex));
                // Only an Activity context is finished. With any other context, only the event is
                // posted.
                if (context instanceof Activity) ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and re-inserting moves one element. For example, [A,B,C,D] moving 0 to 2: the
        // remove gives [B,C,D], and adding at 2 gives [B,C,A,D].
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        // A copy is posted, so later drags do not change a list a receiver already holds.
        BusProvider.getBus().post(new CategorysRefreshEvent(new ArrayList<>(list), sex));
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Posts the same event as a move, so receivers always get the full current order.
        list.remove(position);
        notifyItemRemoved(position);
        BusProvider.getBus().post(new CategorysRefreshEvent(new ArrayList<>(list), sex));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tag;

        ViewHolder(View v) {
            super(v);
            tag = v.findViewById(R.id.tv_tag);
        }
    }
}
