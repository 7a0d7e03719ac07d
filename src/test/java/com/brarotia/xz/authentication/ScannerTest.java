/*
 * Exercises the QR scanner screen under Robolectric. The login button opens CaptureActivity, an
 * image picked from the album is decoded, and the result goes back to LoginActivity, which moves
 * on to liveness for a user without terms. Other cases cover an image with no code, the torch and
 * back buttons, and a refused camera permission. The file also holds the lastToast and waitFor
 * helpers that other tests import. waitFor is what lets background network work finish while the
 * paused main looper is run by hand.
 */
package com.brarotia.xz.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brarotia.xz.authentication.mvp.ui.activity.CaptureActivity;
import com.brarotia.xz.authentication.mvp.ui.activity.LivingActivity;
import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

/** J4: the scanner, from LoginActivity's button to parseScan. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @Test
    public void albumQrCodeGoesBackToLoginAndLogsIn() throws Exception {
        // Without terms.html the backend's user has no terms, so the flow skips the terms dialog.
        new File(TestBackend.DATA, "terms.html").delete();
        // Grants CAMERA to the application up front, so the scanner is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View btnLogin = LoginPermissionTest.readyButton(login);
        btnLogin.performClick();
        Intent scanIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());

        String qr = TestBackend.get().issueQr("tester");
        CaptureActivity capture = pickImage(scanIntent, qrImage(qr));
        // Decoding finishes asynchronously, so the test polls until the scanner closes with its
        // result.
        waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Hands the scanner's result intent back to the login screen, as the system would when the
        // scanner closes.
        shadowOf(login).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

        // parseScan → encrypted Login/Confirm → a user without terms → liveness.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertEquals(LivingActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void imageWithoutQrCodeTorchAndBackArrow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CaptureActivity capture = pickImage(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class), png(blank));
        // A plain white image holds no code: the scanner toasts that it can't read it and stays
        // open for another try.
        waitFor(() -> "无法识别该图像".equals(lastToast()));
        assertFalse(capture.isFinishing());

        View torch = capture.findViewById(R.id.ivFlashlight);
        torch.performClick();
        assertTrue(torch.isSelected());
        capture.findViewById(R.id.iv_back).performClick();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void refusedCameraClosesScanner() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Nothing is granted here, so the scanner asks for the camera; answering its own request
        // code with a denial must close it.
        int requestCode = shadowOf(capture).getLastRequestedPermission().requestCode;
        capture.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(capture.isFinishing());
    }

    /**
     * Opens the scanner and taps the album button. It then answers the pick request with a content
     * URI whose stream the shadow content resolver serves from the given bytes.
     */
    private static CaptureActivity pickImage(Intent scanIntent, byte[] image) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        capture.findViewById(R.id.tv_right).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(capture.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return capture;
    }

    private static byte[] qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i lies at column i % 300 and row i / 300, the row-major order createBitmap
            // expects; for example, i = 301 is (1, 1).
            pixels[i] = matrix.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        return png(Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888));
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the text of the latest toast's message view, or null when no toast has been shown.
     */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Idles the main looper until the condition holds; io work runs on real threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows 20 seconds in all. Between checks it idles the main looper and sleeps 20 ms, so
        // callbacks posted from worker threads get run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
