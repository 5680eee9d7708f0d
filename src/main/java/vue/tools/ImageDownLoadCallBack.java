/*
 * DownLoadImageService calls one of these at the end of each run.
 */
package vue.tools;

public interface ImageDownLoadCallBack {
    void onDownLoadSuccess();

    void onDownLoadFailed();
}
