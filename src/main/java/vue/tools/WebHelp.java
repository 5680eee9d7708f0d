/*
 * Adds query parameters to a link from the saved user info and the app's version name.
 */
package vue.tools;

import android.content.Context;
import android.net.Uri;

import vue.mouble.Bean.UserInfo;

public class WebHelp {

    // 链接后加上登录用户的 userid 和 APP 版本号
    public static String getShopWebParams(Context context, String url) {
        StringBuilder sb = new StringBuilder(url);
        // Picks the joiner: "a/b" gets "?", "a/b?x=1" gets "&", and a link ending in '?' or '&'
        // gets none.
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        UserInfo userInfo = SPUtil.getUserInfo(context);
        // Without saved user info or an id only appversion is added; Uri.encode percent-escapes
        // both values.
        if (userInfo != null && userInfo.getUserid() != null) {
            sb.append("userid=").append(Uri.encode(userInfo.getUserid())).append('&');
        }
        sb.append("appversion=").append(Uri.encode(AppUtils.getVersionName(context)));
        return sb.toString();
    }
}
