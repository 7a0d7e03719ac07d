package com.brarotia.util;

public final class R {
    private R() {
    }
}
