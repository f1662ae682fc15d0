/*
 * Callback with one no-argument method signalling that something changed.
 */
package com.galdevex.android.ajili;

interface OnChangeListener {
    void onChanged();
}
