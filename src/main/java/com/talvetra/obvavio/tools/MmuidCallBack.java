package com.talvetra.obvavio.tools;

/**
 * Told when the device id (mmuid) is known, or why it could not be had.
 */
public interface MmuidCallBack {
    /**
     * Gets the device id; onMMUIDGetError gets the cause instead.
     */
    void onMMUIDGetComplete(String mmuid);

    void onMMUIDGetError(Throwable throwable);
}
