/*
 * Checks what starting the app through AppRun does, under Robolectric. With no intent, it loads
 * Contants.URL_Host and hides the title bar. With isnativetop "1" and a path, it loads that path
 * and shows the title bar. The first test also reads start's side effects on the application: the
 * stored app_version, the default uncaught exception handler, the RSA key pair, the started
 * netService, the registered network receiver, the WebView's mixed-content mode, and which origins
 * the chrome client grants location. Each test then hands cleanup to AppRun.close() in tearDown.
 */
package vue.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.sunboxsoft.oilforcnoocandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vue.AppRun;
import vue.application.Contants;
import vue.application.CrashHandler;
import vue.application.MyApplication;
import vue.mouble.http.RSAUtils;
import vue.service.netService;
import vue.tools.NetworkConnectChangedReceiver;
import vue.tools.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        AppRun.close();
    }

    @Test
    public void startRunsAppInitAndOpensTheHostPage() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A null intent starts the page with no extras; this is the default case the assertions
        // below pin down.
        Activity_WebJS page = (Activity_WebJS) AppRun.start(null);

        assertEquals(Contants.URL_Host, shadowOf(AppRun.webView()).getLastLoadedUrl());
        // The fallback "0" is what this would read if start had stored no version, so the match on
        // "1.0.0" shows start wrote it.
        assertEquals("1.0.0", SPUtil.get(app, "app_version", "0"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(app.geetKeyPair().get(RSAUtils.PUBLIC_KEY));
        // getNextStartedService takes the earliest service intent not yet consumed in this test,
        // so netService must be the first service start launches.
        assertEquals(netService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof NetworkConnectChangedReceiver));
        assertEquals(View.GONE, page.findViewById(R.id.base_title).getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, AppRun.webView().getSettings().getMixedContentMode());
        // Slot 0 receives the allow flag for the host's own origin and slot 1 the flag for a
        // foreign origin; both start false.
        boolean[] located = new boolean[2];
        WebChromeClient chrome = shadowOf(AppRun.webView()).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt(Contants.URL_Host + "/", (origin, allow, retain) -> located[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> located[1] = allow);
        assertTrue(located[0] && !located[1]);//the app's own site only
    }

    @Test
    public void titleBarFollowsIsnativetopAndGpsOffAsksForSettings() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before start because the settings dialog is only looked for after
        // start has run.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity_WebJS page = (Activity_WebJS) AppRun.start(new Intent().putExtra("isnativetop", "1").putExtra("path", "https://m.example.com/a"));

        assertEquals("https://m.example.com/a", shadowOf(AppRun.webView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.base_title).getVisibility());
        boolean asked = false;
        // getShownDialogs holds every dialog shown in the test, so the loop matches the
        // AlertDialog by message instead of trusting the latest one; String.valueOf turns a null
        // message into "null", which never matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "GPS高精度位置服务未开启,是否马上设置？".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                asked = true;
            }
        }
        assertTrue(asked);
    }
}
