/*
 * Concrete CalendarAdapter obtained through getInstance_. Each constructor stores the context,
 * copies it into the injected context field, then runs init, which loads the visit list. rebind
 * swaps the context and reloads again, and rootFragment_ is only stored.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;

public final class CalendarAdapter_ extends CalendarAdapter {

    private Context context_;
    private Object rootFragment_;

    private CalendarAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CalendarAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CalendarAdapter_ getInstance_(Context context) {
        return new CalendarAdapter_(context);
    }

    public static CalendarAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CalendarAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
