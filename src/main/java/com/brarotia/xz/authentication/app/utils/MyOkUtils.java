package com.brarotia.xz.authentication.app.utils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Reads headers and bodies of OkHttp requests and responses.
 */
public class MyOkUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String obtainHeader(Request request, String name) {
        return request.header(name);
    }

    /**
     * The body text in its declared charset (UTF-8 if none); null when there is no body.
     */
    public static String getRequestBodyString(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return null;
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readString(charsetOf(body.contentType()));
    }

    public static MediaType getMediaType() {
        return MediaType.parse("application/json; charset=UTF-8");
    }

    /**
     * The body is read from a copy of its buffer, so the response can still be read afterwards.
     */
    public static String getResponseBodyString(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        return source.getBuffer().clone().readString(charsetOf(body.contentType()));
    }

    private static Charset charsetOf(MediaType mediaType) {
        return mediaType == null ? UTF8 : mediaType.charset(UTF8);
    }
}
