// Stand-in for the Meiqia chat SDK: the image loader the app plugs in.
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public abstract class MQImageLoader {

    public interface MQDisplayImageListener {
        void onSuccess(View view, String path);
    }

    public abstract void displayImage(Activity activity, ImageView imageView, String path, int loadingResId, int failResId, int width, int height, MQDisplayImageListener listener);
}
