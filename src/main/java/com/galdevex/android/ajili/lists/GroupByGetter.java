package com.galdevex.android.ajili.lists;

/**
 * Maps an item to the text label of its group.
 */
public interface GroupByGetter<T> {
    String getValue(T item);
}
