package vue.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service MyApplication starts at start-up: a started, sticky service that does no work of its own.
 */
public class netService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
