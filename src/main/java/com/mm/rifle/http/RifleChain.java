package com.mm.rifle.http;

import java.io.IOException;

/**
 * Chain position index within the interceptors; proceed hands the request to the next one.
 */
public class RifleChain implements Chain {
    private final int index;
    private final Interceptor[] interceptors;
    private final Request request;

    public RifleChain(int index, Interceptor[] interceptors, Request request) {
        this.index = index;
        this.interceptors = interceptors;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // Calling proceed from the last interceptor throws instead of reading past the array. With
        // three interceptors, the chain at index 2 throws.
        if (index + 1 >= interceptors.length) {
            throw new IOException("no interceptor after " + index);
        }
        // Each step gets a new chain one place further on, so this chain and its request never
        // change.
        return interceptors[index + 1].intercept(new RifleChain(index + 1, interceptors, request));
    }
}
