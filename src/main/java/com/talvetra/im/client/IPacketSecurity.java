/*
 * Encryption hook held by a connection: encryptMessage and decryptMessage transform byte arrays,
 * and encryptPassword transforms a password string. Client and server lists of encryption types
 * are kept alongside the single type returned by getEtype. AbsConnection.disconnect calls reset,
 * and failures surface as EncryptionFailedException or DecryptionFailedException.
 */
package com.talvetra.im.client;

import com.talvetra.im.client.exception.DecryptionFailedException;
import com.talvetra.im.client.exception.EncryptionFailedException;
import com.talvetra.im.client.packet.Packet;

import java.io.IOException;

import org.json.JSONException;

public interface IPacketSecurity {
    byte[] decryptMessage(byte[] data) throws DecryptionFailedException;

    void enableEncrypt();

    byte[] encryptMessage(byte[] data) throws EncryptionFailedException, IOException;

    String encryptPassword(String password) throws EncryptionFailedException, IOException;

    int[] getClientSupportEtype();

    int getEtype();

    String getKey();

    int[] getServerSupportEtype();

    boolean isUsingEncrypt();

    void reset();

    void setClientSupportEtype(int[] etypes);

    void setKey(String key);

    void setSecurityPacket(Packet packet) throws JSONException;

    void setServerSupportEtype(int[] etypes);
}
