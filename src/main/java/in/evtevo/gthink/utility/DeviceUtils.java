/*
 * Reads the display height in pixels from the context's resources.
 */
package in.evtevo.gthink.utility;

import android.content.Context;

public class DeviceUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
