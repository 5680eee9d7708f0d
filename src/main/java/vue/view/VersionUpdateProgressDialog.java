/*
 * Shows an APK download's progress as a horizontal bar, a status line, an action button and a
 * cancel button, all built in code. updateState both redraws and records the state, and the action
 * button's click reads that state to choose reDownLoad or imediatelyUpdate; cancel always calls
 * operate.cancel. The caller drives it by calling updateState as the download moves on.
 */
package vue.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sunboxsoft.oilforcnoocandroid.R;

/**
 * The APK download's progress. updateState: 1 started, 2 downloading (percent), 3 failed (re-download),
 * 4 done (update now).
 */
public class VersionUpdateProgressDialog extends Dialog {

    public interface VersionUpdateOperate {
        void reDownLoad();

        void imediatelyUpdate();

        void cancel();
    }

    private ProgressBar progressBar;
    private TextView tv_progress;
    private Button bt_action;
    /**
     * Last state passed to updateState; 0 until the first call, when the action button does
     * nothing.
     */
    private int state;

    public VersionUpdateProgressDialog(Context context, final VersionUpdateOperate operate) {
        super(context, R.style.CustomAlertDialog);
        // Back and outside touches can't close it, so the user leaves only through the buttons.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        tv_progress = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        bt_action = new Button(context);
        bt_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 3) {
                    operate.reDownLoad();
                } else if (state == 4) {
                    operate.imediatelyUpdate();
                }
            }
        });
        Button bt_cancel = new Button(context);
        bt_cancel.setText("取消");
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate.cancel();
            }
        });
        layout.addView(tv_progress);
        layout.addView(progressBar);
        layout.addView(bt_action);
        layout.addView(bt_cancel);
        setContentView(layout);
    }

    public void updateState(int state, String percent) {
        this.state = state;
        // percent must parse as a number; it is truncated, so "42.7" sets the bar to 42 of 100.
        progressBar.setProgress((int) Double.parseDouble(percent));
        // The action button appears only in the end states 3 and 4; any other state shows "下载中"
        // with the percent text.
        bt_action.setVisibility(state == 3 || state == 4 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 3:
                tv_progress.setText("下载失败");
                bt_action.setText("重新下载");
                break;
            case 4:
                tv_progress.setText("下载完成");
                bt_action.setText("立即升级");
                break;
            default:
                tv_progress.setText("下载中 " + percent + "%");
                break;
        }
    }
}
