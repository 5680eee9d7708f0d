/*
 * Handles WeChat pay responses by reusing the parent's intent handling and posting every response
 * as EventBean 2, with result true only for ERR_OK.
 */
package com.sunboxsoft.oilforcnoocandroid.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

import vue.mouble.Bean.EventBean;

/**
 * 微信支付结果：EventBean 2，result 为是否支付成功
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        EventBean<String> event = new EventBean<>(2);
        event.setResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
        EventBus.getDefault().post(event);
    }
}
