/*
 * Adapts a raw list to RecyclerView rows whose holders extend BaseItemHolder. A full bind hands
 * the item at the position to bindItem, which stores it, redraws views with updateViews and then
 * calls onStateChanged. A bind whose payloads contain "state" only calls onStateChanged on the
 * existing holder and skips the redraw. Clicks go from the holder's item view through
 * dispatchItemClick to the optional ItemClickListener, along with the item, the view and the
 * position.
 */
package com.prisario.feedback.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtil;

import java.util.List;

import listener.ItemClickListener;

public abstract class BaseItemAdapter extends RecyclerView.Adapter {
    public List items;
    public ItemClickListener itemClickListener;
    public final LayoutInflater inflater;
    public final Point defaultSize;

    public BaseItemAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        defaultSize = new Point(-1, -1);
    }

    public void bindHolder(BaseItemHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    public void bindItemWithPayloads(BaseItemHolder holder, int position, List list) {
        if (list.contains("state")) {
            holder.onStateChanged();
        } else {
            // Without the "state" payload, the library's default three-argument bind falls back to
            // the two-argument onBindViewHolder, which does a full bind through bindHolder.
            super.onBindViewHolder(holder, position, list);
        }
    }

    public void dispatchItemClick(Object item, View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, view, position);
        }
    }

    public void onItemsChanged() {
    }

    public void setItems(List list) {
        // The given list is kept by reference, not copied, and onItemsChanged runs after the
        // notify so subclasses see the new items.
        items = list;
        notifyDataSetChanged();
        onItemsChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseItemHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindItemWithPayloads((BaseItemHolder) holder, position, list);
    }

    public static abstract class BaseItemHolder<E> extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final BaseItemAdapter adapter;
        public E item;

        public BaseItemHolder(BaseItemAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        public abstract void updateViews(E item);

        public abstract void onStateChanged();

        public final void bindItem(E item) {
            this.item = item;
            updateViews(item);
            onStateChanged();
        }

        public <M extends BaseItemAdapter> M getAdapter() {
            // Unchecked cast to whatever adapter type the caller expects; a wrong type only fails
            // with ClassCastException where the result is used.
            return (M) adapter;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the current position, which can differ from the position at
            // bind time, and is RecyclerView.NO_POSITION (-1) when the holder is not bound.
            adapter.dispatchItemClick(item, v, getAdapterPosition());
        }
    }
}
