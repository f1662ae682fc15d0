/*
 * Event tracking only logs each action under the "track" tag; the survey hooks report that there
 * is no survey and do nothing.
 */
package com.galdevex.android.ajili.util;

import android.app.Activity;
import android.util.Log;

public class Usage {
    private final static String MIXPANEL_TRACK = "YOUR_MIXPANEL_TOKEN";

    public static void track(String action) {
        try {
            Log.i("track", action);
        } catch (Exception e) {
            Log.e("track", "Falha ao enviar tracking de eventos.", e);
        }
    }

    public static boolean hasSurvey(Activity activity) {
        return false;
    }

    public static void showSurvey(Activity activity) {

    }

}
