package vue.tools;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.sunboxsoft.oilforyunnanandroid.ali_pay.AliHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import vue.mouble.Bean.WXPayBean;

/**
 * 微信/支付宝：只把请求交给 SDK，结果由 SDK 回调（WXPayEntryActivity、WXEntryActivity、AliHandler）
 */
public class PayUtils {
    public static final String WX_APP_ID = "";//与 MyApplication 注册的一致

    public static void payForWX2(Activity activity, WXPayBean bean) {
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
        api.sendReq(req);
    }

    public static void wxAuth(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_auth";
        api.sendReq(req);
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
                Map<String, String> result = what == AliHandler.SDK_PAY_FLAG
                        ? new PayTask(activity).payV2(info, true)
                        : new AuthTask(activity).authV2(info, true);
                if (handler != null) {
                    handler.obtainMessage(what, result).sendToTarget();
                }
            }
        }).start();
    }
}
