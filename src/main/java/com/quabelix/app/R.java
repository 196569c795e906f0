package com.quabelix.app;

public final class R {
    private R() {}
}
