/*
 * Launches the main screen under Robolectric once the shared local backend is running, and checks
 * which fragment fills its content container.
 */
package com.brarotia.xz.authentication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarotia.xz.authentication.mvp.ui.activity.MainActivity;
import com.brarotia.xz.authentication.mvp.ui.fragment.SplashFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11: the main screen shows SplashFragment in fl_content. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the backend before any activity is built, so the application already sees its
        // URL.
        TestBackend.get();
    }

    @Test
    public void showsSplashFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted to the main looper, such as a pending fragment transaction, before the
        // container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof SplashFragment);
    }
}
