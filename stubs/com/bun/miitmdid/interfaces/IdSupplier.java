package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's id answer (the SDK is not served by any registry): whether the
 * device supports OAID, whether the id is limited, the id, and whether a permission may be asked.
 */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    boolean isSupportRequestOAIDPermission();
}
