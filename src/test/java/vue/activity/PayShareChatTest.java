package vue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
    @After
    public void tearDown() {
        AppRun.close();
    }

    private static String answer() {
        String s = AppRun.lastScript();
        return s.substring(s.indexOf("\"responseData\":") + 15, s.length() - 2);
    }

    /** Plays WeChat: sends resp to the app's callback activity as WeChat's SDK does; returns the page's answer. */
    private static String wechatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(AppRun.top(), args);
        // opened here, not by AppRun: the page's return to the foreground would be the last script
        Robolectric.buildActivity(entry, shadowOf(AppRun.top()).getNextStartedActivityForResult().intent).setup().destroy();
        return answer();
    }

    private static boolean openUrl(String url) {
        return shadowOf(AppRun.webView()).getWebViewClient().shouldOverrideUrlLoading(AppRun.webView(), url);
    }

    @Test
    public void wechatPayAndAuthAnswerThePageFromTheCallbackActivities() throws Exception {
        AppRun.start(null);
        String pay = "{\"type\":\"wechatpay\",\"payinfo\":{\"appid\":\"wx1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\"}}";
        assertEquals("Sign=WXPay", vue.tools.GsonUtil.GsonToBean(pay, vue.mouble.Bean.BridgeBean.class).getWxPayBean().getPackages());
        AppRun.send(pay);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals("false", wechatAnswers(WXPayEntryActivity.class, cancelled));
        AppRun.send(pay);
        assertEquals("true", wechatAnswers(WXPayEntryActivity.class, new PayResp()));

        AppRun.send("{\"type\":\"wechatauth\"}");
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c0de";
        assertEquals("\"c0de\"", wechatAnswers(WXEntryActivity.class, auth));
        AppRun.send("{\"type\":\"wechatauth\"}");
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertEquals("false", wechatAnswers(WXEntryActivity.class, auth));

        assertTrue(openUrl("app://type=payViaWeChat&para={\"appid\":\"wx1\"}"));
        assertEquals("返回信息有误，无法支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAndAliauthWithoutTheServiceAnswerFailed() throws Exception {
        AppRun.start(null);
        // the SDK refuses a call within 3 s (SystemClock) of the last one as a double request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (String message : new String[]{"{\"type\":\"alipay\",\"aliPreapy\":\"app_id=1&sign=y\"}", "{\"type\":\"aliauth\",\"infoStr\":\"app_id=1\"}"}) {
            String before = AppRun.lastScript();
            AppRun.send(message);
            assertTrue(AppRun.pumpUntil(() -> !before.equals(AppRun.lastScript()), 30000));
            assertEquals("false", answer());
        }
        assertTrue(openUrl("app://type=payViaAlipay&para={}"));
        assertEquals("返回信息有误，无法支付", ShadowToast.getTextOfLatestToast());
    }

    /** The app the last share went to answers resultCode; returns the toast shown. */
    private static String shareAppAnswers(int resultCode, String link) {
        Intent intent = AppRun.outside.remove(AppRun.outside.size() - 1);
        assertEquals("com.tencent.mm", intent.getPackage());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        shadowOf(AppRun.top()).receiveResult(intent, resultCode, null);
        AppRun.pump();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareDownloadsTheImageThenSharesFromTheDialog() throws Exception {
        AtomicInteger downloads = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AppRun.start(null);
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
            AppRun.send("{\"type\":\"share\",\"detailurl\":\"https://m.example.com/s\",\"imageurl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.png\"}");
            assertTrue(AppRun.pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            assertEquals(1, downloads.get());
            GridView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
            assertEquals(4, platforms.getAdapter().getCount());
            platforms.performItemClick(null, 2, 2);
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
            platforms.performItemClick(null, 0, 0);
            AppRun.pump();
            assertEquals("分享成功", shareAppAnswers(Activity.RESULT_OK, "https://m.example.com/s"));

            AppRun.send("{\"type\":\"wechatshare\",\"detailurl\":\"https://m.example.com/w\"}");
            assertTrue(AppRun.pumpUntil(() -> !AppRun.outside.isEmpty(), 5000));
            assertEquals("已取消", shareAppAnswers(Activity.RESULT_CANCELED, "https://m.example.com/w"));

            assertTrue(openUrl("app://type=share&para=" + URLEncoder.encode("{\"linkurl\":\"https://m.example.com/u\"}", "utf-8")));
            AppRun.pump();
            assertEquals("分享成功", shareAppAnswers(Activity.RESULT_OK, "https://m.example.com/u"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void chatserviceOpensTheChatWithTheGlideImageLoader() throws Exception {
        AppRun.start(null);
        AppRun.send("{\"type\":\"chatservice\"}");
        assertEquals(MQConversationActivity.class, AppRun.top().getClass());
        ViewGroup content = AppRun.top().findViewById(android.R.id.content);
        ImageView icon = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertTrue(AppRun.pumpUntil(() -> icon.getDrawable() != null, 10000));
    }
}
