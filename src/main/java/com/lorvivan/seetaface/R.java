package com.lorvivan.seetaface;

public final class R {
    private R() {
    }
}
