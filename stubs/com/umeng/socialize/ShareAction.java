// Stand-in for the Umeng share SDK: hands the link as text to the platform's app (ACTION_SEND); UMShareAPI reports the result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    static final int REQUEST_CODE = 7001;
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        boolean weixin = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE;
        String pkg = weixin ? "com.tencent.mm" : "com.tencent.mobileqq";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new Throwable((weixin ? "WeChat" : "QQ") + " is not installed"));
            return;
        }
        // Sends the link as plain text through ACTION_SEND in this stub, whereas Umeng shares a
        // web card through the platform's own SDK.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{web.getTitle(), web.getDescription(), web.getUrl()}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(part);// 页面没给的部分不写
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        UMShareAPI.get(activity).remember(platform, listener);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
