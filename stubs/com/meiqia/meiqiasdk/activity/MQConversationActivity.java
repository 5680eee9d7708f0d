// Stand-in for the Meiqia chat screen (no chat service here): title, app icon and the client info.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.util.Map;

public class MQConversationActivity extends Activity {

    public static final String CLIENT_INFO = "clientInfo";

    /**
     * Shows only a title, the app icon and the client info as text, with no chat, unlike the
     * Meiqia SDK screen, which connects to its chat service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setTextSize(18);
        title.setGravity(MQConfig.ui.titleGravity == MQConfig.ui.MQTitleGravity.LEFT ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(this);
        layout.addView(icon, new LinearLayout.LayoutParams(120, 120));
        MQImage.displayImage(this, icon, "android.resource://" + getPackageName() + "/drawable/syappicon", 0, 0, 120, 120, null);
        Map<?, ?> info = (Map<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
        if (info != null) {
            for (Map.Entry<?, ?> e : info.entrySet()) {
                TextView line = new TextView(this);
                line.setText(e.getKey() + "：" + e.getValue());
                layout.addView(line);
            }
        }
        setContentView(layout);
    }
}
