/*
 * Contract for a view parent that fills itself from one item.
 */
package com.galdevex.android.ajili.lists;

import android.view.ViewParent;

public interface Binder<T> extends ViewParent {
    void bind(T item);
}
