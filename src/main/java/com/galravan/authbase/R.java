package com.galravan.authbase;

public final class R {
    private R() {
    }
}
