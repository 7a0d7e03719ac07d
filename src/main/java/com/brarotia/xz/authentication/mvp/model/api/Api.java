/*
 * Holds shared constants: the header that marks a request for encryption, the candidate server
 * base URLs and a path fragment for the scan-login request.
 */
package com.brarotia.xz.authentication.mvp.model.api;

//定义常量
public interface Api {

    /**
     * 加密请求头
     */
    String ENCRYPT_HEADER_PREFIX = "encrypt-header-name:";
    String ENCRYPT_HEADER_DEFAULT=ENCRYPT_HEADER_PREFIX+"true";
    String ENCRYPT_HEADER_NAME = "encrypt-header-name";

    String BASE_DEFAULT_URL = "http://192.168.18.102:30014";
    String TEST_URL_XZDB6 = "http://test-server.example:30004";
    String TEST_URL_XZDB7 = "http://test-server.example:30014";
    String TEST_URL_XZDB71 = "http://192.168.18.102:30014";

    String RELEASE_URL = "http://203.0.113.27:8212";

    //扫二维码 登录 测试 请求
    String SCAN_SERVICE_NAME="Login/Confirm";

}
