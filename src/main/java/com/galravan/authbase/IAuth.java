package com.galravan.authbase;

import java.util.Map;

/**
 * One-click login of a carrier: init with a config, fetch the masked number, then the login token.
 */
public interface IAuth {
    /**
     * Call first; the meaning of the returned int is up to each carrier's implementation.
     */
    int init(AuthManagerConfig authManagerConfig);

    /** The carrier this login works with. */
    int getISPType();

    void offerNumber(IOfferNumberListener onOfferNumberResultListener);

    /**
     * Same as the call above with a caller-chosen timeout, whose unit is up to the implementation.
     */
    void offerNumber(IOfferNumberListener onOfferNumberResultListener, long timeout);

    void loginAuth(ITokenListener iTokenListener);

    void loginAuth(ITokenListener iTokenListener, long timeout);

    /** The parameters that the app's server needs to finish this login. */
    Map<String, String> getRequestBodyMap();
}
