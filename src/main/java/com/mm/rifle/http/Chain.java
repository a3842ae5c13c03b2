package com.mm.rifle.http;

import java.io.IOException;

/**
 * The request as it reaches an interceptor, and the rest of the chain after it.
 */
public interface Chain {
    Request request();

    /**
     * Passes the request, possibly changed, to the next step and returns that step's response.
     */
    Response proceed(Request request) throws IOException;
}
