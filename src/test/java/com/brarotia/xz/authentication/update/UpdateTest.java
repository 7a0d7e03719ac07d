/*
 * Runs the app's update features against the shared backend, which serves versions described by
 * properties files under updates/ and their files under files/. Tests set up those files with
 * serve and start the login screen, whose own check reads them. They then drive the prompt dialog,
 * found by its text, and wait for an install or for the XUpdate failure listener. The errors that
 * listener collects are the main way a test observes a failure. updates/ is emptied after each
 * test so one test's version is not offered in the next. A separate raw socket server drives the
 * progress dialog of FileUtils.downloadFile.
 */
package com.brarotia.xz.authentication.update;

import static com.brarotia.xz.authentication.ScannerTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.TestBackend;
import com.brarotia.xz.authentication.function.update.FileUtils;
import com.brarotia.xz.authentication.function.update.MyUpdateUtils;
import com.brarotia.xz.authentication.function.update.TbgProgressDialog;
import com.brarotia.xz.authentication.mvp.model.entity.UpdateBean;
import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;
import com.brarotia.xz.authentication.mvp.ui.activity.SplashActivity;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.utils.PatchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** J2's prompt, J9 (prompt, download, MD5, install; patch; bundled JSON; FileUtils.downloadFile), J10. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A concurrent list, so the test thread can poll and iterate it while the listener adds
     * entries.
     */
    private final List<UpdateError> errors = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Before
    public void listen() {
        // Registered again before each test because each test instance has its own list.
        XUpdate.get().setOnUpdateFailureListener(errors::add);
    }

    @After
    public void clean() {
        // listFiles returns null when the folder doesn't exist yet, hence the empty-array
        // fallback.
        File[] versions = new File(TestBackend.DATA, "updates").listFiles();
        for (File file : versions == null ? new File[0] : versions) {
            file.delete();
        }
    }

    @Test
    public void loginPromptsNewerVersionThenDownloadsChecksAndInstalls() throws Exception {
        byte[] apk = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on each run; they are compared byte for byte
        // after the download.
        new Random(1).nextBytes(apk);
        // Version code 5 with update status 2 becomes 1.0.5. The prompt for it shows an ignore
        // button, unlike the status-1 prompt in the forced case.
        serve("app-1.0.5.apk", 5, 0, 2, apk);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled() && prompt() != null);
        // The info line shows the installed test version, one below the version being served.
        assertTrue(((TextView) login.findViewById(R.id.test_tv_info)).getText().toString().startsWith("测试版本v1.0.4"));

        Dialog prompt = ShadowDialog.getLatestDialog();
        View root = prompt();
        assertTrue(find(root, "是否升级到1.0.5版本？") != null && find(root, "忽略").isShown());
        assertTrue(((TextView) find(root, "新版本大小：")).getText().toString().contains("修复问题"));
        find(root, "更新").performClick();
        // An install is an ACTION_VIEW intent with the APK MIME type; its data must name the
        // downloaded file, and that file's bytes must equal what was served.
        Intent install = waitForInstall();
        File file = new File(FileUtils.getCacheDir(app), "app-1.0.5.apk");
        assertEquals(file.getName(), install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertFalse(prompt.isShowing());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void patchIsRebuiltFromTheInstalledApk() throws Exception {
        // the host's installed package: the resources apk
        File base = new File(app.getPackageResourcePath());
        File newApk = new File(app.getCacheDir(), "new.apk");
        // ISO-8859-1 maps every byte to one char and back, so the installed package's bytes
        // survive unchanged with "and more" appended.
        byte[] newBytes = (new String(Files.readAllBytes(base.toPath()), "ISO-8859-1") + "and more").getBytes("ISO-8859-1");
        Files.write(newApk.toPath(), newBytes);
        File patch = new File(TestBackend.DATA, "files/app-1.0.6.patch");
        assertTrue(PatchUtils.diff(app, newApk.getPath(), patch.getPath()));
        // The patch is already in files/, so serve gets null and writes only the version
        // description, with apkType 1 rather than the 0 used for the full APK.
        serve(patch.getName(), 6, 1, 2, null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> prompt() != null);
        find(prompt(), "更新").performClick();
        Intent install = waitForInstall();
        File rebuilt = new File(FileUtils.getCacheDir(app), "app-1.0.6.patch.apk");
        assertEquals(rebuilt.getName(), install.getData().getLastPathSegment());
        // The rebuilt file is named after the patch with .apk added and must match newBytes
        // exactly.
        assertArrayEquals(newBytes, Files.readAllBytes(rebuilt.toPath()));
    }

    @Test
    public void noUpdateForcedAndBadMd5() throws Exception {
        // no version on the server: nothing to prompt, the listener hears it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With updates/ empty, the login screen's check finds nothing and reports it to the
        // listener instead of prompting.
        waitFor(() -> !errors.isEmpty());
        assertEquals("已是最新版本", errors.remove(0).getMessage());
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        assertNull(prompt());

        File apk = new File(TestBackend.DATA, "files/app-1.0.7.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[1000]);
        UpdateBean bean = new UpdateBean();
        // Status 1 gives a prompt with no ignore button that can't be cancelled.
        bean.setUpdateStatus(1);
        bean.setVersionCode(7);
        bean.setVersionName("1.0.7");
        bean.setDownloadUrl(TestBackend.get().baseUrl() + "/files/app-1.0.7.apk");
        // The download's checksum check must fail against this listed value. That failure becomes
        // the cause of the listener's error, and no install is started.
        bean.setApkMd5("00000000000000000000000000000000");
        MyUpdateUtils.showUpdate(login, bean);
        Dialog prompt = ShadowDialog.getLatestDialog();
        View root = prompt();
        assertFalse(find(root, "忽略").isShown());
        assertFalse(shadowOf(prompt).isCancelable());

        find(root, "更新").performClick();
        waitFor(() -> !errors.isEmpty());
        assertEquals("MD5校验失败", errors.get(0).getCause().getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bundledJsonPromptsItsVersion() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the login screen's own check to finish first, so its result can't mix with the
        // prompts below.
        waitFor(() -> !errors.isEmpty());
        MyUpdateUtils.checkUpdate1(login);
        assertNotNull(find(prompt(), "是否升级到1.0.5版本？"));
        // Dismissing the first prompt lets the isShowing check prove that checkUpdate2 showed a
        // prompt of its own.
        ShadowDialog.getLatestDialog().dismiss();
        MyUpdateUtils.checkUpdate2(login);
        assertTrue(prompt() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashTestButtonsReachTheFailureListener() throws Exception {
        SplashActivity<?> splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn1).performClick();
        splash.findViewById(R.id.btn2).performClick();
        // Each button leads to one failure, and both report a failed fetch caused by an unknown
        // host.
        waitFor(() -> errors.size() == 2);
        for (UpdateError error : errors) {
            assertEquals("获取更新信息失败", error.getMessage());
            assertTrue(error.getCause() instanceof UnknownHostException);
        }
    }

    @Test
    public void fileDownloadShowsProgressGoesToBackgroundAndCancels() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !errors.isEmpty());
        // The latch sits in an array so the accept loop reads the current one for each new
        // connection; replacing it later gives the second download a fresh gate.
        CountDownLatch[] release = {new CountDownLatch(1)};
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // each download gets the first 1.5 MB of 2 MB, the rest once released
            try {
                while (true) {
                    Socket socket = server.accept();
                    CountDownLatch latch = release[0];
                    new Thread(() -> sendSlowly(socket, latch)).start();
                }
            } catch (Exception ignored) {
            }
        }).start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/files/data.bin";

        FileUtils.downloadFile(login, url);
        // 1.5 MB of 2 MB is 75%; the size label is expected to show the received part as 1MB.
        waitFor(() -> "75%".equals(text(login, R.id.tv_progress)));
        assertEquals(" 1MB/2MB", text(login, R.id.tv_progress_size));
        // Confirming sends the download to the background, where exactly one notification tracks
        // it.
        dialog(login).getView().findViewById(R.id.tv_confirm).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        release[0].countDown();
        File file = new File(app.getExternalFilesDir(null), "data.bin");
        waitFor(() -> ("文件下载完毕，文件路径：" + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        // 2 << 20 is 2,097,152 bytes, the full announced length, and the notification is gone once
        // the download ends.
        assertEquals(2 << 20, file.length());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        release[0] = new CountDownLatch(1);
        FileUtils.downloadFile(login, url.replace("data", "other"));
        waitFor(() -> dialog(login) != null);
        // Cancelling the second download while the server still holds it back must toast and
        // remove the dialog fragment.
        dialog(login).getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消下载", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(login));
        // Releasing the latch and closing the socket lets the serving threads and the accept loop
        // end.
        release[0].countDown();
        server.close();
    }

    @Test
    public void progressDialogComesBackWhenItsScreenIsRebuilt() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        TbgProgressDialog.Builder.newBuilder().build().show(controller.get().getSupportFragmentManager(), "download_dialog");
        // Idling commits the fragment transaction, so the dialog exists before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // The FragmentManager restores the dialog under its tag in the rebuilt activity, where it
        // shows its starting progress.
        assertEquals("0%", text(controller.recreate().get(), R.id.tv_progress));
    }

    /**
     * Reads once to take the request and announces 2 << 20 bytes (2 MB). It sends 3 << 19 bytes
     * (1.5 MB), flushes, waits on the latch, then sends the last 1 << 19 bytes (0.5 MB). Write
     * failures after a cancelled download are swallowed, and the try block closes the socket.
     */
    private static void sendSlowly(Socket socket, CountDownLatch release) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            in.read(new byte[8192]);
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + (2 << 20) + "\r\n\r\n").getBytes());
            out.write(new byte[3 << 19]);
            out.flush();
            release.await();
            out.write(new byte[1 << 19]);
        } catch (Exception ignored) {
        }
    }

    /** Puts file in the backend's files/ and a version of it in updates/. */
    private static void serve(String name, int versionCode, int apkType, int updateStatus, byte[] bytes) throws Exception {
        File file = new File(TestBackend.DATA, "files/" + name);
        file.getParentFile().mkdirs();
        // Null bytes leave a file already written in files/ as it is, as in the patch case.
        if (bytes != null) {
            Files.write(file.toPath(), bytes);
        }
        // Version code 5 becomes updates/v5.properties, which names the file and version 1.0.5,
        // with the modifyContent the prompt later shows.
        File version = new File(TestBackend.DATA, "updates/v" + versionCode + ".properties");
        version.getParentFile().mkdirs();
        Files.write(version.toPath(), ("file=" + name + "\nversionCode=" + versionCode + "\nversionName=1.0." + versionCode
                + "\napkType=" + apkType + "\nupdateStatus=" + updateStatus + "\nmodifyContent=修复问题\n").getBytes("UTF-8"));
    }

    private Intent waitForInstall() throws InterruptedException {
        // getNextStartedActivity consumes the intent, so the lambda keeps it in an array for use
        // after the wait.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        return started[0];
    }

    private static DialogFragment dialog(LoginActivity login) {
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("download_dialog");
    }

    private static String text(LoginActivity login, int id) {
        DialogFragment dialog = dialog(login);
        // Returns null while the fragment or its view is missing, so waitFor can poll before the
        // dialog appears.
        return dialog == null || dialog.getView() == null ? null : ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** The update prompt's views, when it is the latest dialog. */
    private static View prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a latest dialog that contains the prompt's heading text counts; any other dialog
        // gives null.
        return dialog == null || find(dialog.getWindow().getDecorView(), "是否升级到") == null ? null : dialog.getWindow().getDecorView();
    }

    /** The first view whose text starts with text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        // Searches depth-first in child order; the instanceof test in the loop condition means a
        // plain view has no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
