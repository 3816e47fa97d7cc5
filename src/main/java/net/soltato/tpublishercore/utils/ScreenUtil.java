/*
 * Reads the screen width from the activity's current display metrics, so the value changes with
 * orientation.
 */
package net.soltato.tpublishercore.utils;

import android.app.Activity;

public class ScreenUtil {
    /**
     * The screen width in pixels.
     */
    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
