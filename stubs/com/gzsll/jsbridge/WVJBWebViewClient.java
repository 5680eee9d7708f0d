// Stand-in for the gzsll JS bridge WebViewClient: injects the page side of the bridge when a page finishes.
package com.gzsll.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVJBWebViewClient extends WebViewClient {

    /**
     * Page handlers get a no-op reply callback here, so replies never reach Java, unlike the
     * library's bridge.
     */
    private static final String SHIM = "(function(){if(window.WebViewJavascriptBridge)return;var h={},r={},n=0;"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='cb_'+(++n);r[m.callbackId]=cb;}WVJBInterface.postMessage(JSON.stringify(m));},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var c=r[m.responseId];delete r[m.responseId];if(c)c(m.responseData);}"
            + "else if(h[m.handlerName]){h[m.handlerName](m.data,function(){});}}};})();";

    public WVJBWebViewClient(WVJBWebView webView) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(SHIM, null);
    }
}
