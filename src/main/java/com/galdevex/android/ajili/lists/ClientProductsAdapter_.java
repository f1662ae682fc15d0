package com.galdevex.android.ajili.lists;

import android.content.Context;

/**
 * Creates `ClientProductsAdapter` instances through `getInstance_`. On construction and on
 * `rebind`, `init_` copies the given context into the parent's `context` field, which
 * `onCreateItemView` uses to build rows. The second factory also stores a root fragment object.
 */
public final class ClientProductsAdapter_
    extends ClientProductsAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ClientProductsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ClientProductsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ClientProductsAdapter_ getInstance_(Context context) {
        return new ClientProductsAdapter_(context);
    }

    public static ClientProductsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ClientProductsAdapter_(context, rootFragment);
    }

    private void init_() {
        // Must run before any row is created, since `onCreateItemView` builds cards from this
        // field.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
