/*
 * Thin wrappers over one shared Gson instance, converting JSON to objects and back, and to a
 * string-to-string map.
 */
package vue.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Unlike the others, this is an instance method; null or empty text gives null rather than an
     * error, while malformed text still throws from Gson.
     */
    public Map<String, String> GsonToMaps(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
