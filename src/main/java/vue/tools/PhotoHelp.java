/*
 * Starts the album picker, camera and crop screens with request codes 102, 101 and 103; their
 * results arrive in the calling activity's onActivityResult. Also shrinks a bitmap by JPEG quality
 * and saves a Base64 image to the public Pictures folder. The crop target is kept in the static
 * uritempFile, so cropPicture must run before the result for 103 is read, and a later crop
 * replaces it.
 */
package vue.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoHelp {
    public static Uri uritempFile;//裁剪结果

    public static void getPhotoForAlbum(Activity activity) {
        // Same as getForAlbum; both names start the same picker.
        getForAlbum(activity);
    }

    public static void getForAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 102);
    }

    /** 拍照，cameraDevice 为 "1" 时用前置摄像头；返回照片文件 */
    public static File getPhotoForCamera(Activity activity, String cameraDevice) {
        // The file is named by the current time in milliseconds; the camera writes into it, and
        // the returned File is how the caller finds the shot afterwards.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        if ("1".equals(cameraDevice)) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(intent, 101);
        return file;
    }

    public static void cropPicture(Activity activity, Uri uri) {
        // The crop output goes to a new file in the app's Pictures folder, not back over the
        // source.
        uritempFile = Uri.fromFile(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop app read the source uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, 103);
    }

    /** JPEG 压缩到约 100KB 以内 */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps quality down by 10 until the JPEG is at most 100 KB or quality reaches 10. For
        // example, 300 KB at 100, 150 KB at 90, then 90 KB at 80 stops at 80; at 10 it stops even
        // if still larger.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The result is decoded from the compressed bytes, so it carries the JPEG loss but keeps
        // the same pixel dimensions.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    /** base64 图片存入相册 */
    public boolean savePicture(String base64, Context context) {
        if (base64 == null) {
            return false;
        }
        // Strips a data-URI prefix, so "data:image/png;base64,iVBO..." keeps only the part after
        // the 7-character "base64,"; plain Base64 passes unchanged.
        int index = base64.indexOf("base64,");
        if (index >= 0) {
            base64 = base64.substring(index + 7);
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Bytes that are valid Base64 but not an image leave bitmap null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Always re-encoded as JPEG at quality 100, so a PNG's transparency is lost.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // The scan has no callback, so true means the file was written, not that the gallery has
        // indexed it yet.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);//通知相册
        return true;
    }
}
