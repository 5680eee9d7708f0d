package vue.view;

import android.content.Context;

import com.gzsll.jsbridge.WVJBWebView;

/**
 * The web view every page shows its web app in.
 */
public class VueWebView extends WVJBWebView {
    public VueWebView(Context context) {
        super(context);
    }
}
