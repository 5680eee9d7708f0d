// Stand-in for the MuPDF viewer (a renderer not rebuilt): shows the file's name and its page count (PdfRenderer) or size.
package com.artifex.mupdf;

import android.app.Activity;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        TextView text = new TextView(this);
        String name = uri == null ? "" : uri.getLastPathSegment();
        text.setText(name);
        if (uri != null) {
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r")) {
                long size = pfd.getStatSize();
                try (PdfRenderer renderer = new PdfRenderer(pfd)) {
                    text.setText(name + "\n共 " + renderer.getPageCount() + " 页");
                } catch (Exception | LinkageError e) {//the host may lack the renderer
                    text.setText(name + "\n" + size + " 字节");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(text);
    }
}
