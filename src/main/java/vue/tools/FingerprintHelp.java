/*
 * Wraps FingerprintManagerCompat behind a lazily made, process-wide instance so that one
 * fingerprint scan runs at a time. start cancels any running scan before it begins another. Each
 * scan's callbacks check their own cancellation signal, so after stop or a newer start the older
 * callbacks stay silent.
 */
package vue.tools;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

public class FingerprintHelp {
    private static FingerprintHelp instance;
    private FingerprintManagerCompat manager;
    private CancellationSignal signal;

    public interface FingerprintCallBack {
        void onSuccess();

        void onFail();
    }

    private FingerprintHelp(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public static FingerprintHelp getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, since the instance outlives any one activity.
            instance = new FingerprintHelp(context.getApplicationContext());
        }
        return instance;
    }

    public void start(final FingerprintCallBack callBack) {
        stop();
        // Kept in a local as well as the field, so the callbacks test their own scan's signal even
        // after the field moves to a newer scan or is cleared.
        final CancellationSignal current = new CancellationSignal();
        signal = current;
        manager.authenticate(null, 0, current, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (!current.isCanceled()) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed attempt (an unrecognized finger) reports onFail while the scan keeps
                // going, so onFail can fire more than once per start.
                if (!current.isCanceled()) {
                    callBack.onFail();
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (!current.isCanceled()) {//stop() 之后不再回调
                    callBack.onFail();
                }
            }
        }, null);
    }

    public void stop() {
        if (signal != null) {
            signal.cancel();
            // Clearing the field makes a second stop a no-op.
            signal = null;
        }
    }
}
