package vue.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.sunboxsoft.oilforcnoocandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vue.AppRun;
import vue.application.Contants;
import vue.tools.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 pages and back, J6 outside links, from the app's start on a stack of several pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private static final String H = "http://127.0.0.1:8000/";

    @Before
    public void setUp() {
        AppRun.start(null);
        // Cleared after start, so each test's outside list holds only what that test caused.
        AppRun.outside.clear();
    }

    @After
    public void tearDown() {
        AppRun.close();
    }

    /**
     * top and superback go in as the strings "0" or "1", exactly as the page sends them.
     */
    private static void newpage(String path, String top, String superback) throws Exception {
        AppRun.send("{\"type\":\"newpage\",\"weburl\":\"" + H + path + "\",\"isnativetop\":\"" + top + "\",\"superback\":\"" + superback + "\"}");
    }

    private static String url() {
        return shadowOf(AppRun.webView()).getLastLoadedUrl();
    }

    private static int visibility(int id) {
        return AppRun.top().findViewById(id).getVisibility();
    }

    private static void back() {
        // Only a key-down is sent, because the activity's onKeyDown is what handles back.
        AppRun.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.pump();
    }

    private static boolean open(String url) {
        // Calls the page's WebViewClient directly, as a link tap would. True means the app took
        // the URL instead of letting the WebView load it.
        boolean taken = shadowOf(AppRun.webView()).getWebViewClient().shouldOverrideUrlLoading(AppRun.webView(), url);
        AppRun.pump();
        return taken;
    }

    private static void click(int id) {
        AppRun.top().findViewById(id).performClick();
        AppRun.pump();
    }

    @Test
    public void newpageDestroyprecontrolAndTurnback() throws Exception {
        newpage("a", "1", "0");
        assertEquals(H + "a", url());
        assertEquals(View.VISIBLE, visibility(R.id.base_title));
        assertEquals(View.VISIBLE, visibility(R.id.iv_titleLeft));
        newpage("b", "0", "0");
        newpage("c", "0", "0");
        // The stack is start, a, b, c; destroyprecontrol drops b, leaving 3, so turnback from c
        // lands on a.
        AppRun.send("{\"type\":\"destroyprecontrol\"}");
        assertEquals(3, AppRun.pages.size());
        AppRun.send("{\"type\":\"turnback\"}");
        assertEquals(H + "a", url());
        newpage("d", "0", "0");
        // turnback's index counts from the bottom of the stack: index 1 is a, and index 0 is the
        // start page at Contants.URL_Host with every other page closed.
        AppRun.send("{\"type\":\"turnback\",\"index\":\"1\"}");
        assertEquals(H + "a", url());
        AppRun.send("{\"type\":\"turnback\",\"index\":\"0\"}");
        assertEquals(1, AppRun.pages.size());
        assertEquals(Contants.URL_Host, url());
        // The one remaining sendauthresult receiver belongs to the start page, the only page left.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("sendauthresult")).size());//closed pages let go of theirs
    }

    @Test
    public void resetpageClearsTheStackAndKeepsTitleBarFlag() throws Exception {
        newpage("a", "0", "0");
        newpage("b", "0", "0");
        // With two pages stacked, resetpage leaves only page r. Its title bar is shown without the
        // back arrow, and its intent carries superback "0".
        AppRun.send("{\"type\":\"resetpage\",\"weburl\":\"" + H + "r\",\"isnativetop\":\"1\",\"isparameters\":\"0\"}");
        assertEquals(1, AppRun.pages.size());
        assertEquals(H + "r", url());
        assertEquals(View.VISIBLE, visibility(R.id.base_title));
        assertEquals(View.GONE, visibility(R.id.iv_titleLeft));
        assertEquals("0", AppRun.top().getIntent().getStringExtra("superback"));
    }

    @Test
    public void backKeyCallbacksHistoryStackAndExit() throws Exception {
        newpage("a", "0", "0");
        newpage("b", "0", "0");
        for (String cb : new String[]{"cbA", "cbB", "cbC"}) {
            AppRun.send("{\"type\":\"andriodaddback\",\"backfunckstr\":\"" + cb + "\"}");
        }
        // cbB is deleted, leaving cbC and cbA to run, latest first.
        AppRun.send("{\"type\":\"delandriodback \",\"backfunckstr\":\"cbB\"}");
        assertFalse(AppRun.top().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));//not the back key: cbC stays
        back();
        // Each back press runs the latest callback through a phonebridge script and removes it:
        // cbC first, then cbA.
        assertTrue(AppRun.lastScript().contains("phonebridge") && AppRun.lastScript().contains("cbC"));
        back();
        assertTrue(AppRun.lastScript().contains("cbA"));
        AppRun.send("{\"type\":\"andriodaddback\",\"backfunckstr\":\"cbD\"}");
        // isClear "1" removes every callback whatever backfunckstr says, so cbD never runs and
        // back falls through to WebView history.
        AppRun.send("{\"type\":\"delandriodback \",\"backfunckstr\":\"x\",\"isClear\":\"1\"}");
        shadowOf(AppRun.webView()).setCanGoBack(true);
        back();
        // With history available, back calls goBack once and the stack stays at 3 pages.
        assertEquals(1, shadowOf(AppRun.webView()).getGoBackInvocations());
        assertEquals(3, AppRun.pages.size());
        shadowOf(AppRun.webView()).setCanGoBack(false);
        // backindex 0 makes the next back return to the bottom page, closing both pages above it.
        AppRun.send("{\"type\":\"backindex\",\"index\":\"0\"}");
        back();
        assertEquals(1, AppRun.pages.size());
        back();
        // On the last page, the first back only shows this toast; the second back closes it,
        // leaving no pages.
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppRun.pages.size());
        back();
        assertEquals(0, AppRun.pages.size());
    }

    @Test
    public void titleBarBackRefreshCloseAndReloadweb() throws Exception {
        newpage("a", "1", "0");
        newpage("b", "1", "1");
        shadowOf(AppRun.webView()).setCanGoBack(true);
        click(R.id.rl_titleLeft);
        // Page b has superback "1", so the title-bar back closes b and shows a, even though b's
        // WebView reports history.
        assertEquals(H + "a", url());
        shadowOf(AppRun.webView()).setCanGoBack(true);
        click(R.id.rl_titleLeft);
        // Page a has superback "0", so the same click goes back in its history instead.
        assertEquals(1, shadowOf(AppRun.webView()).getGoBackInvocations());
        click(R.id.iv_webRefresh);
        AppRun.send("{\"type\":\"reloadweb\"}");
        // One refresh click and one reloadweb message add up to two reloads.
        assertEquals(2, shadowOf(AppRun.webView()).getReloadInvocations());
        shadowOf(AppRun.webView()).setCanGoBack(false);
        // With no history, the title-bar back closes a, leaving only the start page.
        click(R.id.rl_titleLeft);
        assertEquals(1, AppRun.pages.size());
        newpage("c", "1", "0");
        click(R.id.iv_webClose);
        assertEquals(1, AppRun.pages.size());
    }

    @Test
    public void appUrlsOpenAndCloseNativePages() throws Exception {
        SPUtil.put(RuntimeEnvironment.getApplication(), "userinfoJson", "{\"userid\":\"u1\"}");
        String[][] codes = {{"100002", "/stationto"}, {"100004", "/minecard"}, {"100011", "/mine"}};
        for (String[] code : codes) {
            // Each native code opens the host plus a fixed path with isnativetop=1 appended, and
            // shows the title bar.
            assertTrue(open("app://type=newpage&para=" + Uri.encode("{\"isnative\":true,\"code\":\"" + code[0] + "\",\"isnativetop\":true}")));
            assertEquals(Contants.URL_Host + code[1] + "?isnativetop=1", url());
            assertEquals(View.VISIBLE, visibility(R.id.base_title));
        }
        open("app://type=newpage&para=" + Uri.encode("{\"url\":\"" + H + "x\",\"isparameters\":true}"));
        // With a stored user, isparameters appends userid u1 and the app version to the URL, and
        // no title bar is shown.
        assertEquals(H + "x?userid=u1&appversion=1.0.0", url());
        assertEquals(View.GONE, visibility(R.id.base_title));
        open("app://type=turnback");
        assertEquals(4, AppRun.pages.size());
        // stationlist and personalcenter open the same paths as codes 100002 and 100011.
        open("app://type=stationlist");
        assertEquals(Contants.URL_Host + "/stationto?isnativetop=1", url());
        open("app://type=personalcenter");
        assertEquals(Contants.URL_Host + "/mine?isnativetop=1", url());
    }

    @Test
    public void outsideLinksGoToOtherApps() throws Exception {
        newpage("a", "0", "0");
        AppRun.outside.clear();
        assertTrue(open("tel:10086"));
        assertTrue(open("mailto://a@b.c"));
        assertTrue(open("weixin://pay"));
        AppRun.send("{\"type\":\"mobileBrowsers\",\"weburl\":\"" + H + "out\"}");
        // tel: goes out as ACTION_DIAL and the others as ACTION_VIEW, each with its URL unchanged.
        // mobileBrowsers sends its weburl out the same way.
        String[] expected = {Intent.ACTION_DIAL + " tel:10086", Intent.ACTION_VIEW + " mailto://a@b.c", Intent.ACTION_VIEW + " weixin://pay", Intent.ACTION_VIEW + " " + H + "out"};
        assertEquals(expected.length, AppRun.outside.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], AppRun.outside.get(i).getAction() + " " + AppRun.outside.get(i).getData());
        }
        // A plain http link is not taken, so the WebView loads it itself.
        assertFalse(open(H + "next"));
        // no app for weixin:// on this phone: the page goes on, nothing breaks
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Activity checking makes startActivity fail for an intent no app resolves, so the same
        // pay URL now returns false and both pages remain.
        assertFalse(open("weixin://pay"));
        assertEquals(2, AppRun.pages.size());
    }
}
