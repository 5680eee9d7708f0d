/*
 * Typed access to one private SharedPreferences file. put picks the editor method by the value's
 * boxed type. get and gets read from getAll, so any stored type comes back. Two helpers parse
 * stored JSON into UserInfo and QDADInfo.
 */
package vue.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import vue.mouble.Bean.QDADInfo;
import vue.mouble.Bean.UserInfo;

public class SPUtil {
    private static final String FILE_NAME = "vue_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Integer, Boolean, Float and Long keep their type; anything else, Double included, is
        // stored as toString text, so 1.5d comes back as "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Storing null for a string removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply saves to disk in the background without reporting failure; reads in this process
        // see the value at once.
        editor.apply();
    }

    // 存的值（类型以存的为准），没有时返回默认值
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = sp(context).getAll().get(key);
        // Callers must cast to the stored type: a key written as Integer returns Integer even if
        // defaultValue is a String.
        return value == null ? defaultValue : value;
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static Map<String, Object> gets(Context context, String[] keys) {
        Map<String, ?> all = sp(context).getAll();
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : keys) {
            Object value = all.get(key);
            // Missing keys map to "", and the map keeps the order of keys; a duplicate key keeps
            // one entry.
            map.put(key, value == null ? "" : value);
        }
        return map;
    }

    public static QDADInfo getQPInfo(Context context) {
        return parse(context, "advertising", QDADInfo.class);
    }

    public static UserInfo getUserInfo(Context context) {
        return parse(context, "userinfoJson", UserInfo.class);
    }

    private static <T> T parse(Context context, String key, Class<T> cls) {
        try {
            // A missing key gives null text, which Gson turns into null; malformed or mismatched
            // JSON is caught and also gives null.
            return new Gson().fromJson(sp(context).getString(key, null), cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
