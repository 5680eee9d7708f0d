package vue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.sun.net.httpserver.HttpServer;
import com.sunboxsoft.oilforcnoocandroid.R;
import com.sunboxsoft.oilforcnoocandroid.wxapi.WXEntryActivity;
import com.sunboxsoft.oilforcnoocandroid.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import vue.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayShareChatTest {
    /**
     * Runs after every test, so each test's AppRun.start begins without the page, scripts or
     * intents left by the one before.
     */
    @After
    public void tearDown() {
        AppRun.close();
    }

    /**
     * Cuts the answer out of the last script, which has the form
     * _handleMessageFromJava({"responseId":…,"responseData":X}). It starts 15 characters after the
     * key's opening quote, the length of the quoted key plus its colon, and drops the last two
     * characters, the closing brace and parenthesis. So a false answer gives false, and a string
     * answer keeps its quotes, as in "c0de". It relies on responseData being the last member of
     * the message.
     */
    private static String answer() {
        String s = AppRun.lastScript();
        return s.substring(s.indexOf("\"responseData\":") + 15, s.length() - 2);
    }

    /** Plays WeChat: sends resp to the app's callback activity as WeChat's SDK does; returns the page's answer. */
    private static String wechatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        // resp.toBundle writes the response's fields in the SDK's own layout, so the entry
        // activity can read them back as it would from WeChat.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The target is the app's own package and the given entry class, where WeChat would
        // address its reply.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric this only records the started activity's intent on the top page;
        // nothing is launched.
        MMessageActV2.send(AppRun.top(), args);
        // opened here, not by AppRun: the page's return to the foreground would be the last script
        Robolectric.buildActivity(entry, shadowOf(AppRun.top()).getNextStartedActivityForResult().intent).setup().destroy();
        return answer();
    }

    /**
     * Calls the page's WebViewClient as the WebView would when the page navigates; true means the
     * app handled the URL itself instead of loading it.
     */
    private static boolean openUrl(String url) {
        return shadowOf(AppRun.webView()).getWebViewClient().shouldOverrideUrlLoading(AppRun.webView(), url);
    }

    /** WeChat's public signing certificate, which the SDK checks before it hands WeChat a request. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void wechatPayAndAuthAnswerFalseWhenWeChatRefusesElseFromTheCallbackActivities() throws Exception {
        AppRun.start(null);
        String pay = "{\"type\":\"wechatpay\",\"payinfo\":{\"appid\":\"wx1\",\"partnerid\":\"1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}";
        // Before any WeChat package is installed, a full pay request, a login request and a pay
        // request without payinfo each answer false right after send, with no pumping.
        for (String refused : new String[]{pay, "{\"type\":\"wechatauth\"}", "{\"type\":\"wechatpay\"}"}) {// no WeChat; no payinfo
            AppRun.send(refused);
            assertEquals("false", answer());
        }
        // A package record that passes for WeChat: its name, the certificate the SDK checks, and a
        // pay entry class name in its metadata.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Now the same request is handed on, and the answer is read after a PayResp reaches
        // WXPayEntryActivity. Its errCode defaults to 0, the success code, which gives true.
        AppRun.send(pay);
        assertEquals("true", wechatAnswers(WXPayEntryActivity.class, new PayResp()));

        AppRun.send("{\"type\":\"wechatauth\"}");
        // A login response with a code answers the code as a JSON string, hence the quotes.
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c0de";
        assertEquals("\"c0de\"", wechatAnswers(WXEntryActivity.class, auth));
        // The same Resp keeps its code but now carries ERR_AUTH_DENIED, and the answer is false.
        // So the error code, not the presence of a code, decides the answer.
        AppRun.send("{\"type\":\"wechatauth\"}");
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertEquals("false", wechatAnswers(WXEntryActivity.class, auth));

        // para holds an appid and none of the other pay fields; the app still takes the URL (true)
        // and answers with the toast instead of paying.
        assertTrue(openUrl("app://type=payViaWeChat&para={\"appid\":\"wx1\"}"));
        assertEquals("返回信息有误，无法支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAndAliauthWithoutTheServiceAnswerFailed() throws Exception {
        AppRun.start(null);
        // the SDK refuses a call within 3 s (SystemClock) of the last one as a double request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Without the Alipay app both calls answer false, but not at once. So each send is
        // followed by pumping until the last script changes, up to 30000.
        for (String message : new String[]{"{\"type\":\"alipay\",\"aliPreapy\":\"app_id=1&sign=y\"}", "{\"type\":\"aliauth\",\"infoStr\":\"app_id=1\"}"}) {
            // Kept so that the previous message's answer, still the last script, is not read as
            // this one's.
            String before = AppRun.lastScript();
            AppRun.send(message);
            assertTrue(AppRun.pumpUntil(() -> !before.equals(AppRun.lastScript()), 30000));
            assertEquals("false", answer());
        }
        // An empty para gets the same toast as the bad WeChat payload.
        assertTrue(openUrl("app://type=payViaAlipay&para={}"));
        assertEquals("返回信息有误，无法支付", ShadowToast.getTextOfLatestToast());
    }

    /** The text the last share handed to WeChat. */
    private static String sharedToWeChat() {
        // Removing the last collected intent means the next check sees only a newer one, which the
        // wait for a non-empty list in the share test depends on.
        Intent intent = AppRun.outside.remove(AppRun.outside.size() - 1);
        assertEquals("com.tencent.mm", intent.getPackage());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareDownloadsTheImageThenSharesFromTheDialog() throws Exception {
        // Counts requests for the image, which the share must make exactly once before its dialog
        // shows.
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back when the image URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            downloads.incrementAndGet();
            // Length -1 sends no body, so the download gets an empty image; only the request
            // itself is checked.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AppRun.start(null);
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            // Only a package name this time: the share is checked through the intent aimed at that
            // package, and no signature is given.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
            AppRun.send("{\"type\":\"share\",\"detailurl\":\"https://m.example.com/s\",\"imageurl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.png\"}");
            // The dialog appears only after the download, so this one wait, up to 10000, covers
            // both.
            assertTrue(AppRun.pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            assertEquals(1, downloads.get());
            GridView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
            // Four platforms in the grid; position 0 is the one that ends at WeChat, as the check
            // after the click shows.
            assertEquals(4, platforms.getAdapter().getCount());
            platforms.performItemClick(null, 0, 0);
            AppRun.pump();
            assertEquals("https://m.example.com/s", sharedToWeChat());//no title or text given: the link alone

            // wechatshare goes to WeChat without the dialog; the wait works because the previous
            // intent was already removed.
            AppRun.send("{\"type\":\"wechatshare\",\"detailurl\":\"https://m.example.com/w\"}");
            assertTrue(AppRun.pumpUntil(() -> !AppRun.outside.isEmpty(), 5000));
            // contains, not equals: here the link may come with other text.
            assertTrue(sharedToWeChat().contains("https://m.example.com/w"));

            assertTrue(openUrl("app://type=share&para=" + URLEncoder.encode("{\"linkurl\":\"https://m.example.com/u\"}", "utf-8")));
            AppRun.pump();
            assertTrue(sharedToWeChat().contains("https://m.example.com/u"));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void chatserviceOpensTheChatWithTheGlideImageLoader() throws Exception {
        AppRun.start(null);
        // chatservice opens the chat activity during send, so it is on top with no pumping.
        AppRun.send("{\"type\":\"chatservice\"}");
        assertEquals(MQConversationActivity.class, AppRun.top().getClass());
        ViewGroup content = AppRun.top().findViewById(android.R.id.content);
        // The second child of the content's first view is the icon the chat loads with Glide. Its
        // drawable is set only once the load finishes, so the test waits up to 10000.
        ImageView icon = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertTrue(AppRun.pumpUntil(() -> icon.getDrawable() != null, 10000));
    }
}
