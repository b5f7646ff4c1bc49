// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.socio.frame.provider.adapter.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/** Shows itemList; a click on an item goes to the ItemClickListener. */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    protected List<T> itemList = new ArrayList<>();

    private final ItemClickListener<T> itemClickListener;

    public BaseRecyclerAdapter(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<T> items) {
        itemList = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public abstract VH initViewHolder(ViewGroup parent, int viewType);

    protected View inflateHolderView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH holder = initViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(itemList.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
