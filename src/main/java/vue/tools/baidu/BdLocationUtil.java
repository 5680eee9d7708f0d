/*
 * Requests a location from the Baidu location SDK and hands the first result to a listener. Each
 * call builds a new LocationClient on the application context, registers a callback that stops the
 * client and then reports, and starts it; a null result goes to myLocation2.
 */
package vue.tools.baidu;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import vue.application.MyApplication;

/**
 * 单次定位：拿到结果后停止
 */
public class BdLocationUtil {
    private static BdLocationUtil instance;

    public interface MyLocationListener {
        void myLocation(BDLocation location);

        void myLocation2();//没有定位结果
    }

    /**
     * Created on first use; it keeps no state of its own, so each request is independent.
     */
    public static BdLocationUtil getInstance() {
        if (instance == null) {
            instance = new BdLocationUtil();
        }
        return instance;
    }

    public void requestLocation(final MyLocationListener listener) {
        final LocationClient client = new LocationClient(MyApplication.mContext);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping first keeps each client to one answer.
                client.stop();
                if (location != null) {
                    listener.myLocation(location);
                } else {
                    listener.myLocation2();
                }
            }
        });
        client.start();
    }
}
