/*
 * Checks the login button's camera-permission path on LoginActivity. With the permission granted,
 * one tap starts CaptureActivity for a result and a quick second tap starts nothing. With it
 * refused, the permission pop closes; when no rationale would show any more, a 温馨提示 dialog leads
 * to the app's settings page. answer plays the system's side by returning the result intent by
 * hand. readyButton and text are also used by other test classes.
 */
package com.brarotia.xz.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brarotia.xz.authentication.mvp.ui.activity.CaptureActivity;
import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J3: the login button, the camera permission and where a refusal leads. */
@RunWith(RobolectricTestRunner.class)
public class LoginPermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @Test
    public void fastSecondTapIsIgnored() throws Exception {
        // Granted up front, so the tap goes straight to CaptureActivity without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View btnLogin = readyButton(login);
        btnLogin.performClick();
        btnLogin.performClick();
        // Only one activity is started; the next lookup finds none.
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void refusalAsksAgainThenRefusedForGoodOffersSettings() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View btnLogin = readyButton(login);

        // Refused once: the pop closes, nothing else.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        btnLogin.performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        // The title string takes the app name as its format argument.
        assertEquals(app.getString(R.string.pop_permission_title, app.getString(R.string.app_name)), text(pop, R.id.tv_title));
        assertEquals(app.getString(R.string.pop_permission_camera), text(pop, R.id.tv_content));
        // A denial while a rationale would still show counts as one-time: the pop closes and no
        // new dialog appears, since the latest dialog is still the pop.
        answer(login, PackageManager.PERMISSION_DENIED);
        assertFalse(pop.isShowing());
        assertSame(pop, ShadowDialog.getLatestDialog());

        // Refused for good: the pop closes and "温馨提示" leads to the app's settings page.
        Thread.sleep(800);
        // The sleep above lets the shared double-tap window pass; a rationale of false after a
        // denial counts as a permanent refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        btnLogin.performClick();
        pop = ShadowDialog.getLatestDialog();
        answer(login, PackageManager.PERMISSION_DENIED);
        assertFalse(pop.isShowing());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(hint, R.id.tv_title));
        assertEquals("去设置", text(hint, R.id.tv_confirm));
        // Matches the intent the app builds, and the resolve info below gives it a target so it
        // can start.
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, info);
        // Clicking 去设置 starts the settings intent and closes the hint.
        hint.findViewById(R.id.tv_confirm).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(settings.getData(), started.getData());
        assertFalse(hint.isShowing());
    }

    static View readyButton(LoginActivity login) throws InterruptedException {
        View btnLogin = login.findViewById(R.id.btn_login);
        // Polls until the button is enabled, using the helper in ScannerTest.
        ScannerTest.waitFor(btnLogin::isEnabled);
        // DoubleUtils' window is shared by every tap, also those of other tests.
        Thread.sleep(800);
        return btnLogin;
    }

    /** Answers the system's permission request the way Android does. */
    private static void answer(LoginActivity login, int result) {
        Intent ask = shadowOf(login).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The result carries the names and results arrays, which is the form Android returns for a
        // permission request.
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        // Idling delivers the permission result and any dialog changes it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        // The id must name a TextView inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
