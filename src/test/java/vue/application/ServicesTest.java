package vue.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.sunboxsoft.oilforcnoocandroid.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import vue.AppRun;
import vue.HostApplication;
import vue.activity.Vue_BaseActivity;
import vue.tools.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App update, push, system notice, network state and crash log, against services on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private HttpServer server;
    /**
     * Request path to response body, looked up on the server's thread for each request, so a
     * change made mid-test shows in the next answer.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Counts requests for /version whether or not a body is served, so a check that shows nothing
     * can still be seen.
     */
    private final AtomicInteger versionChecks = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port, read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getPath().equals("/version")) {
                versionChecks.incrementAndGet();
            }
            // A missing body gives 404 with length -1, meaning no body; a found one gives 200 with
            // its exact byte length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both config URLs go to the same path, so whichever one the app uses gets the served
        // config.
        Contants.URL_Version = host + "/version";
        Contants.URL_Config = host + "/androidconfig.txt";
        Contants.URL_ConfigTest = Contants.URL_Config;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppRun.close();
        server.stop(0);
    }

    /**
     * Stored as UTF-8 bytes, so the length sent counts bytes, not characters, for the Chinese
     * text.
     */
    private void serve(String path, String body) {
        served.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Waits up to 5000 for a showing AlertDialog but ignores whether one came; on a timeout the
     * latest dialog is returned as it is, which may not be a showing AlertDialog.
     */
    private AlertDialog shownDialog() {
        AppRun.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The /version reply for version 2.0.0, with the given upgrade flag and a download URL on this
     * server's /app.apk; every test here passes 0.
     */
    private String newVersion(int upgrade) {
        return "{\"status\":0,\"data\":{\"appVersion\":\"2.0.0\",\"upgrade\":" + upgrade + ",\"downloadUrl\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/app.apk\",\"content\":\"修复问题\"}}";
    }

    @Test
    public void startCheckFindsNewerVersionDownloadsAndAsksToInstall() {
        serve("/version", newVersion(0));
        // 2048 zero bytes serve as the apk, so the saved file's length can be checked.
        served.put("/app.apk", new byte[2048]);
        // Starting the app checks the version by itself; no message is sent.
        AppRun.start(null);

        AlertDialog dialog = shownDialog();
        assertEquals("发现新版本2.0.0", String.valueOf(shadowOf(dialog).getTitle()));
        // The positive button starts the download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The wait ends once an intent with the apk MIME type, the install request, has been
        // collected.
        assertTrue(AppRun.pumpUntil(() -> AppRun.outside.stream().anyMatch(i -> "application/vnd.android.package-archive".equals(i.getType())), 5000));
        Intent install = AppRun.outside.get(AppRun.outside.size() - 1);
        // The install intent's data path is the saved file: its name ends with the version from
        // the reply, and its 2048 bytes show the whole body was written.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().endsWith("_down_success_2.0.0.apk"));
        assertEquals(2048, apk.length());
    }

    @Test
    public void skippedVersionIsOfferedOnlyBySettingsCheckWhichToastsLatestAndFailure() throws Exception {
        serve("/version", newVersion(0));
        Vue_BaseActivity page = (Vue_BaseActivity) AppRun.start(null);
        AlertDialog dialog = shownDialog();
        ((CheckBox) findCheckBox(dialog.getWindow().getDecorView())).setChecked(true);
        // With the dialog's checkbox ticked, the negative button stores 2.0.0 under
        // version_updatedata, marking that version skipped.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.pump();
        assertEquals("2.0.0", SPUtil.get(app, "version_updatedata", ""));

        // A checkAppVersion message asks the server again, as the counter shows, but no dialog
        // follows for the skipped version. The pumpUntil with a condition that is never true
        // simply pumps for 500 before the dialog is checked.
        int checks = versionChecks.get();
        AppRun.send("{\"type\":\"checkAppVersion\"}");
        assertTrue(AppRun.pumpUntil(() -> versionChecks.get() > checks, 5000));// asked again, the answer not shown
        AppRun.pumpUntil(() -> false, 500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // checkVersionUpdate(true), the settings path, offers the skipped version anyway.
        page.checkVersionUpdate(true);//asked from settings: the skipped version is offered
        assertEquals("发现新版本2.0.0", String.valueOf(shadowOf(shownDialog()).getTitle()));
        shownDialog().dismiss();
        // replace changes only appVersion, since the download URL holds no 2.0.0; an older version
        // on the server gives the latest-version toast.
        serve("/version", newVersion(0).replace("2.0.0", "1.0.0"));
        page.checkVersionUpdate(true);
        assertTrue(AppRun.pumpUntil(() -> "当前版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // With nothing served, /version answers 404, and the settings check shows the
        // request-failed string.
        served.clear();
        page.checkVersionUpdate(true);
        assertTrue(AppRun.pumpUntil(() -> app.getString(R.string.httprequestfailedtips).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /**
     * Depth-first search from the dialog's decor view; returns the first CheckBox found, or null.
     */
    private static View findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pushNotificationUsesItsLayoutAndClickReachesThePageOnResume() throws Exception {
        Activity page = AppRun.start(null);
        // builder_id 1, after_open go_app, and an extra u holding the link that the click later
        // stores.
        UMessage message = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"到账\","
                + "\"text\":\"充值成功\",\"ticker\":\"到账\",\"builder_id\":1,\"after_open\":\"go_app\"},\"extra\":{\"u\":\"https://m.example.com/msg\"}}"));

        // The app's message handler builds the notification with the push SDK's upush_notification
        // layout.
        Notification notification = ((UmengMessageHandler) PushAgent.getInstance(app).getMessageHandler()).getNotification(app, message);
        assertEquals(com.umeng.message.lib.R.layout.upush_notification, notification.contentView.getLayoutId());

        ((UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler()).launchApp(app, message);
        // The click stores the extra u under notificationU.
        assertEquals("https://m.example.com/msg", SPUtil.get(app, "notificationU", ""));
        // Pausing and resuming the first page makes it call notificationCallBack in the page,
        // which is then the last script.
        AppRun.pages.get(0).pause().resume();
        assertTrue(AppRun.lastScript().contains("\"handlerName\":\"notificationCallBack\""));
        // the launcher intent the SDK starts brings this running page to the front
        assertEquals(Intent.ACTION_MAIN, shadowOf(page).getNextStartedActivityForResult().intent.getAction());

        // A full stop and restart before resume makes the page call enterForegroundCallBack, which
        // comes out only after pumping.
        AppRun.pages.get(0).pause().stop().restart().resume();
        AppRun.pump();
        assertTrue(AppRun.lastScript().contains("\"handlerName\":\"enterForegroundCallBack\""));
        ((UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler()).launchApp(app, new UMessage(new JSONObject("{\"msg_id\":\"m0\",\"display_type\":\"notification\",\"body\":{\"after_open\":\"go_app\"}}")));
        assertFalse((boolean) SPUtil.get(app, "notificationnew", false));//no extra, no link
    }

    @Test
    public void systemNoticeShowsOnlyForTypeTwoAndFailureResets() {
        // systemtype 2 makes the start show a dialog whose message is the info text.
        serve("/androidconfig.txt", "{\"systemtype\":\"2\",\"info\":\"系统维护中\"}");
        AppRun.start(null);
        assertEquals("系统维护中", String.valueOf(shadowOf(shownDialog()).getMessage()));

        serve("/androidconfig.txt", "{\"systemtype\":\"1\",\"info\":\"\"}");
        // getAppType re-reads the config from the given URL, and its result lands later, hence the
        // wait for systype to become 1.
        MyApplication.getInstance().getAppType(Contants.URL_Config);
        assertTrue(AppRun.pumpUntil(() -> "1".equals(MyApplication.systype), 5000));

        served.clear();
        // With the config gone (404), systype falls back to -1.
        MyApplication.getInstance().getAppType(Contants.URL_Config);
        assertTrue(AppRun.pumpUntil(() -> "-1".equals(MyApplication.systype), 5000));
    }

    @Test
    public void networkLossShowsNoNetworkViewsAndTheirButtonsWork() throws Exception {
        Activity page = AppRun.start(null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, then the connectivity broadcast the app reacts to.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.pump();
        // Before the page reports itself loaded, losing the network swaps the whole root for the
        // no-network view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_root_nonet).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_root).getVisibility());
        // Its roadweb button reloads the WebView, once.
        page.findViewById(R.id.roadweb).performClick();
        assertEquals(1, shadowOf(AppRun.webView()).getReloadInvocations());

        // After isVueLoaded, the same loss (still no active network) shows rl_root_nonet_got_net
        // while rl_root stays visible.
        AppRun.send("{\"type\":\"isVueLoaded\"}");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.pump();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_root_nonet_got_net).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_root).getVisibility());
        // Tapping that view asks for the system settings screen.
        page.findViewById(R.id.rl_root_nonet_got_net).performClick();
        AppRun.pump();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, AppRun.outside.get(AppRun.outside.size() - 1).getAction());
    }

    @Test
    public void crashIsRecordedThenHandedOn() throws Exception {
        AppRun.start(null);
        RuntimeException crash = new RuntimeException("boom");

        // Calls the default handler that the app's start installed, on this thread, as the runtime
        // would for an uncaught exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // Exactly one log file under files/crash, holding the exception's text.
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("java.lang.RuntimeException: boom"));
        // RuntimeException keeps Object's equals, so this checks that the very same exception
        // object was handed on.
        assertEquals(crash, HostApplication.crashed);// the system's handler, which the app's start found
    }
}
