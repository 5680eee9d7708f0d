package vue;

import vue.application.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication in this host: the push SDK's channel service, which a device would run from the SDK's
 * own manifest, is not here, so binding to it is refused before the app's start-up begins; and the
 * system's crash handler, which a device installs before the app starts (it ends the process), here
 * keeps the last crash it was handed.
 */
public class HostApplication extends MyApplication {
    public static Throwable crashed;

    @Override
    public void onCreate() {
        shadowOf(this).setThrowInBindService(new SecurityException("no push channel service in this host"));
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
