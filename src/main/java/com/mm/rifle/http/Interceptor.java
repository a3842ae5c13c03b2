package com.mm.rifle.http;

import java.io.IOException;

/**
 * One step of RifleHttp's request chain; it may change the request and must return the response,
 * usually from chain.proceed.
 */
public interface Interceptor {
    /**
     * Returning without chain.proceed skips every later step, including the request itself.
     */
    Response intercept(Chain chain) throws IOException;
}
