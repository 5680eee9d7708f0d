/*
 * Scans barcodes from the live camera preview and posts the first decoded text on the default
 * EventBus as an EventBean of type 1, then closes the page. Each preview frame's luminance plane
 * is rotated to match the 90-degree display. It is then decoded by a zxing MultiFormatReader
 * limited to the formats listed in onCreate. The camera is opened in onResume and released in
 * onPause, and the surface arrives through the SurfaceHolder callbacks. startPreview is called
 * from both paths and only proceeds once both the camera and the holder exist, so the preview
 * starts on whichever comes second.
 */
package com.android.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import vue.mouble.Bean.EventBean;

/**
 * 扫码：相机预览帧(NV21)交给 zxing 解码，结果以 EventBean 1 发出后关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    private MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set on the first successful decode so that frames still delivered before finish takes effect
     * are ignored and only one event is posted.
     */
    private boolean found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        // The hints must be set before the first decodeWithState, which reuses them for every
        // frame.
        reader.setHints(hints);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        // The "type" extra only changes the title: "02" shows the product-barcode prompt, and
        // anything else, including a missing extra, shows the generic one.
        title.setText("02".equals(getIntent().getStringExtra("type")) ? "扫描商品条形码" : "扫一扫");
        layout.addView(title);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        layout.addView(surfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (found) {
            return;
        }
        // Only the first width*height bytes of an NV21 frame, the luminance plane, are read.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // 画面转了 90 度显示，亮度平面同样转过再解码，横握的条形码才成行
        byte[] rotated = new byte[size.width * size.height];
        // This is a clockwise rotation: pixel (x, y) lands at row x, column height-1-y of an image
        // that is height wide and width tall. For a 4x3 frame, (0,0) goes to index 0*3+2 = 2, the
        // top-right corner.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                rotated[x * size.height + size.height - 1 - y] = data[y * size.width + x];
            }
        }
        // The rotated buffer is passed with width and height swapped, and the crop covers the
        // whole image.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, size.height, size.width, 0, 0, size.height, size.width, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            found = true;
            EventBean<String> event = new EventBean<>(1);
            event.setBean(result.getText());
            EventBus.getDefault().post(event);
            finish();
        } catch (ReaderException e) {
            // 这一帧没有码
        } finally {
            // This runs after both a hit and a miss, so the reader's state is cleared before the
            // next frame.
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before the camera is released, so no frame reaches
            // onPreviewFrame afterwards.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }
}
