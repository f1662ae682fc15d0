/*
 * Keeps one helper per RecyclerView, stored in the view's tag, that sets click and long-click
 * listeners on each row as it attaches. Each click forwards the list, the row's adapter position
 * and the view to whatever listener is set at that moment. addTo returns the existing helper or
 * makes one, and the setters return the helper for chaining.
 */
package com.galdevex.android.ajili.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.R;

/**
 * Click and long-click listeners for the rows of a RecyclerView.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets addTo find this instance again, so repeated calls do not stack attach
        // listeners.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Listeners are set on every attach because views are recycled; the fields are
                // read at click time, so listeners set later still apply.
                view.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(ItemClickSupport.this.recyclerView, position(v), v);
                    }
                });
                // With no long-click listener this returns false, so the event is not consumed.
                view.setOnLongClickListener(v -> onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClicked(ItemClickSupport.this.recyclerView, position(v), v));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    private int position(View v) {
        // getAdapterPosition is NO_POSITION (-1) while adapter changes are pending; listeners
        // receive that value as it is.
        return recyclerView.getChildViewHolder(v).getAdapterPosition();
    }

    /**
     * The support of this list, made on first use.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        // Anything other than an ItemClickSupport under the tag, null included, leads to a new
        // helper.
        Object support = view.getTag(R.id.item_click_support);
        return support instanceof ItemClickSupport ? (ItemClickSupport) support : new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }
}
