/*
 * Base RecyclerView adapter that keeps its items in a LinkedList and reports their count;
 * subclasses create and bind the view holders.
 */
package com.melvabex.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{

    protected final Context context;
    protected LinkedList<T> items;

    public BaseRecyclerAdapter(Context context) {
        items = new LinkedList<>();
        this.context = context;
    }

    public void setItems(List<T> datas) {
        // A null list is ignored and the current items stay, with no notify; an empty list clears
        // everything.
        if (datas != null) {
            items.clear();
            for (int i = 0; i < datas.size(); i++) {
                // The items are copied one by one, so later changes to datas aren't seen until
                // setItems is called again.
                items.add(i, datas.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
