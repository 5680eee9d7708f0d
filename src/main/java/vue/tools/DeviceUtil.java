/*
 * Static lookups of device facts: the Android ID, brand, model, OS release string, and screen size
 * in pixels from the resources' display metrics.
 */
package vue.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID comes back as an empty string, so callers need no null check.
        return id == null ? "" : id;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getDeviceWidth(Context context) {
        // Reads the display metrics on every call; nothing is cached.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }
}
