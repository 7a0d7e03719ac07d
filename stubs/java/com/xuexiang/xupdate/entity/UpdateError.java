package com.xuexiang.xupdate.entity;

/**
 * Stand-in for XUpdate's UpdateError: why an update check or download failed.
 */
public class UpdateError extends Throwable {
    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }
}
