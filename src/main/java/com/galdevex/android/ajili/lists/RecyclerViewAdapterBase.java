/*
 * Base RecyclerView adapter: subclasses supply the backing list and a binder view per row, and
 * this class wraps each view in a ViewWrapper and binds the list element at each position.
 */
package com.galdevex.android.ajili.lists;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerViewAdapterBase<T> extends RecyclerView.Adapter<ViewWrapper<T>> {
	
	@Override
    public int getItemCount() {
        // Assumes getList is non-null; the grouped subclass overrides this with a null check.
        return getList().size();
    }

	@Override
	public final ViewWrapper<T> onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerViewBinder<T> view = onCreateItemView(parent, viewType);
		return new ViewWrapper<T>(view);
	}
	
	protected abstract RecyclerViewBinder<T> onCreateItemView(ViewGroup parent, int viewType);

	public abstract List<T> getList();

	@Override
	public void onBindViewHolder(final ViewWrapper<T> holder, int position) {
		T item = getList().get(position);
		holder.getView().bind(item);
	}
}
