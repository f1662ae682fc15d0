/*
 * Records a screen action with wall-clock time and time since boot, serialized by toString as
 * "activity|millis|sinceBoot" and read back by fromString.
 */
package com.galdevex.android.ajili.util;

import android.text.TextUtils;

public class UserAction {
    public String activity;
    public long timeInMillis;
    public long timeSinceLastBoot;

    @Override
    public String toString() {
        return new StringBuffer().append(activity).append("|").append(timeInMillis).append("|").append(timeSinceLastBoot).toString();
    }

    /**
     * Returns null on any failure, such as fewer than three fields or a non-numeric time; for
     * example, "Main|abc|5" gives null.
     */
    public static UserAction fromString(String str) {
        UserAction right = null;

        try {
            right = new UserAction();
            String[] tokens = TextUtils.split(str, "\\|");
            right.activity = tokens[0];
            right.timeInMillis = Long.parseLong(tokens[1]);
            right.timeSinceLastBoot = Long.parseLong(tokens[2]);
        } catch (Exception e) {
            right = null;
        }

        return right;
    }

}
