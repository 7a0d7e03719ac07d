package com.brarotia.xz.authentication;

import android.app.Application;
import android.content.Intent;

import com.brarotia.xz.authentication.app.AppLifecyclesImpl;
import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;
import com.lorvivan.seetaface.SeetaFace;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J1: the manifest's Application runs GlobalConfiguration's AppLifecyclesImpl (base URL setting,
 * RxJava error handler, the face SDK's models on their thread) and the launcher is the login
 * screen, registered for EventBus while it lives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void applicationSetsUpAndLauncherIsLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(TestBackend.get().baseUrl(), AppLifecyclesImpl.sBaseUrl);
        assertNotNull(RxJavaPlugins.getErrorHandler());

        SeetaFace face = new SeetaFace();
        long end = System.currentTimeMillis() + 10_000;
        while (!face.initModel(app) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(face.initModel(app));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // the login screen takes BaseResponse's EventBus events while it lives
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(login.get()));
        login.destroy();
        assertFalse(EventBus.getDefault().isRegistered(login.get()));
    }
}
