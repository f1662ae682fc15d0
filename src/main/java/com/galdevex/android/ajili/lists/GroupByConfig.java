/*
 * Bundles a grouping rule with a sort order for list items. `getGroupValue` asks the getter for an
 * item's group label, and `compare` delegates to the wrapped comparator. `orderBy` only returns
 * the string given to the constructor.
 */
package com.galdevex.android.ajili.lists;

import java.util.Comparator;

public class GroupByConfig<T> implements Comparator<T> {

    private final GroupByGetter<T> getter;
    private final Comparator<T> comparator;
    private String orderBy;

    public GroupByConfig(GroupByGetter<T> getter, Comparator<T> comparator, String orderBy){
        this.getter = getter;
        this.comparator = comparator;
        this.orderBy = orderBy;
    }

    public String getGroupValue(T item){
        return getter.getValue(item);
    }

    @Override
    public int compare(T d1, T d2) {
        return comparator.compare(d1, d2);
    }

    public String getOrderBy(){
        return orderBy;
    }
}
