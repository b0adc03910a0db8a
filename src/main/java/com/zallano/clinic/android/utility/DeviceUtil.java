package com.zallano.clinic.android.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zallano.clinic.android.system.SLYSH;

/**
 * Device capabilities and screen units.
 */
public class DeviceUtil {

    /**
     * Converts dp to whole pixels; the same conversion as OtherUtilities.dip2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return OtherUtilities.dip2px(context, dpValue);
    }

    /**
     * Press-and-hold recording needs a touch screen. Without one the recorder is driven by a
     * dialog with buttons instead.
     * @return true when the device has no touch screen
     */
    public static boolean isNotSupportLongPress() {
        // Needs SLYSH.context set before the first call.
        return !SLYSH.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
