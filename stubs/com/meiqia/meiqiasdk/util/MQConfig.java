// Stand-in for the Meiqia chat SDK (no server here): init checks the app key and hands out a client id; UI settings.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onFailure(-1, "Meiqia app key is empty");
        } else {
            callback.onSuccess(UUID.randomUUID().toString());
        }
    }

    public static class ui {
        public static MQTitleGravity titleGravity = MQTitleGravity.CENTER;

        public enum MQTitleGravity {
            LEFT, CENTER
        }
    }
}
