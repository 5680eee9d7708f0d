package vue.application;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open pages; every Vue_BaseActivity joins it in onCreate and leaves it in onDestroy.
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the page from the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the top page.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public boolean canBack() {
        return activityStack.size() > 1;
    }

    /**
     * Keeps the pages up to stack index and finishes the ones above; -1 just goes back one page.
     */
    public void finishActivityForIndex(int index) {
        if (index < 0) {
            finishActivity();
            return;
        }
        while (activityStack.size() > index + 1) {
            finishActivity();
        }
    }

    /**
     * Finishes the page under the top one.
     */
    public void finishUpActivity() {
        if (activityStack.size() > 1) {
            finishActivity(activityStack.get(activityStack.size() - 2));
        }
    }

    /**
     * Goes back to the first page.
     */
    public void finishActivityForBottom() {
        finishActivityForIndex(0);
    }

    public void turnBackForIndex(String index) {
        finishActivityForIndex(Integer.parseInt(index));
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity();
        }
    }

    public void AppExit(Context context) {
        finishAllActivity();
    }
}
