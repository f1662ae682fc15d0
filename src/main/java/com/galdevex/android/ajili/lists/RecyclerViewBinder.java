/*
 * Row view contract joining item binding with reporting the item's group key.
 */
package com.galdevex.android.ajili.lists;

public interface RecyclerViewBinder<T> extends HasGroupBy<T>, Binder<T>  {

}
