/*
 * Turns Alipay SDK result maps, sent as messages, into callbacks on the main thread. Pay and auth
 * results are told apart by msg.what; messages with any other what are ignored.
 */
package com.sunboxsoft.oilforyunnanandroid.ali_pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝 SDK 结果（主线程）：resultStatus 9000 为成功；授权还要 result 里 result_code=200
 */
public class AliHandler extends Handler {
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 2;
    private AliCallBack callBack;

    public interface AliCallBack {
        void onPaySuccess();

        void onAuthSuccess(String authInfo);

        void onFail();
    }

    public AliHandler(AliCallBack callBack) {
        super(Looper.getMainLooper());
        this.callBack = callBack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // A null obj becomes an empty map, so resultStatus is missing and the call ends in onFail.
        Map<String, String> result = msg.obj == null ? new HashMap<String, String>() : (Map<String, String>) msg.obj;
        boolean ok = "9000".equals(result.get("resultStatus"));
        if (msg.what == SDK_PAY_FLAG) {
            if (ok) {
                callBack.onPaySuccess();
            } else {
                callBack.onFail();
            }
        } else if (msg.what == SDK_AUTH_FLAG) {
            // result 形如 success=true&result_code=200&auth_code=xxx&...
            Map<String, String> fields = new HashMap<>();
            String text = result.get("result");
            if (text != null) {
                for (String pair : text.split("&")) {
                    int i = pair.indexOf('=');
                    // Only the first '=' splits a pair, so values may contain '='. A pair with no
                    // key or no '=' is skipped, and a repeated key keeps its last value.
                    if (i > 0) {
                        fields.put(pair.substring(0, i), pair.substring(i + 1));
                    }
                }
            }
            String authCode = fields.get("auth_code");
            if (ok && "200".equals(fields.get("result_code")) && authCode != null) {
                callBack.onAuthSuccess(authCode);
            } else {
                callBack.onFail();
            }
        }
    }
}
