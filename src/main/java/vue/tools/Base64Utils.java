/*
 * Encodes a bitmap as one line of Base64 text holding its JPEG bytes.
 */
package vue.tools;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Utils {

    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP leaves out line breaks, so the string can be embedded as is.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
