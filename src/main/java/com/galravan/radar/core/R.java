package com.galravan.radar.core;

public final class R {
    private R() {

    }
}
