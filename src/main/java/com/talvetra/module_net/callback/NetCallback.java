package com.talvetra.module_net.callback;

/**
 * Result of a request or check that ends in a text: the success payload or the failure message.
 */
public interface NetCallback {
    void onSuccess(String result);

    /**
     * error is the failure's message text, not an exception.
     */
    void onFailure(String error);
}
