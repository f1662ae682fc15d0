/*
 * Generated factory for VisitsTodayAdapter: it stores the context, copies it into the injected
 * field and then calls init, which loads and sorts salesmen. rebind replaces the context and
 * reloads.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class VisitsTodayAdapter_
    extends VisitsTodayAdapter
{

    private Context context_;
    private Object rootFragment_;

    private VisitsTodayAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private VisitsTodayAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static VisitsTodayAdapter_ getInstance_(Context context) {
        return new VisitsTodayAdapter_(context);
    }

    public static VisitsTodayAdapter_ getInstance_(Context context, Object rootFragment) {
        return new VisitsTodayAdapter_(context, rootFragment);
    }

    private void init_() {
        // Sets the context before init so it is available for row creation.
        context = context_;
        init();
    }

    /**
     * Each rebind also repeats the database load and sort.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
