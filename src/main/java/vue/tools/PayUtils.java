/*
 * Sends WeChat pay and login requests through IWXAPI.sendReq. When WeChat refuses a request,
 * wxFailed posts a failed EventBean on the default EventBus in place of WeChat's own answer.
 * Alipay pay and auth run on a new thread, because the SDK calls block until the user finishes.
 * Their result map goes to the given AliHandler as a message tagged SDK_PAY_FLAG or SDK_AUTH_FLAG.
 */
package vue.tools;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.sunboxsoft.oilforyunnanandroid.ali_pay.AliHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import vue.mouble.Bean.EventBean;
import vue.mouble.Bean.WXPayBean;

/**
 * 微信/支付宝：把请求交给 SDK，结果由 SDK 回调（WXPayEntryActivity、WXEntryActivity、AliHandler）；微信不接请求时直接回失败
 */
public class PayUtils {
    public static final String WX_APP_ID = "";//与 MyApplication 注册的一致

    public static void payForWX2(Activity activity, WXPayBean bean) {
        // A null bean fails the same way as a refused request, so the page gets type 2 with false.
        if (bean == null) {
            wxFailed(2);
            return;
        }
        // The app id comes from the order itself rather than WX_APP_ID, and is registered before
        // sending.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.getAppid());
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackages();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        if (!api.sendReq(req)) {
            wxFailed(2);
        }
    }

    public static void wxAuth(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile scope; WeChat echoes state back with its
        // answer.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_auth";
        if (!api.sendReq(req)) {
            wxFailed(4);
        }
    }

    /** 微信不接请求（未安装等）：按微信失败的回答通知页面，2 支付、4 登录 */
    private static void wxFailed(int type) {
        EventBean<String> event = new EventBean<>(type);
        event.setResult(false);
        EventBus.getDefault().post(event);
    }

    public static void aliaAuth(Activity activity, String authInfo, AliHandler handler) {
        aliTask(activity, authInfo, handler, AliHandler.SDK_AUTH_FLAG);
    }

    public static void payForAli(Activity activity, String orderInfo, AliHandler handler) {
        aliTask(activity, orderInfo, handler, AliHandler.SDK_PAY_FLAG);
    }

    private static void aliTask(final Activity activity, final String info, final AliHandler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both SDK calls pass true to show the SDK's loading indicator, and both block
                // this worker thread until done.
                Map<String, String> result = what == AliHandler.SDK_PAY_FLAG
                        ? new PayTask(activity).payV2(info, true)
                        : new AuthTask(activity).authV2(info, true);
                // Without a handler the task still runs, but its result is dropped.
                if (handler != null) {
                    // The message's what carries the flag and its obj carries the result map.
                    handler.obtainMessage(what, result).sendToTarget();
                }
            }
        }).start();
    }
}
