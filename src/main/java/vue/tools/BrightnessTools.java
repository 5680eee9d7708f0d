/*
 * Reads and writes the system screen brightness settings through an activity's content resolver.
 * setBrightnessAndauto switches between automatic and manual mode. In manual mode it also sets the
 * current window's brightness, so the change shows at once. Writes go through putInt, which logs
 * and skips them when the app may not change system settings.
 */
package vue.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

public class BrightnessTools {

    public static String getScreenBrightness(Activity activity) {
        // When the setting is absent, this returns "255", the top of the 0 to 255 scale.
        return String.valueOf(Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));
    }

    public static boolean isAutoBrightness(ContentResolver resolver) {
        // A missing mode setting counts as manual, so this returns false.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    // isauto "1" 自动亮度；"0" 手动，并设置亮度 value（0~255）
    public static void setBrightnessAndauto(Activity activity, String value, String isauto) {
        ContentResolver resolver = activity.getContentResolver();
        // Any isauto other than "1" or "0", null included, changes nothing.
        if ("1".equals(isauto)) {
            putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else if ("0".equals(isauto)) {
            putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // A value with a sign or any non-digit is ignored, so the mode still switches to
            // manual while the brightness stays as it was.
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                int brightness = Integer.parseInt(value);
                putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // The window takes a fraction from 0.0 to 1.0, so a value of 128 becomes 128/255f,
                // about 0.50.
                lp.screenBrightness = brightness / 255f;
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    // 没有 WRITE_SETTINGS 权限时系统抛 SecurityException
    private static void putInt(ContentResolver resolver, String name, int value) {
        try {
            Settings.System.putInt(resolver, name, value);
        } catch (SecurityException e) {
            // Only the setting write is skipped; the window brightness set afterwards still
            // applies to this activity.
            Log.w("BrightnessTools", "no WRITE_SETTINGS: " + name, e);
        }
    }
}
