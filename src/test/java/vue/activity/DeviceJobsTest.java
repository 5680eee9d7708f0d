/*
 * Runs the scan, fingerprint, location and navigation bridge messages end to end, with device
 * input supplied through Robolectric shadows. That input is camera preview frames built from a
 * ZXing-encoded code, fingerprint success, failure or cancel, a simulated GPS fix with a geocoder
 * result, and URLs the page's client intercepts. The Page shadow records every script any WebView
 * evaluates, and answer() picks the last one carrying a responseId; the Places shadow returns
 * whatever list the test put in found. setUp clears that record and the static location fields in
 * Contants, so no test sees an earlier test's scripts or fix.
 */
package vue.activity;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import vue.AppRun;
import vue.application.Contants;
import vue.application.MyApplication;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan, fingerprint, location and route from the app's start, with the run's camera frame, finger and fix. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceJobsTest.Page.class, DeviceJobsTest.Places.class})
public class DeviceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Every script the pages got (a page that comes back is sent more after the answer). */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Static, so it spans every WebView and page in a run; setUp clears it before each test.
         */
        static final List<String> got = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            got.add(script);
            // Calls super so ShadowWebView still handles the script after it has been recorded.
            super.evaluateJavascript(script, callback);
        }
    }

    /** The geocoder's places for the run (Robolectric's own are per geocoder, out of a run's reach). */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Not reset in setUp; only the location test assigns it, with a single address.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The coordinates and max are ignored, so every lookup gets the same list.
            return found;
        }
    }

    /** The page's last answer to a message. */
    private static String answer() {
        // Keeps scripts that contain the JSON start {"responseId", and reduce picks the last one.
        // The result is null when none has arrived since the last clear.
        return Page.got.stream().filter(script -> script.contains("{\"responseId\"")).reduce((a, b) -> b).orElse(null);
    }

    @Before
    public void setUp() {
        Page.got.clear();
        // These location fields are static and outlive a test, so they are reset; the location
        // test waits for location_City to be filled again.
        Contants.location_Latitude = Contants.location_Longitude = null;
        Contants.location_Province = Contants.location_City = null;
    }

    @After
    public void tearDown() {
        AppRun.close();
    }

    /** The camera's landscape frame of a code that stands level on the portrait screen (the display turns it 90°). */
    private static byte[] frame(Writer writer, BarcodeFormat format, String text, Camera.Size size) throws Exception {
        // The code is encoded size.height wide and size.width high, in portrait, so that after the
        // quarter turn it fills the landscape frame exactly.
        BitMatrix code = writer.encode(text, format, size.height, size.width);
        // NV21 holds width×height luminance bytes followed by half as many chroma bytes. Only the
        // luminance plane is filled, and chroma stays 0.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Frame pixel i sits at row i / width and column i % width, and reads code cell x =
            // height−1−row, y = column: a 90° turn. For a preview 640 wide and 480 high, pixel 0
            // reads cell (479, 0). A set cell becomes black (0) and an empty one white (255).
            nv21[i] = (byte) (code.get(size.height - 1 - i / size.width, i % size.width) ? 0 : 255);
        }
        return nv21;
    }

    private static String scan(String type, Writer writer, BarcodeFormat format, String text) throws Exception {
        AppRun.send("{\"type\":\"" + type + "\"}");
        CaptureActivity scanner = (CaptureActivity) AppRun.top();
        // The scanner's camera is read from its private field named camera, and its preview size
        // sizes both frames fed below.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);// a frame without a code: keeps scanning
        AppRun.pump();
        // After the empty frame the scanner must still be on top; after the coded frame it must
        // have closed back to Activity_WebJS with the answer sent.
        assertSame(scanner, AppRun.top());
        shadowOf(camera).invokePreviewCallback(frame(writer, format, text, size));
        AppRun.pump();
        assertTrue(AppRun.top() instanceof Activity_WebJS);
        return answer();
    }

    @Test
    public void qrscanAndScangoodsAnswerTheCodeInTheCamerasFrame() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE);
        AppRun.start(null);
        // ocrscan and qrscan both answer the QR text in responseData.code; for scangoods only the
        // {code} object is checked. 6901234567892 is a valid EAN-13: the weighted sum of its first
        // twelve digits is 128, so the check digit is 2.
        assertTrue(scan("ocrscan", new QRCodeWriter(), BarcodeFormat.QR_CODE, "invoice=42").contains("\"responseData\":{\"code\":\"invoice=42\"}"));
        assertTrue(scan("qrscan", new QRCodeWriter(), BarcodeFormat.QR_CODE, "station=7&pump=3").contains("\"responseData\":{\"code\":\"station=7&pump=3\"}"));
        assertTrue(scan("scangoods", new EAN13Writer(), BarcodeFormat.EAN_13, "6901234567892").contains("{\"code\":\"6901234567892\"}"));
    }

    @Test
    public void fingerprintAnswersOneOnAMatchZeroOnFailOrCancelAndSupporttypeFollowsTheDevice() throws Exception {
        // The feature flag, USE_FINGERPRINT, detected hardware, one enrolled print and a secure
        // keyguard are all set before start; together they make supporttype report touchID 1.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(USE_FINGERPRINT);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        AppRun.start(null);
        assertTrue(AppRun.send("{\"type\":\"supporttype\"}").contains("{\"faceID\":\"0\",\"touchID\":\"1\"}"));
        AppRun.send("{\"type\":\"fingerprint\"}");
        assertTrue(AppRun.top() instanceof Activity_Finger);
        // A match closes Activity_Finger, and the page is answered "1".
        finger.authenticationSucceeds();
        AppRun.pump();
        assertTrue(AppRun.top() instanceof Activity_WebJS);
        assertTrue(answer().contains("\"responseData\":\"1\""));
        AppRun.send("{\"type\":\"fingerprint\"}");
        // A failed match answers "0".
        finger.authenticationFails();
        AppRun.pump();
        assertTrue(answer().contains("\"responseData\":\"0\""));
        // Cleared so the cancel case below cannot pass on the earlier "0" answer.
        Page.got.clear();
        AppRun.send("{\"type\":\"fingerprint\"}");
        // Backing out of Activity_Finger counts as cancel and also answers "0".
        AppRun.top().onBackPressed();
        AppRun.pump();
        assertTrue(answer().contains("\"responseData\":\"0\""));
        // With no enrolled prints left, supporttype drops touchID to 0 in the same run.
        finger.setDefaultFingerprints(0);
        assertTrue(AppRun.send("{\"type\":\"supporttype\"}").contains("\"touchID\":\"0\""));
    }

    @Test
    public void locationinfoAnswersResultZeroWithoutAFixThenThePlaceOfTheFixTheStartAskedFor() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Set before start so that start asks for a location fix, which the test supplies later.
        MyApplication.isFistLocation = true;
        AppRun.start(null);
        AppRun.send("{\"type\":\"locationinfo\"}");
        assertEquals(null, answer());// the first call waits for a fix
        // With three seconds of main-looper time and no fix, the waiting locationinfo answers
        // result 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(answer().contains("\"responseData\":{\"result\":\"0\"}"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.04);
        fix.setLongitude(102.71);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("云南省");
        place.setLocality("昆明市");
        place.setSubLocality("五华区");
        // The address is put in place before the fix arrives, so the geocoder lookup the fix
        // triggers finds it. pumpUntil then waits up to 5000 ms for location_City to be filled.
        Places.found = Collections.singletonList(place);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);// the fix the start asked for
        assertTrue(AppRun.pumpUntil(() -> "昆明市".equals(Contants.location_City), 5000));
        // With a fix held, locationinfo answers at once. The coordinates come as strings,
        // province, city and district come from the address, and state and result are both 1.
        assertTrue(AppRun.send("{\"type\":\"locationinfo\"}").contains("{\"longitude\":\"102.71\",\"latitude\":\"25.04\",\"province\":\"云南省\",\"city\":\"昆明市\",\"district\":\"五华区\",\"state\":\"1\",\"result\":\"1\"}"));
    }

    @Test
    public void navAndNavigationUrlHandTheRouteToTheMapApp() throws Exception {
        AppRun.start(null);
        // The route puts latitude first: nav's startlat 25.04 and startlong 102.71 become
        // origin=25.04,102.71, and the end fields become the destination.
        String route = "baidumap://map/direction?origin=25.04,102.71&destination=24.88,102.83&coord_type=bd09ll&mode=driving";
        AppRun.send("{\"type\":\"nav\",\"startlong\":\"102.71\",\"startlat\":\"25.04\",\"endlong\":\"102.83\",\"endlat\":\"24.88\"}");
        assertEquals(route, AppRun.outside.get(AppRun.outside.size() - 1).getDataString());
        Contants.location_Longitude = 102.71;// the current place starts the route
        Contants.location_Latitude = 25.04;
        WebView web = AppRun.webView();
        // The navigation message rides in the appprotocol query parameter of an ordinary https
        // URL, and carries only the destination. The route's start comes from the Contants
        // location set above, so the expected route is the same.
        String url = "https://m.example.com/station?appprotocol=" + Uri.encode("{\"type\":\"navigation\",\"para\":{\"destlng\":\"102.83\",\"destlat\":\"24.88\"}}");
        // Cleared so index 0 can only hold the route from the intercepted URL.
        AppRun.outside.clear();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        AppRun.pump();
        assertEquals(route, AppRun.outside.get(0).getDataString());
    }
}
