// Stand-in for the gzsll JS bridge WebView: page and native call each other's named handlers with JSON messages.
package com.gzsll.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> handlers = new HashMap<>();

    public WVJBWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavascriptBridge(this), "WVJBInterface");
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name) {
        callHandler(name, null);
    }

    public void callHandler(String name, Object data) {
        try {
            send(new JSONObject().put("handlerName", name).put("data", toJson(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(JSONObject msg) {
        final String js = "WebViewJavascriptBridge._handleMessageFromJava(" + msg + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            MAIN.post(() -> evaluateJavascript(js, null));
        }
    }

    private static Object toJson(Object data) {
        if (data == null) {
            return JSONObject.NULL;
        } else if (data instanceof Map) {
            return new JSONObject((Map<?, ?>) data);
        } else if (data instanceof Collection) {
            return new JSONArray((Collection<?>) data);
        }
        return data;
    }

    // 页面消息 {"handlerName","data","callbackId"} 的入口（JS 线程），交给主线程上注册的 handler
    public static class JavascriptBridge {
        private final WVJBWebView webView;

        public JavascriptBridge(WVJBWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void postMessage(String json) {
            MAIN.post(() -> {
                try {
                    JSONObject msg = new JSONObject(json);
                    WVJBHandler handler = webView.handlers.get(msg.optString("handlerName"));
                    if (handler == null) {
                        return;
                    }
                    Object data = msg.opt("data");
                    final String callbackId = msg.has("callbackId") ? msg.getString("callbackId") : null;
                    handler.request(data == null || data == JSONObject.NULL ? null : data.toString(), response -> {
                        if (callbackId == null) {
                            return;
                        }
                        try {
                            webView.send(new JSONObject().put("responseId", callbackId).put("responseData", toJson(response)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
