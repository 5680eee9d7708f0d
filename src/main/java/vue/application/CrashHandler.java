/*
 * Records uncaught exceptions to crash/crash-<millis>.log under the app's files directory, then
 * chains to the handler that was installed before it. init must run first, because
 * uncaughtException uses the stored context.
 */
package vue.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Records an uncaught exception with the app and device versions in crash/ of the app's files,
 * then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, Application application) {
        mContext = context;
        // The previous default handler is saved before this one replaces it, so it can still be
        // called.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
            writer.println("app " + vue.tools.AppUtils.getVersionName(mContext) + ", android " + Build.VERSION.RELEASE + ", " + Build.MODEL);
            ex.printStackTrace(writer);
        } catch (Exception e) {
            // A failed write is only logged, so the previous handler still runs.
            Log.e("CrashHandler", "crash log not written", e);
        }
        // Without a previous handler the method just returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
