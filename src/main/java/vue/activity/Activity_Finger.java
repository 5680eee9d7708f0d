/*
 * Builds a minimal fingerprint prompt and reports the outcome as the activity result: 100 on
 * success, -200 on failure, -100 on cancel. The cancel button and the back key both go through
 * cancel().
 */
package vue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vue.tools.FingerprintHelp;

/**
 * 指纹验证页：成功 100，失败 -200，取消 -100
 */
public class Activity_Finger extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView tips = new TextView(this);
        tips.setText("请验证指纹");
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.addView(tips);
        layout.addView(cancel);
        setContentView(layout);

        // The helper's success and failure callbacks each set their result and close the page.
        FingerprintHelp.getInstance(this).start(new FingerprintHelp.FingerprintCallBack() {
            @Override
            public void onSuccess() {
                setResult(100);
                finish();
            }

            @Override
            public void onFail() {
                setResult(-200);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        // The helper is stopped before the page closes.
        FingerprintHelp.getInstance(this).stop();
        setResult(-100);
        finish();
    }
}
