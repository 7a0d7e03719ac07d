/*
 * Unchecked exception carrying an integer code, so it can pass through interceptors declared to
 * throw only IOException. ResponseErrorListenerImpl reads code() to pick a toast.
 */
package com.brarotia.xz.authentication.app;

public class TbgRuntimeException extends RuntimeException {
    public static final int NETWORK_IS_NOT_CONNECTED = 273;
    public static final int DATA_FORMAT_ERROR = 274;
    private final int errorCode;

    public TbgRuntimeException(int errorCode) {
        this.errorCode = errorCode;
    }

    public TbgRuntimeException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int code() {
        return this.errorCode;
    }
}
