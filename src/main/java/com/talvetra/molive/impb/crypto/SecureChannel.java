/*
 * Contract for encrypting and decrypting IM header and payload bytes with separately settable
 * keys; DefaultSecureChannel implements it and SecureChannelManager forwards to one.
 */
package com.talvetra.molive.impb.crypto;

public interface SecureChannel {
    int getVersion();

    byte[] decryptHeader(byte[] data) throws Exception;

    byte[] decryptPayload(byte[] data) throws Exception;

    byte[] encodeLocalPublicKey() throws Exception;

    byte[] encryptHeader(byte[] data) throws Exception;

    byte[] encryptPayload(byte[] data) throws Exception;

    void setDecryptKey(String key);

    void setEncryptKey(String key);
}
