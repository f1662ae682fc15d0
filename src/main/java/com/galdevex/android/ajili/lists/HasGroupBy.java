package com.galdevex.android.ajili.lists;

import android.view.ViewParent;

/**
 * A view that reports its row's grouping key and accepts its position in the group.
 */
public interface HasGroupBy<T> extends ViewParent {
    String getGroupByField(T data);
    void setPositionInGroup(GroupPosition position);
}
