/*
 * Robolectric tests that drive the app through AppRun's bridge messages and check the splash ad,
 * picture and file features end to end. A local HttpServer serves the files map, Lens hands the
 * camera a set picture, and Page keeps the last bridge response for answer() to parse.
 * answerOutside plays gallery, camera and cropper by writing a JPEG of a chosen width, so a
 * picture's width shows which step's output reached the page. Each test starts the app with
 * permissions granted and closes it in tearDown.
 */
package vue.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import com.artifex.mupdf.MuPDFActivity;
import com.sun.net.httpserver.HttpServer;
import com.sunboxsoft.oilforcnoocandroid.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vue.AppRun;
import vue.application.Contants;
import vue.application.MyApplication;
import vue.tools.AppUtils;
import vue.tools.SPUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J7 splash ad, J8 photos, J9 files; files served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AdPhotoFileTest.Lens.class, AdPhotoFileTest.Page.class})
public class AdPhotoFileTest {
    /** The camera takes this picture. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        /**
         * The bytes the jpeg callback receives; shoot sets it, and an empty array makes the page
         * get "0".
         */
        static byte[] picture;

        /**
         * Calls only the jpeg callback, at once and with a null camera.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    /** Keeps the page's last answer (later scripts, as on resume, do not hide it). */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static String answer;

