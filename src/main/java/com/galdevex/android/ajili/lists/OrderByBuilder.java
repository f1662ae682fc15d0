/*
 * Turns a value of type T into an ORDER BY string.
 */
package com.galdevex.android.ajili.lists;

public interface OrderByBuilder<T> {
    String build(T value);
}
