package vue;

import vue.application.MyApplication;

/**
 * MyApplication in this host: the system's crash handler, which a device installs before the app starts
 * (it ends the process), here keeps the last crash it was handed.
 */
public class HostApplication extends MyApplication {
    public static Throwable crashed;

    @Override
    public void onCreate() {
        crashed = null;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                crashed = ex;
            }
        });
        super.onCreate();
    }
}
