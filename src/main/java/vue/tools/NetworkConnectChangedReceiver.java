/*
 * On each connectivity broadcast, recomputes whether a network is connected, stores the flag in
 * MyApplication.IsConnect, and posts it on the default EventBus in an EventBean with code 101.
 */
package vue.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

import vue.application.MyApplication;
import vue.mouble.Bean.EventBean;

/**
 * 网络变化：记下是否联网，并发 EventBean 101 给页面
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Written before the post, so subscribers that read IsConnect while handling the event see
        // the new value.
        MyApplication.IsConnect = connected;
        EventBean<String> event = new EventBean<>(101);
        event.setResult(connected);
        EventBus.getDefault().post(event);
    }
}
