/*
 * Downloads a URL's body to a file over HttpURLConnection. downLoadFile runs save on a new thread
 * and posts the result to a callback on the main thread. DownLoadImageService calls save directly,
 * on its own thread.
 */
package vue.tools;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils {

    public interface DownLoadCallBack {
        void onSuccess(String path);

        void onFile();//下载失败
    }

    /**
     * 后台下载到公共 Download 目录，文件名取 url 最后一段；回调在主线程
     */
    public static void downLoadFile(final String url, final DownLoadCallBack callBack) {
        // The Handler is bound to the main looper rather than the caller's, so downLoadFile works
        // when called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
                if (!TextUtils.isEmpty(name)) {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    dir.mkdirs();
                    // Keeps only the part after the last slash, since the decoded segment may
                    // contain one.
                    File file = new File(dir, new File(name).getName());
                    if (save(url, file)) {
                        path = file.getAbsolutePath();
                    }
                }
                // With no callback the download still happens; only the reply is skipped.
                if (callBack == null) {
                    return;
                }
                // Copies path into a final local so the posted Runnable can read it.
                final String result = path;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFile();
                        }
                    }
                });
            }
        }).start();
    }

    /** 同步下载 url 到 file，成功返回 true（失败时删掉残留文件） */
    static boolean save(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, such as 404, counts as failure before the file is opened,
            // so nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            // Removes a partly written file so a failed download leaves no truncated copy.
            file.delete();
            return false;
        } finally {
            // Runs on every path (success, non-200 and exception alike), so the connection is
            // always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
