/*
 * Restarts the web UI: it finishes every page in AppManager's stack, then opens Activity_WebJS
 * with all of this intent's extras copied. It closes itself with no transition animation.
 */
package vue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vue.application.AppManager;

/**
 * resetpage: closes every page, then opens Activity_WebJS with this intent's extras.
 */
public class Activity_Empty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(this, Activity_WebJS.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
