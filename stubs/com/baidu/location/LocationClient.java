// Stand-in for the Baidu location SDK (a device): asks the platform's LocationManager and Geocoder instead.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu's client takes its scan interval and coordinate type from LocationClientOption. This stub
 * has no options: each start() gives at most one fix, in the platform's own latitude and
 * longitude.
 */
public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean started;
    private final LocationListener update = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locate(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    // 取最近一次的位置（GPS，再网络），没有则向平台要一次；有则在后台线程反查地址，结果回到主线程
    public void start() {
        started = true;
        Location last = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last == null) {
                String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                lm.requestSingleUpdate(provider, update, Looper.getMainLooper());
                return;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        locate(last);
    }

    private void locate(final Location loc) {
        if (loc == null) {
            deliver(null);
            return;
        }
        new Thread(() -> {
            BDLocation bd = new BDLocation();
            bd.setLatitude(loc.getLatitude());
            bd.setLongitude(loc.getLongitude());
            try {
                List<Address> list = new Geocoder(context).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    bd.setCountry(a.getCountryName());
                    bd.setProvince(a.getAdminArea());
                    bd.setCity(a.getLocality());
                    bd.setDistrict(a.getSubLocality());
                    bd.setStreet(a.getThoroughfare());
                    bd.setAddrStr(a.getAddressLine(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deliver(bd);
        }).start();
    }

    public void stop() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(update);
    }

    private void deliver(final BDLocation location) {
        main.post(() -> {
            if (started) {
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
