package com.galravan.authbase;

/**
 * Receives the result of fetching the masked phone number.
 */
public interface IOfferNumberListener {
    /**
     * Gets the outcome of an offerNumber call.
     */
    void onOfferNumberResult(OffNumberResult result);
}
