// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.adapter;

import com.socio.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** itemList holds the items of setItems for which filterCondition holds with the lowercased filter text. */
public abstract class BaseFilterRecyclerAdapter<T, VH extends BaseRecyclerViewHolder> extends BaseRecyclerAdapter<T, VH> {

    private List<T> allItems = new ArrayList<>();
    private String filterText = "";

    public BaseFilterRecyclerAdapter(ItemClickListener<T> itemClickListener) {
        super(itemClickListener);
    }

    public abstract boolean filterCondition(T indexItem, String filterText);

    @Override
    public void setItems(List<T> items) {
        allItems = new ArrayList<>(items);
        filter(filterText);
    }

    /** Empty text shows every item. */
    public void filter(String text) {
        filterText = text == null ? "" : text.toLowerCase(Locale.getDefault());
        List<T> shown = new ArrayList<>();
        for (T item : allItems) {
            if (filterText.isEmpty() || filterCondition(item, filterText)) shown.add(item);
        }
        itemList = shown;
        notifyDataSetChanged();
    }
}
