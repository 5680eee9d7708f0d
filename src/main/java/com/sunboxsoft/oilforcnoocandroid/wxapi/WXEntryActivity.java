/*
 * Receives WeChat SDK responses in a page with no UI that closes as soon as the intent is handled.
 * A login response (SendAuth.Resp) becomes EventBean 3 carrying the auth code in otherMessage, or
 * EventBean 4 with result false. Any other response is broadcast as "sendauthresult" with its
 * errCode in the "errcode" extra.
 */
package com.sunboxsoft.oilforcnoocandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import vue.mouble.Bean.EventBean;
import vue.tools.PayUtils;

/**
 * 微信登录：成功 EventBean 3（code），失败 EventBean 4；分享结果发广播 sendauthresult
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayUtils.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so a reused instance handles the latest response
        // rather than the one it was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            EventBean<String> event;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                event = new EventBean<>(3);
                event.setOtherMessage(((SendAuth.Resp) resp).code);
            } else {
                event = new EventBean<>(4);
                event.setResult(false);
            }
            EventBus.getDefault().post(event);
        } else {
            sendBroadcast(new Intent("sendauthresult").putExtra("errcode", resp.errCode));
        }
    }
}
