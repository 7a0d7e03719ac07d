package com.brarotia.xz.authentication;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import backend.BackendServer;

/**
 * The backend replacement on 127.0.0.1, started once for the whole run. Call get() from a
 * {@code @BeforeClass} method: the Application reads base.url when it starts.
 */
public final class TestBackend {
    /** The server's data folder; tests put their update files and terms here. */
    public static final File DATA = new File("target/backend-data");
    private static BackendServer sServer;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (sServer == null) {
            try {
                DATA.mkdirs();
                sServer = BackendServer.start(0, DATA);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("base.url", sServer.baseUrl());
        }
        return sServer;
    }
}
