// Stand-in for the Meiqia chat SDK: shows images through the loader the app set.
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.widget.ImageView;

public class MQImage {

    private static MQImageLoader imageLoader;

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }

    public static void displayImage(Activity activity, ImageView imageView, String path, int loadingResId, int failResId, int width, int height, MQImageLoader.MQDisplayImageListener listener) {
        if (imageLoader != null) {
            imageLoader.displayImage(activity, imageView, path, loadingResId, failResId, width, height, listener);
        }
    }
}
