package com.galravan.authbase;

/**
 * Receives the result of the login (token) step.
 */
public interface ITokenListener {
    /**
     * Gets the outcome of a loginAuth call.
     */
    void onTokenResult(LoginResult result);
}
