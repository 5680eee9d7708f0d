/*
 * Turns the text after a URL's first '?' into a parameter map, empty when there is no '?'; a
 * repeated name keeps its last value.
 */
package vue.tools;

import java.util.HashMap;
import java.util.Map;

public class URLUtil {

    // url 中 ? 后的参数，值不解码
    public static Map<String, String> getRequestParamMap(String url) {
        Map<String, String> map = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            // Limit 2 keeps later '=' signs in the value, so "a=b=c" maps a to "b=c".
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return map;
    }
}
