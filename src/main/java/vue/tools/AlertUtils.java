/*
 * Shows the app's modal dialogs and forwards button clicks to a listener. AlertDialog buttons
 * dismiss the dialog before the listener runs.
 */
package vue.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;

import vue.bean.VersionBean;
import vue.listener.VersionUpdateListener;

public class AlertUtils {

    public interface IDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static void showConfirmDialogVersion(Context context, VersionBean vb, boolean checkCanceled, final VersionUpdateListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CheckBox checkBox = new CheckBox(builder.getContext());//对话框的主题，文字才看得清
        checkBox.setText("不再提醒");
        builder.setTitle("发现新版本" + vb.appVersion)
                .setMessage(vb.content)
                .setCancelable(vb.upgrade != 1)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checkbox state is always read. When it was not attached because
                        // checkCanceled was false, it stays unticked and onCancel gets false.
                        listener.onCancel(checkBox.isChecked());
                    }
                });
        if (checkCanceled) {
            builder.setView(checkBox);
        }
        builder.show();
    }

    public static void showConfirmDialog(Context context, String message, boolean isForce, final IDialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(!isForce)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public static void showPermissionDialog(Context context, String message, final IDialogClickListener listener) {
        // This dialog stays cancelable, so dismissing it with back calls neither listener method.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    // 指纹验证中的弹框，只能用“取消”关闭
    public static Dialog showFingerpringDialog(Context context, String message, final IDialogClickListener listener) {
        // The dialog is returned so the caller can close it when verification ends. A null or
        // empty message falls back to the default prompt.
        return new AlertDialog.Builder(context)
                .setMessage(TextUtils.isEmpty(message) ? "请验证指纹" : message)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
