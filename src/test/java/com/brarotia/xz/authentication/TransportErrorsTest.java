/*
 * Checks how network failures turn into toasts. One test cuts connectivity before the login screen
 * starts and waits for its update check to report it. The other passes exceptions straight to the
 * application's RxErrorHandler and compares each with the latest toast.
 */
package com.brarotia.xz.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;

import com.brarotia.xz.authentication.app.TbgRuntimeException;
import com.google.gson.JsonParseException;
import com.jess.arms.utils.ArmsUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * J8: with no network the update check through the HTTP stack ends in its toast; the other
 * failures reach the app's ResponseErrorListenerImpl through the RxErrorHandler it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportErrorsTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    @Test
    public void updateCheckWithoutNetworkToastsNotConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a Wi-Fi network that is disconnected, so the app sees no connection when the
        // login screen checks for updates.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ScannerTest.waitFor(() -> "网络未连接，请检查".equals(ScannerTest.lastToast()));
        // The failed check must still leave the login button usable.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void failuresGetTheirToastsAndUndecryptableAnswersNone() {
        RxErrorHandler handler = ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication())
                .rxErrorHandler();
        // The data-format error must be silent; getLatestToast is null only because no toast has
        // been shown yet in this test.
        handler.handleError(new TbgRuntimeException(TbgRuntimeException.DATA_FORMAT_ERROR));
        assertNull(ShadowToast.getLatestToast());

        // Each row pairs an exception with the toast text it must produce; the HTTP rows cover a
        // missing address, a refusal and a redirect.
        Object[][] cases = {
                {new UnknownHostException(), "服务器DNS解析失败"},
                {new ConnectException(), "服务器无法连接"},
                {new SocketTimeoutException(), "请求网络超时"},
                {new JsonParseException("x"), "数据解析错误"},
                {http(404), "请求地址不存在"},
                {http(403), "请求被服务器拒绝"},
                {http(307), "请求被重定向到其他页面"},
        };
        // Cases run in turn against the latest toast, so each one must replace the previous text.
        for (Object[] c : cases) {
            handler.handleError((Throwable) c[0]);
            assertEquals(c[1], ScannerTest.lastToast());
        }
    }

    /**
     * Builds a retrofit HttpException for a status code. The okhttp builder needs a request,
     * protocol, code and message, and Response.error wraps that raw response with an empty body.
     */
    private static HttpException http(int code) {
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message("").protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://127.0.0.1/").build()).build();
        return new HttpException(Response.error(ResponseBody.create(null, ""), raw));
    }
}
