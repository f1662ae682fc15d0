/*
 * Creates `HistoryOrderAdapter` instances through `getInstance_`. `init_` copies the context into
 * the parent's `context` field and then calls `init`, so the cursor adapter and the first query
 * are ready once construction returns. `rebind` sets a new context and runs `init` again, which
 * builds a fresh cursor adapter and reloads the data.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class HistoryOrderAdapter_
    extends HistoryOrderAdapter
{

    private Context context_;
    private Object rootFragment_;

    private HistoryOrderAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private HistoryOrderAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static HistoryOrderAdapter_ getInstance_(Context context) {
        return new HistoryOrderAdapter_(context);
    }

    public static HistoryOrderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new HistoryOrderAdapter_(context, rootFragment);
    }

    private void init_() {
        // The context is assigned before `init` because `init` passes it to the new cursor adapter
        // and rows are built from it.
        context = context_;
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
