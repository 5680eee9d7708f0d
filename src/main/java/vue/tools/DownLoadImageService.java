/*
 * A Runnable that downloads one image into a Download subfolder, named by the given md5Name plus a
 * suffix, and reports the outcome through ImageDownLoadCallBack on whichever thread runs it. The
 * transfer itself is done by DownLoadUtils.save.
 */
package vue.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 启动页广告图下载：Download/yingxiao/<md5Name>.jpg 或 .gif（Activity_WebJS.initDataAd 读取）
 */
public class DownLoadImageService implements Runnable {
    private String url;
    private String md5Name;
    private ImageDownLoadCallBack callBack;

    public DownLoadImageService(Context context, String url, String md5Name, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.md5Name = md5Name;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "yingxiao");
        // The result of mkdirs is ignored; if the folder can't be made, save fails and
        // onDownLoadFailed runs.
        dir.mkdirs();
        // Only a url ending in "gif" or "GIF" gives .gif; a url with a query after the name falls
        // to .jpg.
        String suffix = url.endsWith("gif") || url.endsWith("GIF") ? ".gif" : ".jpg";
        if (DownLoadUtils.save(url, new File(dir, md5Name + suffix))) {
            callBack.onDownLoadSuccess();
        } else {
            callBack.onDownLoadFailed();
        }
    }
}
