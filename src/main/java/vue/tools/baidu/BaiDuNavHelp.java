package vue.tools.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 把路线交给百度地图 App 导航
 */
public class BaiDuNavHelp {
    private Activity activity;
    private AlertDialog dialog;

    public BaiDuNavHelp(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void routeplanToNavi(String startLng, String startLat, String endLng, String endLat) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Coordinates go latitude first, the reverse of the parameter order, so origin reads
        // "startLat,startLng".
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + startLat + "," + startLng
                + "&destination=" + endLat + "," + endLng + "&coord_type=bd09ll&mode=driving");
        try {
            // If no installed app handles the scheme, startActivity throws and a short toast says
            // so.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }
}
