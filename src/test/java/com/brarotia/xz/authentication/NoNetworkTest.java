package com.brarotia.xz.authentication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J8: with no network the update check through the HTTP stack ends in its toast. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @Test
    public void updateCheckWithoutNetworkToastsNotConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ScannerTest.waitFor(() -> "网络未连接，请检查".equals(ScannerTest.lastToast()));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }
}
