/*
 * Builds a ProductAdapter with a given context and runs its init at once, which requires that
 * context to be a ProductsTabActivity.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class ProductAdapter_ extends ProductAdapter {
    private Context context_;
    private Object rootFragment_;

    private ProductAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private ProductAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ProductAdapter_ getInstance_(Context context) {
        return new ProductAdapter_(context);
    }

    public static ProductAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ProductAdapter_(context, rootFragment);
    }

    /**
     * context must be set before init(), which casts it and runs the first query.
     */
    private void init_() {
        context = context_;
        init();
    }

    /**
     * Swaps the context and runs init again, which builds a new CursorAdapter and a new query.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
