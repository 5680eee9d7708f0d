/*
 * Builds a modal spinner dialog entirely in code: show lays out a vertical, centred spinner with a
 * text line only for a non-empty message, sets cancel behaviour, shows the dialog and returns it
 * for the caller to dismiss later. Its look comes from the ProgressHUD theme passed to the
 * constructor.
 */
package vue.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sunboxsoft.oilforcnoocandroid.R;

/**
 * A small modal spinner with an optional message.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 40 raw pixels per side, not scaled by screen density.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            layout.addView(textView);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // The listener is reached only when cancelable is true and the user cancels.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
