/*
 * Checks that a screen rebuilt from saved state does not carry on where it was: it must start the
 * login screen in a fresh task and finish itself. A first, normal launch shows that nothing is
 * started when there is no restore, so any later intent comes from the restore path.
 */
package com.brarotia.xz.authentication;

import android.content.Intent;

import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;
import com.brarotia.xz.authentication.mvp.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: a page on BaseTActivity rebuilt from saved state (process killed) starts over at the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void recreatedFromSavedStateOpensLoginOnClearedTaskAndFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // recreate destroys the activity and builds a new one from its saved instance state, as
        // happens after a process kill.
        MainActivity restored = controller.recreate().get();

        Intent next = shadowOf(restored).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only these two bits, so other flags on the intent can't fail the check;
        // both bits must be set.
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(restored.isFinishing());
    }
}
