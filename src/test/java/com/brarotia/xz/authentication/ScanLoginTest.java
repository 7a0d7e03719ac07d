/*
 * Drives the scan-to-login flow by feeding results straight into LoginActivity's onActivityResult,
 * skipping the camera and liveness screens. A QR issued by the shared backend leads to a terms
 * dialog, then to the liveness screen, then to a verification toast. Invalid links, unknown codes
 * and a throwaway server with bad answers check the failure toasts. The waitFor and lastToast
 * helpers come from ScannerTest. The terms files and the face bitmap are static state, so the test
 * resets them in its finally block.
 */
package com.brarotia.xz.authentication;

import static com.brarotia.xz.authentication.ScannerTest.lastToast;
import static com.brarotia.xz.authentication.ScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brarotia.xz.authentication.mvp.model.entity.ScanReqResult;
import com.brarotia.xz.authentication.mvp.ui.activity.LivingActivity;
import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;
import com.google.gson.Gson;
import com.king.zxing.CameraScan;
import com.lorvivan.seetaface.SeetaFace;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * J5 and J7: scan and liveness results through LoginActivity, CommonService and EncryptInterceptor
 * against the backend replacement, which decrypts with BouncyCastle's SM4: the round trip proves
 * hrlib. J8: answers that fail the transport.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @Test
    public void termsDialogThenLivenessThenVerification() throws Exception {
        File image = new File(TestBackend.DATA, "files/terms.png");
        File terms = new File(TestBackend.DATA, "terms.html");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40×20 PNG; its width is checked later to show that the image named in the terms
            // page was loaded from this file at its real size.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The terms page links the image by a path under files/, where the PNG was just written.
        Files.write(terms.toPath(), "<p>请阅读条款</p><img src=\"/files/terms.png\">".getBytes(StandardCharsets.UTF_8));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            String qr = TestBackend.get().issueQr("张三");

            // The first terms dialog is cancelled and must start nothing; the same QR is then
            // scanned again and its dialog confirmed.
            Dialog dialog = scanToTerms(login, qr);
            TextView content = dialog.findViewById(R.id.tv_content);
            assertTrue(content.getText().toString().startsWith("请阅读条款"));
            ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
            assertEquals(40, images[0].getDrawable().getBounds().width());
            dialog.findViewById(R.id.tv_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(login).getNextStartedActivityForResult());

            scanToTerms(login, qr).findViewById(R.id.tv_confirm).performClick();
            waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
            assertEquals(LivingActivity.class.getName(),
                    shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());

            Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.GRAY);
            // The face SDK class gets a fixed grey 64×64 bitmap as the captured face; it is a
            // static field, so it is cleared in finally.
            SeetaFace.faceBitmap = face;
            living(login, true);
            waitFor(() -> "人证核验通过".equals(lastToast()));
            living(login, false);
            // This is asserted at once without waitFor, so the failure toast must be shown
            // synchronously from onActivityResult.
            assertEquals("活体检测失败", lastToast());
        } finally {
            // Deleting terms.html keeps later tests, which expect a user without terms, away from
            // the terms dialog.
            SeetaFace.faceBitmap = null;
            terms.delete();
            image.delete();
        }
    }

    @Test
    public void failedScansAndBadAnswers() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A link without a uuid parameter and one with a malformed scheme are both rejected with
        // the scan-failure hint. An unknown uuid reaches the backend and comes back with its error
        // message.
        scan(login, "http://127.0.0.1/Login/Confirm");
        assertEquals(login.getString(R.string.hint_scan_fail), lastToast());
        scan(login, "http//127.0.0.1/Login/Confirm?uuid=1");
        assertEquals(login.getString(R.string.hint_scan_fail), lastToast());
        scan(login, TestBackend.get().baseUrl() + "/Login/Confirm?uuid=unknown");
        waitFor(() -> "二维码无效或已过期，请刷新二维码".equals(lastToast()));

        // a server whose Login/Confirm answer doesn't decrypt, and that fails everything else
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the OS pick a free port, read back below to build the base URL.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            byte[] body = "{\"data\":\"bm90IGNpcGhlciB0ZXh0\"}".getBytes(StandardCharsets.UTF_8);
            // Login/Confirm gets status 200 with a body that can't be decrypted; every other path
            // gets 500 with the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/Login/Confirm") ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            hits.incrementAndGet();
        });
        bad.start();
        try {
            String base = "http://127.0.0.1:" + bad.getAddress().getPort();
            int toasts = ShadowToast.shownToastCount();
            scan(login, base + "/Login/Confirm?uuid=1");
            // Waits for the request to arrive and the loading dialog to close; the unchanged toast
            // count then shows that an undecryptable answer is dropped without a toast.
            waitFor(() -> hits.get() == 1 && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(toasts, ShadowToast.shownToastCount());
            scan(login, base + "/Other?uuid=1");
            waitFor(() -> "服务器发生错误".equals(lastToast()));
            // The 500 answer must add exactly one toast, the server-error text, and start no
            // screen.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertNull(shadowOf(login).getNextStartedActivityForResult());
        } finally {
            bad.stop(0);
        }
    }

    @Test
    public void code00IsSuccessWithoutTheValueFlag() {
        // An errcode of "00" on its own makes the result successful.
        assertTrue(new Gson().fromJson("{\"errcode\":\"00\",\"datas\":\"u1\"}", ScanReqResult.class).isSuccess());
    }

    /**
     * Remembers the dialog showing before the scan, so the wait can tell a new dialog from it. It
     * then waits for a dialog that has the terms content view, and the title check confirms it is
     * the terms dialog.
     */
    private static Dialog scanToTerms(LoginActivity login, String qr) throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        scan(login, qr);
        waitFor(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户条款", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        return dialog;
    }

    /**
     * Delivers a QR text as if the scanner had returned it, under the scan request code with
     * RESULT_OK.
     */
    private static void scan(LoginActivity login, String qr) {
        shadowOf(login).callOnActivityResult(LoginActivity.REQUEST_CODE_SCAN, Activity.RESULT_OK,
                new Intent().putExtra(CameraScan.SCAN_RESULT, qr));
    }

    /**
     * Delivers a liveness outcome as a boolean under the extra key param_key1, with the liveness
     * request code.
     */
    private static void living(LoginActivity login, boolean passed) {
        shadowOf(login).callOnActivityResult(LoginActivity.REQUEST_CODE_LIVING, Activity.RESULT_OK,
                new Intent().putExtra("param_key1", passed));
    }
}
