package vue;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The app's contexts in this host: the push SDK's channel service, which a device would run from the SDK's
 * own manifest, is not here, so binding to it is refused; also when the SDK's threads of an earlier test
 * ask before the next test's app has started.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HostContext extends ShadowContextImpl {
    @Override
    @Implementation
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        throw new SecurityException("no push channel service in this host");
    }
}
