package vue;

import vue.application.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication in this host: the push SDK's channel service, which a device would run from the SDK's
 * own manifest, is not here, so binding to it is refused before the app's start-up begins.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        shadowOf(this).setThrowInBindService(new SecurityException("no push channel service in this host"));
        super.onCreate();
    }
}
