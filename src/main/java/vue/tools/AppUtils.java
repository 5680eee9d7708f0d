/*
 * Gathers static helpers for app info, hashing, version comparison, permissions, number
 * formatting, installs, settings and a notice dialog. Network checks are delegated to NetUtils.
 */
package vue.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string means the package info could not be found.
            return "";
        }
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system has no status_bar_height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String encodeMD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking gives 0 to 255, so every byte prints as two lowercase hex digits and the
                // result is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // a 比 b 新：逐段按数字比较，缺的段按 0
    public static boolean isNewer(String a, String b) {
        // Each dot-separated segment is compared as a number, so "1.10" is newer than "1.9" (10 >
        // 9). "1.2" and "1.2.0" are equal, and equal versions give false.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = part(pa, i);
            long y = part(pb, i);
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        // Non-digits are removed, so "2b" counts as 2. A segment with no digits, or a missing one,
        // counts as 0, and a digit run past the long range throws NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static boolean isNetworkAvaiable(Context context) {
        // Any state other than 0 from NetUtils counts as connected.
        return NetUtils.getNetworkState(context) != 0;
    }

    public static boolean isWifi(Context context) {
        return NetUtils.isWifiConnected(context);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isAllPermissionGranted(Context context, String[] permissions) {
        // An empty array counts as all granted.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getDoubleDigit(double value) {
        // Locale.US keeps the decimal point a '.', so 3.14159 gives "3.14" on any device.
        return String.format(Locale.US, "%.2f", value);
    }

    public static void setupApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getPermisiionNames(Context context, String[] permissions) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        for (String p : permissions) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            try {
                sb.append(pm.getPermissionInfo(p, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown permission falls back to the text after its last dot, so
                // "android.permission.CAMERA" becomes "CAMERA".
                sb.append(p.substring(p.lastIndexOf('.') + 1));
            }
        }
        return sb.toString();
    }

    public static void openAppDetailSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 系统通知弹框
    public static void showConfirmDialogForsystype(Context context, String message, boolean cancelable, final AlertUtils.IDialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button is "确定", and a null listener just closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
