/*
 * Extends the base adapter with grouping: each row is bound, then its group key is compared with
 * the keys of the previous and next items to tell the view whether it starts, ends, sits inside or
 * stands alone in its group. Grouping relies on list order, because only adjacent items are
 * compared and equal keys that are not next to each other form separate groups.
 */
package com.galdevex.android.ajili.lists;

import android.view.ViewGroup;

public abstract class RecyclerViewGroupedAdapter<T> extends RecyclerViewAdapterBase<T> {

	public T get(int i) {
		return getList().get(i);
	}

    @Override
    public void onBindViewHolder(ViewWrapper<T> viewWrapper, int position) {
		T item = get(position);
		// The first row has no previous item and the last has no next one, so they are treated as
		// group boundaries.
		T lastItem = position > 0 
				? get(position - 1)
				: null;
		T nextItem = position < getItemCount() - 1
				? get(position + 1)
				: null;
		
		onBindViewHolder(viewWrapper, item, lastItem, nextItem);
	}

	protected void onBindViewHolder(ViewWrapper<T> viewWrapper, T item,
			T lastItem, T nextItem) {
		RecyclerViewBinder<T> view = viewWrapper.getView();
		view.bind(item);
		// The same view computes the neighbours' keys, so all three keys use one rule.
		Object group = view.getGroupByField(item);
		boolean isFirst = lastItem == null || 
				                ! sameGroup(group, view.getGroupByField(lastItem)); 
		
		boolean isLast = nextItem == null || 
				                 ! sameGroup(group, view.getGroupByField(nextItem));

		// Keys A, A, B produce FIRST, LAST, UNIQUE; keys A, A, A produce FIRST, MIDDLE, LAST.
		GroupPosition position = (isFirst && isLast 
				                        ? GroupPosition.UNIQUE
				                        : isFirst 
				                             ? GroupPosition.FIRST
				                             : isLast 
				                                 ? GroupPosition.LAST 
				                                 : GroupPosition.MIDDLE);
		
		
		view.setPositionInGroup(position);		
	}
	
	private boolean sameGroup(Object group, Object groupCompare) {
		// Identical references, including two nulls, count as the same group. Otherwise the first
		// key's equals decides, and a null key matches only another null.
		return group == groupCompare || (group != null && group.equals(groupCompare));
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of throwing.
		return getList() == null
				? 0
				: getList().size();
	}
	
	@Override
	public abstract RecyclerViewBinder<T> onCreateItemView(ViewGroup parent,
			int viewType);

	/**
	 * Subclasses replace their backing list here.
	 */
	public abstract void reload();
	
}
