/*
 * Drives the app's activity stack by hand in Robolectric. open builds each started page with
 * setup(), pausing the page below before and stopping it after, and records its request code in
 * requests, kept in step with pages; pumpUntil idles the main looper, opens what the top page
 * started and tears down finished pages, passing results down. The lists and callbackId are
 * static, so they outlive a test; start and close reset the lists. send posts a bridge message
 * straight to the web view's JavaScript interface.
 */
package vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzsll.jsbridge.WVJBWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android would and plays the page's part: feeds the bridge handler
 * "phonebridge" the messages of the file named by -Dmessages (one JSON object a line) and prints what the
 * page and the user would see. Run it with the README's start command; tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /** The open pages, bottom first, with the request code each was started for and who started it. */
    public static final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    /**
     * Entry i is the request code page i was opened with, -1 for the launcher and plain starts.
     */
    private static final List<int[]> requests = new ArrayList<>();
    /** Intents started that no activity of the app handles. */
    public static final List<Intent> outside = new ArrayList<>();
    /**
     * Never reset, so ids keep counting cb_1, cb_2 and on across sends and tests.
     */
    private static int callbackId;

    /** Starts the launcher activity of the manifest with the extras of intent (may be null). */
    public static Activity start(Intent extras) {
        // Clears the lists without destroying controllers, so a test that opened pages calls close
        // first.
        pages.clear();
        requests.clear();
        outside.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        open(launch, -1);
        pump();
        return top();
    }

    /** Closes every page, so the next test starts with an empty page stack. */
    public static void close() {
        // Top down; only the top page is resumed, so only it is paused and stopped before destroy.
        for (int i = pages.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> page = pages.get(i);
            if (i == pages.size() - 1) {
                page.pause().stop();
            }
            page.destroy();
        }
        pages.clear();
        requests.clear();
    }

    public static Activity top() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1).get();
    }

    /** The page's web view on the top page. */
    public static WVJBWebView webView() {
        return find(top().getWindow().getDecorView());
    }

    /**
     * Depth-first, returning the first WVJBWebView in child order, or null when the tree has none.
     */
    private static WVJBWebView find(View view) {
        if (view instanceof WVJBWebView) {
            return (WVJBWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WVJBWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends data to the handler "phonebridge" as the page's script does, and returns the script the page
     * got back last (its response carries the message's callback id).
     */
    public static String send(String data) throws Exception {
        // data must be JSON object text; tests pass single-quoted JSON, which org.json's parser
        // accepts.
        JSONObject message = new JSONObject();
        message.put("handlerName", "phonebridge");
        message.put("data", new JSONObject(data));
        message.put("callbackId", "cb_" + (++callbackId));
        // Calls the object registered as WVJBInterface directly, as the page's script would, so
        // the app's handler runs without a script engine.
        WVJBWebView.JavascriptBridge bridge = (WVJBWebView.JavascriptBridge) shadowOf(webView()).getJavascriptInterface("WVJBInterface");
        bridge.postMessage(message.toString());
        pump();
        // If the handler hasn't answered within the pump this is an older script, so callers
        // compare or wait.
        return lastScript();
    }

    public static String lastScript() {
        WVJBWebView webView = top() == null ? null : webView();
        return webView == null ? null : shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Runs the main looper a few rounds, as Android would: opens started pages, closes finished ones. */
    public static void pump() {
        pumpUntil(() -> false, 300);
    }

    /**
     * Returns true once done holds after a round, false when millis have passed or the thread is
     * interrupted. Each round idles the looper and syncs the page stack before checking; the 20 ms
     * sleep lets worker threads post to the looper. A done that is always true gives exactly one
     * round.
     */
    public static boolean pumpUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            openStarted();
            closeFinished();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    private static void openStarted() {
        // Drains only the page on top when the round began, plain startActivity calls included
        // with code -1; pages it opens are drained next round.
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(top).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode);
        }
    }

    /**
     * Only explicit intents for a class the app's manifest resolves become pages; the rest,
     * permission requests and other apps' actions among them, land in outside for tests to answer.
     */
    @SuppressWarnings("unchecked")
    private static void open(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Activity> page = null;
        if (intent.getComponent() != null && app.getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                page = null;
            }
        }
        if (page == null) {
            if (Boolean.getBoolean("grant") && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                // -Dgrant=true: the user allows what the app asks
                shadowOf(app).grantPermissions(intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
            }
            outside.add(intent);
            return;
        }
        ActivityController<? extends Activity> previous = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        pages.add(Robolectric.buildActivity(page, intent).setup());
        requests.add(new int[]{requestCode});
        // webView() now looks at the new top; only a page holding a bridge web view gets the load
        // callbacks, with the URL it last asked to load.
        WVJBWebView webView = webView();
        if (webView != null) {
            // the web view's engine: the page has loaded
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        }
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    /**
     * Walks top down so removing index i leaves lower indexes valid. Each finishing page is paused
     * if on top, removed with its request code, passes its result down when one is due, brings the
     * page below back if that is now on top, then is stopped and destroyed.
     */
    private static void closeFinished() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> page = pages.get(i);
            if (!page.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == pages.size() - 1;
            if (wasTop) {
                page.pause();
            }
            pages.remove(i);
            // receiveResult matches the finished page's starting intent to find the request code,
            // so the stored code only decides whether a result is due; -1 sends none.
            int requestCode = requests.remove(i)[0];
            ActivityController<? extends Activity> below = i > 0 ? pages.get(i - 1) : null;
            if (below != null && requestCode >= 0) {
                ShadowActivity shadow = shadowOf(page.get());
                shadowOf(below.get()).receiveResult(page.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && below != null && !below.get().isFinishing()) {
                below.restart().resume();
            }
            if (wasTop) {
                page.stop();
            }
            page.destroy();
        }
    }

    /** The text of the latest toast, and of the dialog on screen. */
    public static String shown() {
        // Reads "toast: null" before any toast; the dialog part is added only while the latest
        // dialog shows, with title and message for an AlertDialog and the class name otherwise,
        // e.g. vue.view.ProgressHUD.
        String text = "toast: " + ShadowToast.getTextOfLatestToast();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text += ", dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage() : dialog.getClass().getName());
        }
        return text;
    }

    /**
     * Renders the top page's window at full display size and writes a PNG to target/run/<name>.png
     * under the working directory, making the folder; real drawing needs the class's native
     * graphics mode.
     */
    public static File screenshot(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/run/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Prints one step: top page class and page count, each intent sent outside since the last
     * report, which are then forgotten, and shown().
     */
    private static void report(String what) {
        System.out.println(what);
        System.out.println("  top: " + (top() == null ? null : top().getClass().getName()) + ", pages: " + pages.size());
        for (Intent intent : outside) {
            System.out.println("  started outside the app: " + intent);
        }
        outside.clear();
        System.out.println("  " + shown());
    }

    /**
     * Starts the app, screenshots and reports, then sends each non-blank line of the messages file
     * and reports what the page got; without -Dmessages only start and end are printed.
     */
    @Test
    public void run() throws Exception {
        String messages = System.getProperty("messages");
        start(null);
        System.out.println("loaded: " + shadowOf(webView()).getLastLoadedUrl());
        System.out.println("screenshot: " + screenshot("start"));
        report("start");
        if (messages != null) {
            for (String line : Files.readAllLines(new File(messages).toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("message: " + line);
                if (top() == null || webView() == null) {
                    System.out.println("  no web page on top to send it");
                    continue;
                }
                String before = lastScript();
                send(line);
                // the clock runs on for a few seconds, as on a device
                for (int i = 0; i < 35; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    pumpUntil(() -> true, 0);
                    Thread.sleep(50);
                }
                String script = lastScript();
                // Compared with the script seen before sending, since lastScript keeps returning
                // the latest even when it came from an earlier message.
                report("  page got: " + (script == null || script.equals(before) ? "nothing" : script));
            }
        }
        // The pages may have closed; then this prints null and no end screenshot is taken.
        System.out.println("loaded: " + (top() == null || webView() == null ? null : shadowOf(webView()).getLastLoadedUrl()));
        if (top() != null) {
            System.out.println("screenshot: " + screenshot("end"));
        }
    }
}
