package com.galravan.authbase;

/**
 * One-click login of a carrier: init with a config, fetch the masked number, then the login token.
 */
public interface IAuth {
    int init(AuthManagerConfig authManagerConfig);

    /** The carrier this login works with. */
    int getISPType();

    void offerNumber(IOfferNumberListener onOfferNumberResultListener);

    void offerNumber(IOfferNumberListener onOfferNumberResultListener, long timeout);

    void loginAuth(ITokenListener iTokenListener);

    void loginAuth(ITokenListener iTokenListener, long timeout);
}