        /**
         * Keeps only scripts that pass a {"responseId"...} object; the text between the first '('
         * and the last ')' is that object, from which answer() reads responseData. super still
         * records every script for AppRun.lastScript.
         */
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            if (script.contains("({\"responseId")) {
                answer = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
            }
        }
    }

    // Path to body; a path not in the map is served as 404 with no body.
    private final Map<String, byte[]> files = new HashMap<>();
    // Where the tests look for downloaded files and the cached ad image.
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, read back into url, which send puts in place of the URL
        // placeholder in messages.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = files.getOrDefault(ex.getRequestURI().getPath(), new byte[0]);
            ex.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Granted before the app starts, so its permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MyApplication.isStart = true;
        // Static, so cleared to keep an earlier test's answer from satisfying this one.
        Page.answer = null;
        AppRun.start(null);
    }

    @After
    public void tearDown() {
        AppRun.close();
        server.stop(0);
    }

    // A plain JPEG width by 10 pixels; the tests use only its width, e.g. jpeg(20) decodes back 20
    // wide.
    private static byte[] jpeg(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void send(String json) throws Exception {
        AppRun.send(json.replace("URL", url));
    }

    private static Object answer() throws Exception {
        return new JSONObject(Page.answer).get("responseData");
    }

    private static int width(Object base64) {
        byte[] bytes = Base64.decode((String) base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
    }

    /** Plays the outside app of the latest intent: writes a picture to its output, else picks picked.jpg. */
    private static Intent answerOutside(int width) throws Exception {
        // Pumps so the bridge call's intent has been recorded, then takes the newest outside
        // intent. A capture intent gets the picture written to its EXTRA_OUTPUT, any other intent
        // to picked.jpg in the cache; both then get result -1 (RESULT_OK) with picked.jpg as data,
        // delivered to the top page.
        AppRun.pump();
        Intent intent = AppRun.outside.remove(AppRun.outside.size() - 1);
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        Uri out = intent.hasExtra(MediaStore.EXTRA_OUTPUT) ? intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : picked;
        Files.write(new File(out.getPath()).toPath(), jpeg(width));
        shadowOf(AppRun.top()).receiveResult(intent, -1, new Intent().setData(picked));
        AppRun.pump();
        return intent;
    }

    // The first start has no saved ad, so the layer is hidden; advertisepage makes the app
    // download the image and save ad info, which SPUtil.getQPInfo returns, and only the next start
    // shows it.
    @Test
    public void adDownloadedThenShownOnNextColdStartCountingDown() throws Exception {
        files.put("/ad.jpg", jpeg(40));
        assertEquals(View.GONE, ((Activity_WebJS) AppRun.top()).mLayout_ad.getVisibility());
        send("{'type':'advertisepage','adImgUrl':'URL/ad.jpg','isOpen':'1','isSkip':'0'}");//no showTime: 5 s
        assertTrue(AppRun.pumpUntil(() -> SPUtil.getQPInfo(AppRun.top()) != null, 5000));
        // Cached as yingxiao/<MD5 of the full image URL>.jpg under Downloads, so the port is part
        // of the name.
        File ad = new File(downloads, "yingxiao/" + AppUtils.encodeMD5(url + "/ad.jpg") + ".jpg");
        assertArrayEquals(files.get("/ad.jpg"), Files.readAllBytes(ad.toPath()));

        AppRun.close();
        MyApplication.isStart = true;
        Activity_WebJS page = (Activity_WebJS) AppRun.start(null);
        assertEquals(View.VISIBLE, page.mLayout_ad.getVisibility());
        assertTrue(AppRun.pumpUntil(() -> ((ImageView) page.findViewById(R.id.image_ad)).getDrawable() != null, 5000));
        // Waits for the countdown text to read 1 or 2.
        assertTrue(AppRun.pumpUntil(() -> page.tvTimer.getText().toString().matches("[12]"), 5000));
        page.tvTimer.performClick();//not skippable: isSkip 0, not the first start
        assertEquals(View.VISIBLE, page.mLayout_ad.getVisibility());
        assertTrue(AppRun.pumpUntil(() -> page.mLayout_ad.getVisibility() == View.GONE, 3000));
    }

    @Test
    public void adSkipsWhenIsSkipIsOneAndStaysHiddenWhenNotOpen() {
        AppRun.close();
        // Ad info is written straight to preferences as single-quoted JSON, so no download is
        // needed and /a.jpg need not exist.
        SPUtil.put(RuntimeEnvironment.getApplication(), "advertising", "{'isOpen':'1','adImgUrl':'/a.jpg','showTime':'9','isSkip':'1'}");
        MyApplication.isStart = true;
        Activity_WebJS page = (Activity_WebJS) AppRun.start(null);
        // isSkip 1 shows the skip label followed by the seconds left, e.g. 跳过8.
        assertTrue(AppRun.pumpUntil(() -> page.tvTimer.getText().toString().matches("跳过\\d"), 2000));
        page.tvTimer.performClick();
        page.timer.cancel();
        assertEquals(View.GONE, page.mLayout_ad.getVisibility());

        AppRun.close();
        SPUtil.put(RuntimeEnvironment.getApplication(), "advertising", "{'isOpen':'0','adImgUrl':'/a.jpg'}");
        MyApplication.isStart = true;
        assertEquals(View.GONE, ((Activity_WebJS) AppRun.start(null)).mLayout_ad.getVisibility());
    }

    // phototype 1 goes to the gallery and then a crop, 2 to the camera with cameraDevice 1 passed
    // as the facing extra and then a crop, and 3 to the app's own CameraActivity.
    @Test
    public void getphotoAnswersTheCroppedOrTakenPicture() throws Exception {
        AppRun.send("{'type':'getphoto','phototype':'1'}");
        assertEquals(Intent.ACTION_PICK, answerOutside(40).getAction());
        // The crop receives picked.jpg as its data, and the page gets the crop's 20-pixel picture,
        // not the 40-pixel pick.
        assertEquals("picked.jpg", answerOutside(20).getData().getLastPathSegment());//crop
        assertEquals(20, width(answer()));
        AppRun.send("{'type':'getphoto','phototype':'2','cameraDevice':'1'}");
        Intent capture = answerOutside(30);
        assertEquals(1, capture.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        // The camera's EXTRA_OUTPUT file is what the crop receives; the page gets the 25-pixel
        // crop.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), answerOutside(25).getData());
        assertEquals(25, width(answer()));
        assertEquals(15, width(shoot(jpeg(15))));
        assertEquals("0", shoot(new byte[0]));//no picture
    }

    /** getphoto 3: CameraActivity's button takes the camera's picture. */
    private static Object shoot(byte[] picture) throws Exception {
        // The click goes to the second child of the activity's root layout; Lens answers at once,
        // so one pump is enough.
        Lens.picture = picture;
        AppRun.send("{'type':'getphoto','phototype':'3'}");
        ((ViewGroup) ((ViewGroup) AppRun.top().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        AppRun.pump();
        return answer();
    }

    // Album and camera each deliver one Uri; the dialog's cancel and backing out of the album each
    // deliver null once. Afterwards getphoto goes through the crop again, so the file input no
    // longer takes its results.
    @Test
    public void fileInputGetsTheChosenOrTakenPictureOrNoFileOnACancel() throws Exception {
        WebView web = AppRun.webView();
        List<Uri[]> got = new ArrayList<>();
        // true means the app took the request; got::add records each value the app delivers.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        answerOutside(40);
        assertEquals("picked.jpg", got.get(0)[0].getLastPathSegment());
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        assertEquals(answerOutside(40).getParcelableExtra(MediaStore.EXTRA_OUTPUT), got.get(1)[0]);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        AppRun.pump();
        shadowOf(AppRun.top()).receiveResult(AppRun.outside.remove(AppRun.outside.size() - 1), 0, null);//backs out of the album
        assertArrayEquals(new Uri[][]{null, null}, got.subList(2, got.size()).toArray());//"no file", each once
        AppRun.send("{'type':'getphoto','phototype':'1'}");//the file callback is used up: getphoto crops again
        answerOutside(40);
        // answerOutside removed the pick intent and the crop started after it, so the crop intent
        // is first in outside.
        assertEquals("com.android.camera.action.CROP", AppRun.outside.get(0).getAction());
    }

    // A data URL holding a JPEG is saved as one file in Pictures and answered "1"; photodata that
    // is not such a URL is answered "0".
    @Test
    public void savephotoSavesThePagesPictureToTheGallery() throws Exception {
        AppRun.send("{'type':'savephoto','photodata':'data:image/jpeg;base64," + Base64.encodeToString(jpeg(40), Base64.NO_WRAP) + "'}");
        assertEquals("1", answer());
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        AppRun.send("{'type':'savephoto','photodata':'bm90IGFuIGltYWdl'}");
        assertEquals("0", answer());
    }

    // The saved name is the URL's last segment; the wait ends when all 5 bytes are there.
    @Test
    public void downloadFileSavesToDownloads() throws Exception {
        files.put("/f/a.txt", "hello".getBytes());
        send("{'type':'downloadFile','downurl':'URL/f/a.txt'}");
        assertTrue(AppRun.pumpUntil(() -> new File(downloads, "a.txt").length() == 5, 5000));
    }

    // A non-PDF file is downloaded and offered through a chooser whose EXTRA_INTENT views it with
    // the given MIME type; a 404 PDF toasts 下载失败; a served PDF opens in MuPDFActivity on the
    // downloaded copy.
    @Test
    public void lookfileOpensPdfInTheViewerElseAChooserAndToastsAFailure() throws Exception {
        files.put("/doc.pdf", "%PDF-1.4".getBytes());
        files.put("/a.txt", "hello".getBytes());
        send("{'type':'lookfile','fileurl':'URL/a.txt','filetype':'text/plain'}");
        assertTrue(AppRun.pumpUntil(() -> !AppRun.outside.isEmpty(), 5000));
        Intent view = AppRun.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(downloads, "a.txt")) + " text/plain", view.getData() + " " + view.getType());
        send("{'type':'lookfile','fileurl':'URL/none.pdf','filetype':'pdf'}");
        assertTrue(AppRun.pumpUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        send("{'type':'lookfile','fileurl':'URL/doc.pdf','filetype':'pdf'}");
        assertTrue(AppRun.pumpUntil(() -> AppRun.top() instanceof MuPDFActivity, 5000));
        assertEquals(Uri.fromFile(new File(downloads, "doc.pdf")), AppRun.top().getIntent().getData());
    }

    @Test
    public void downloadZipUnpacksTheBundleAndCopiesItWhenForcedOrAlreadyDownloaded() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("web/index.html"));
            out.write("v2".getBytes());
        }
        files.put("/web.zip", zip.toByteArray());
        String update = "{'type':'downloadZip','downurl':'URL/web.zip','version':'%s','isForce':'%s'}";
        send(String.format(update, "2.0", "0"));
        assertTrue(AppRun.pumpUntil(() -> new File(Contants.SD_DOWNLOAD_PATH + "2.0/web/index.html").length() == 2, 5000));
        assertNull(Page.answer);//not forced, not downloaded before: only downloaded
        File using = new File(Contants.SD_USING_PATH + "web/index.html");
        // The same version again is already downloaded, so it is copied into SD_USING_PATH and
        // answered "1".
        send(String.format(update, "2.0", "0"));
        assertEquals("1", answer());
        assertEquals("v2", new String(Files.readAllBytes(using.toPath())));
        assertTrue(using.delete());
        Page.answer = null;
        // A new forced version is downloaded, unpacked and copied before the answer comes.
        send(String.format(update, "3.0", "1"));
        assertTrue(AppRun.pumpUntil(() -> Page.answer != null, 5000));
        assertEquals("1", answer());
        assertTrue(using.exists());
    }
}
