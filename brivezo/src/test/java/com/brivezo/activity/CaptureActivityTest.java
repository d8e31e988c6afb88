/*
 * Tests CaptureActivity's QR scan from the camera frame to the started screen. Each test first
 * logs in through LoginActivity against TicketServer. It then opens the scanner, gives its
 * SurfaceView a surface so the camera starts its preview, and feeds one generated NV21 preview
 * frame that holds a QR code. The scanner decodes on its own thread and answers on the main
 * looper, so showCode idles until a screen is started or a new toast appears. Tests then check
 * either the EBusinessWebViewActivity intent, with user details appended to the scanned URL, or a
 * toast with no screen started.
 */
package com.brivezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.Toast;

import com.beldaza.movie.R;
import com.brivezo.Host;
import com.brivezo.core.UserManager;
import com.brivezo.fragment.WebViewFragment;
import com.brivezo.util.DefaultProperties;
import com.brivezo.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import server.brivezo.TicketServer;

/**
 * QR scan: the camera's preview frames (Robolectric's camera) carry a QR code; CaptureActivity
 * decodes it and opens the e-shop goods page it names, or asks for another code.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * The scanned goods URL; the expected page URL is this with "&userId=…&mobile=…&channelId=…"
     * appended, since it already has a query.
     */
    private static final String GOODS_CODE = "http://eshop.example/goods.html?goodsId=5001";

    @Before
    public void setUp() {
        // the device's media player: the beep after a scan is a short sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The server must run before the login below. The last-click time is cleared so that the
        // login tap is not dropped as a repeat of the previous test's last action.
        TicketServer.start();
        Host.forgetLastClick();
        // Logs in by typing into the login screen itself; the number reappears as the mobile
        // parameter in the expected URLs.
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login answer comes from another thread, so this polls for up to 10 s instead of
        // checking once.
        assertTrue(Host.idleUntil(() -> UserManager.isLogin(), 10000));
    }

    /** Opens the scan screen and gives it its preview surface, as the system does once it is shown. */
    private static CaptureActivity openScanner() {
        CaptureActivity capture = (CaptureActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        // Lets the work the new screen posted to the main looper run before the surface arrives.
        Host.idle(300);
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's SurfaceView never creates a surface by itself; calling surfaceCreated on
        // every registered callback is what lets the scanner start its camera, which showCode then
        // asserts is previewing.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** The camera delivers one preview frame (NV21, landscape) showing the code inside the scan frame. */
    private static void showCode(CaptureActivity capture, String text) throws Exception {
        CameraManager cameras = capture.getCameraManager();
        // CameraManager gives no accessor for its Camera, so the private field is read to reach
        // Robolectric's ShadowCamera.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(cameras));
        assertTrue(camera.isPreviewing());
        // Kept so the wait can tell a new toast from one left by an earlier scan in the same test.
        Toast before = ShadowToast.getLatestToast();
        camera.invokePreviewCallback(frame(cameras.getCameraResolution(), capture.getCropRect(), text));
        // decoded on the scanner's own thread, answered on the main one
        assertTrue(Host.idleUntil(() -> shadowOf(capture).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != before, 10000));
    }

    /**
     * Builds the frame. Example for a 640x480 camera: the portrait picture is 480 wide and 640
     * tall; a crop at left 90, top 150, 300x300 gives size min(300, 390, 300, 490) = 300.
     */
    private static byte[] frame(Point landscape, Rect crop, String text) throws Exception {
        int width = landscape.x;
        int height = landscape.y;
        // the portrait picture the user sees: the code fills the scan frame
        int portraitWidth = height;
        int portraitHeight = width;
        int left = Math.max(0, crop.left);
        int top = Math.max(0, crop.top);
        // Clipping to the picture's edges keeps every written index inside portrait even if the
        // crop rect reaches past it.
        int size = Math.min(Math.min(crop.width(), portraitWidth - left), Math.min(crop.height(), portraitHeight - top));
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] portrait = new byte[portraitWidth * portraitHeight];
        Arrays.fill(portrait, (byte) 255);
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                // BitMatrix.get takes (x, y), so c is the column and r the row.
                if (code.get(c, r)) {
                    portrait[(top + r) * portraitWidth + left + c] = 0;
                }
            }
        }
        // the sensor is turned a quarter: its rows are the picture's columns
        byte[] nv21 = new byte[width * height * 3 / 2];
        // NV21 is width*height luma bytes followed by half as many chroma bytes; 128 there means
        // no colour, so the frame is grey-scale.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Landscape pixel (x, y) takes portrait row x, column portraitWidth-1-y: with
                // height 480, sensor row 0 is the picture's last column, 479. Turning the frame a
                // quarter clockwise gives the portrait back.
                nv21[x + y * width] = portrait[x * portraitWidth + portraitWidth - 1 - y];
            }
        }
        return nv21;
    }

    @Test
    public void scanningAGoodsCodeOpensItsShopPageForTheUser() throws Exception {
        CaptureActivity capture = openScanner();
        showCode(capture, GOODS_CODE);

        // Consumes the started intent, so it is read only once per test.
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(EBusinessWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = GOODS_CODE + "&userId=10001&mobile=13800138000&channelId=APP_Android";
        assertEquals(url, next.getStringExtra("capture_goods_url"));
        // The goodsId from the code's query is stored in preferences.
        assertEquals("5001", DefaultProperties.getStringPref(capture, "e_business_goodsId"));

        Activity shop = Host.start(next);
        // Gives the shop screen time to load its page before the WebView's last URL is read.
        Host.idle(1000);
        assertEquals(url, lastLoadedUrl(shop));
    }

    @Test
    public void anotherCodeAsksForAGoodsCodeAndScanningGoesOn() throws Exception {
        CaptureActivity capture = openScanner();
        // A code from another host is rejected with a toast and starts nothing.
        showCode(capture, "http://tickets.example/page/campaign-1.html");
        assertEquals("该二维码不是示例商城商品，请重新扫描！", Host.latestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // The same scanner takes a second frame and now opens the shop, so a rejected code leaves
        // scanning running.
        showCode(capture, GOODS_CODE);
        assertEquals(EBusinessWebViewActivity.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherSitesCodeWhoseNameBeginsWithEshopGetsNoUserDetailsAndScanningGoesOn() throws Exception {
        CaptureActivity capture = openScanner();
        // The host only begins with the shop's host name; it still gets the rejection toast and no
        // user details.
        showCode(capture, "http://eshop.other.example/goods.html?goodsId=5001");
        assertEquals("该二维码不是示例商城商品，请重新扫描！", Host.latestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void scanningAShopCodeThatNamesNoGoodsOpensItsShopPage() throws Exception {
        CaptureActivity capture = openScanner();
        // A shop URL without goodsId is still opened, with the same user details appended.
        showCode(capture, "http://eshop.example/index.html?shopId=1");

        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(EBusinessWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://eshop.example/index.html?shopId=1&userId=10001&mobile=13800138000&channelId=APP_Android",
                next.getStringExtra("capture_goods_url"));
    }

    private static String lastLoadedUrl(Activity screen) {
        // The page is found by the fragment tag held in a string resource; getLastLoadedUrl comes
        // from Robolectric's WebView shadow.
        WebViewFragment page = (WebViewFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(screen.getString(R.string.fragment_tag_web_view));
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }
}
