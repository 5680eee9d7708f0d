/*
 * Drives the page-to-native message bridge after AppRun.start. Each test sends a JSON message the
 * way the page does, then checks the answer script and the native side effect in
 * SharedPreferences, cookies, permissions, views, files or system settings. ask() compares
 * AppRun.lastScript() before and after AppRun.send, so a message that produces no new script reads
 * as null. answer() pulls responseData out of the script's single call argument. The LoadedWebView
 * shadow is switched on only for the page-height test, where a fixed content height gives a known
 * pixel result.
 */
package vue.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sunboxsoft.oilforcnoocandroid.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.time.Duration;

import vue.AppRun;
import vue.application.Contants;
import vue.application.MyApplication;
import vue.mouble.Bean.EventBean;
import vue.tools.AppUtils;
import vue.tools.SPUtil;
import vue.tools.SystemUtils;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The web engine of this host: a loaded page is 300 dp high. */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getContentHeight() {
            // A constant height lets the page-height test predict its answer: 300 dp converted
            // with the display density.
            return 300;
        }
    }

    @After
    public void tearDown() {
        AppRun.close();
    }

    /** Sends data as the page does (org.json reads ' too); returns the page's answer, or null when none. */
    private static Object ask(String data) throws Exception {
        String before = AppRun.lastScript();
        String script = AppRun.send(data);
        // A null script, or one equal to the script seen before the send, means nothing new
        // reached the page, so ask reports null for that message.
        return script == null || script.equals(before) ? null : answer(script);
    }

    private static String json(String data) throws Exception {
        // String.valueOf gives a JSONObject's JSON text, or "null" when there is no answer.
        // Swapping double quotes for single lets the expected strings be written without escapes.
        return String.valueOf(ask(data)).replace('"', '\'');
    }

    private static Object answer(String script) throws Exception {
        // The script is read as a call with one JSON argument. For f({"responseData":true}), the
        // text between the first '(' and the final character is parsed, and responseData is read;
        // get throws JSONException when that key is absent.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1)).get("responseData");
    }

    @Test
    public void storageDecodesKeepsTypesAndSendsCookiesOnTheNextLoad() throws Exception {
        AppRun.start(null);
        // The value is URL-encoded JSON; getUserInfo reading userid u1 afterwards shows it was
        // decoded by the time it was parsed.
        assertEquals(true, ask("{'type':'storeitem','key':'userinfoJson','value':'%7B%22userid%22%3A%22u1%22%7D'}"));
        assertEquals("u1", SPUtil.getUserInfo(app).getUserid());
        ask("{'type':'storeitem','key':'name','value':'a%20b'}");
        // getitems answers one entry per requested key. name comes back as 'a%20b', in the form it
        // was sent, and a key never stored comes back as an empty string.
        assertEquals("{'name':'a%20b','none':''}", json("{'type':'getitems','keys':['name','none']}"));
        assertEquals(true, ask("{'type':'removeitem','key':'name'}"));
        // After removeitem, getitem answers "" rather than null, the same as for a key never
        // stored.
        assertEquals("", ask("{'type':'getitem','key':'name'}"));

        // expandcookies takes URL-encoded JSON of cookie names and values. These cookies, plus a
        // fixed web-type cookie, are expected on the next URL a newpage loads.
        assertEquals(true, ask("{'type':'expandcookies','cookies':'%7B%22token%22%3A%22t1%22%7D'}"));
        AppRun.send("{'type':'newpage','weburl':'http://127.0.0.1:1/p'}");
        assertEquals("http://127.0.0.1:1/p", shadowOf(AppRun.webView()).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie("http://127.0.0.1:1/p");
        assertTrue(cookie, cookie.contains("sunbox_web_type=selfapp") && cookie.contains("token=t1"));
    }

    @Test
    public void deviceInfoComesFromTheDevice() throws Exception {
        AppRun.start(null);
        // commonargs answers its device details as a JSON string, so the answer is parsed a second
        // time here.
        JSONObject args = new JSONObject((String) ask("{'type':'commonargs'}"));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, args.getInt("screenHeight"));
        assertEquals("2G", args.get("networkType")); // Robolectric's network: mobile, EDGE
        assertEquals(0, args.getInt("iswifi"));
        // barheight answers the status bar height in dp as a string, the same as px2dp applied to
        // AppUtils.getStatusHeight.
        assertEquals("" + SystemUtils.px2dp(AppUtils.getStatusHeight(app)), ask("{'type':'barheight'}"));
        assertEquals(Contants.ProtocolVersion, ask("{'type':'getappprotocolversion'}"));
        // No fingerprint hardware is set up in this run, so both flags are "0", and faceID alone
        // answers "0" too.
        assertEquals("{'faceID':'0','touchID':'0'}", json("{'type':'supporttype'}"));
        assertEquals("0", ask("{'type':'faceID'}"));
        // An unknown type still gets an answer: an object whose noResponse is "1".
        assertEquals("1", ((JSONObject) ask("{'type':'no such type'}")).get("noResponse"));
    }

    @Test
    public void permissionsByNumberAndVueLoadedKeepsThePageWhenOffline() throws Exception {
        // Only CAMERA is granted before start. Permission number 1 then answers true and 2 false,
        // while 99 gets no answer at all.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity page = AppRun.start(null);
        assertEquals(true, ask("{'type':'checkPermission','permission':1}"));
        assertEquals(false, ask("{'type':'checkPermission','permission':2}"));
        assertNull(ask("{'type':'checkPermission','permission':99}"));
        AppRun.send("{'type':'requestPermissions'}");
        // requestPermissions leads to an intent whose data is package: followed by this app's
        // package name, the URI form of an app's system details screen.
        assertEquals("package:" + app.getPackageName(), AppRun.outside.get(AppRun.outside.size() - 1).getDataString());

        // The first EventBean 101 shows the no-network layout, and isVueLoaded then gets no
        // answer.
        EventBus.getDefault().post(new EventBean<String>(101));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_root_nonet).getVisibility());
        assertNull(ask("{'type':'isVueLoaded'}"));
        // A second 101 shows the got-network layout while rl_root stays visible, so the page
        // already loaded is kept.
        EventBus.getDefault().post(new EventBean<String>(101));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_root_nonet_got_net).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_root).getVisibility());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void pageHeightIsMeasuredInAHiddenWebView() throws Exception {
        Activity page = AppRun.start(null);
        // getPageHeight adds a second WebView as child 0 of rl_root; the test ends that load by
        // hand through its own client.
        AppRun.send("{'type':'getPageHeight','url':'http://127.0.0.1:1/h'}");
        WebView measure = (WebView) ((ViewGroup) page.findViewById(R.id.rl_root)).getChildAt(0);
        shadowOf(measure).getWebViewClient().onPageFinished(measure, "http://127.0.0.1:1/h");
        // Idling the main looper for 500 ms runs whatever the page posted for that time. The
        // answer is then LoadedWebView's 300 dp in this display's pixels, and the measuring view
        // has been detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, page.getResources().getDisplayMetrics());
        assertEquals(px, ((Number) answer(AppRun.lastScript())).floatValue(), 0.01f);
        assertNull(measure.getParent());
    }

    @Test
    public void cacheIsSummedAndCleanedAndLogsNumberedFromLognumWrapAfter100() throws Exception {
        AppRun.start(null);
        // 2048 bytes in the cache dir plus 1024 in the "cache" dir from getDir add up to 3072
        // bytes, shown as 3.00KB. After cleancache the total is 0, shown as 0.00B.
        new RandomAccessFile(new File(app.getCacheDir(), "a"), "rw").setLength(2048);
        new RandomAccessFile(new File(app.getDir("cache", 0), "b"), "rw").setLength(1024);
        assertEquals("3.00KB", ask("{'type':'getCacheSize'}"));
        assertEquals(true, ask("{'type':'cleancache'}"));
        assertEquals("0.00B", ask("{'type':'getCacheSize'}"));

        // With nothing logged, readLog answers "0", and writeLog with an empty log answers "0" as
        // well.
        assertEquals("0", ask("{'type':'readLog'}"));
        assertEquals("0", ask("{'type':'writeLog','log':''}"));
        // With lognum at 99, 'a' is stored under key 100 and answers "1". 'b' then wraps the
        // count, so it is stored under 0 and lognum is saved as "0". The readLog answer is
        // URL-encoded JSON holding exactly those two entries.
        MyApplication.lognum = 99;
        assertEquals("1", ask("{'type':'writeLog','log':'a'}"));
        ask("{'type':'writeLog','log':'b'}");
        assertEquals("0", SPUtil.get(app, "lognum", ""));
        JSONObject logs = new JSONObject(URLDecoder.decode((String) ask("{'type':'readLog'}"), "UTF-8"));
        assertEquals(2, logs.length());
        assertEquals("a", logs.get("100"));
        assertEquals("b", logs.get("0"));
    }

    @Test
    public void brightnessAnswersTheCurrentStateThenSetsThePagesValue() throws Exception {
        Activity page = AppRun.start(null);
        ContentResolver settings = app.getContentResolver();
        // Brightness 80 in automatic mode is the state the answer must report back once the change
        // is allowed.
        Settings.System.putInt(settings, SCREEN_BRIGHTNESS, 80);
        Settings.System.putInt(settings, SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        String set = "{'type':'brightness','value':'100','isauto':'0'}";
        // With no permissions granted, the set gets no answer and changes nothing checked here.
        assertNull(ask(set));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertNull(ask(set)); // WRITE_SETTINGS is a special permission: the user allows it in the system settings
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the app op is allowed, the answer holds the state before the change (value 80,
        // isauto 1). The system setting then becomes 100 in manual mode, and the window brightness
        // becomes 100/255, about 0.392.
        assertEquals("{'value':'80','isauto':'1'}", json(set));
        assertEquals(100, Settings.System.getInt(settings, SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, SCREEN_BRIGHTNESS_MODE));
        assertEquals(100 / 255f, page.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
