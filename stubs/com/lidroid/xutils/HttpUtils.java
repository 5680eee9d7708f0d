// Stand-in for xUtils' HttpUtils: real HTTP (HttpURLConnection) on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpUtils(int connTimeoutMillis) {
        timeout = connTimeoutMillis;
    }

    /**
     * autoResume and autoRename are ignored in this stub, so each download starts from byte zero
     * under the target name, whereas xUtils resumes a partial file and can rename it from the
     * response.
     */
    public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        post(handler, callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection conn = open(url, null);
                final long total = conn.getContentLengthLong();
                long current = 0;
                long lastPost = 0;
                File file = new File(target);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (handler.isCancelled()) {
                            return;
                        }
                        out.write(buf, 0, n);
                        current += n;
                        // 进度最多每 200ms 报一次
                        if (System.currentTimeMillis() - lastPost >= 200 || current == total) {
                            lastPost = System.currentTimeMillis();
                            final long cur = current;
                            post(handler, () -> callBack.onLoading(total, cur, false));
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                post(handler, () -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (Exception e) {
                fail(handler, callBack, e);
            }
        }).start();
        return handler;
    }

    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, RequestParams params, final RequestCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<>();
        final String query = params == null ? "" : params.getQueryString();
        post(handler, callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection conn = method == HttpRequest.HttpMethod.POST ? open(url, query)
                        : open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1 && !handler.isCancelled()) {
                        body.write(buf, 0, n);
                    }
                } finally {
                    conn.disconnect();
                }
                final String text = body.toString("UTF-8");
                post(handler, () -> callBack.onSuccess(new ResponseInfo<>(text)));
            } catch (Exception e) {
                fail(handler, callBack, e);
            }
        }).start();
        return handler;
    }

    // form 不为 null 时 POST 表单；非 2xx 视为失败
    private HttpURLConnection open(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (form != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
        return conn;
    }

    private static <T> void fail(HttpHandler<T> handler, final RequestCallBack<T> callBack, final Exception e) {
        post(handler, () -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
    }

    // 主线程回调；cancel 之后不再回调
    private static void post(final HttpHandler<?> handler, final Runnable r) {
        // A cancelled request just goes silent in this stub, whereas xUtils reports cancellation
        // through the callback's onCancelled.
        MAIN.post(() -> {
            if (!handler.isCancelled()) {
                r.run();
            }
        });
    }
}
