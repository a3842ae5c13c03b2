package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's listener of an id lookup (the SDK is not served by any registry). */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
