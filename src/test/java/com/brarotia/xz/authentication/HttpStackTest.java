package com.brarotia.xz.authentication;

import com.brarotia.xz.authentication.mvp.model.api.service.CommonService;
import com.brarotia.xz.authentication.mvp.model.entity.VerifyResult;
import com.brarotia.xz.authentication.mvp.model.entity.VerityParam;
import com.jess.arms.utils.ArmsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * J1: the AppComponent the application builds gives CommonService over the stack GlobalConfiguration
 * set up (NetWorkInterceptor, then EncryptInterceptor, on the base URL). NoNetworkTest covers the
 * network check failing.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void markedPostIsEncryptedAndItsAnswerDecrypted() {
        CommonService service = ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication())
                .repositoryManager().obtainRetrofitService(CommonService.class);
        VerityParam param = new VerityParam();
        param.setUuid("unknown");
        param.setUser("someone");

        // the backend reads only the encrypted body and answers in the encrypted wrapper
        VerifyResult result = service.verifyUser(param).blockingFirst();

        assertFalse(result.isSuccess());
        assertEquals("未确认登录的二维码，请重新扫码", result.getMsg());
    }
}
