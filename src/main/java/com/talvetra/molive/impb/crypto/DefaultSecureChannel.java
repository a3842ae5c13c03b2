/*
 * Encrypts and decrypts IM header and payload bytes, relying on the native Coded helper for key
 * generation and AES. On construction it asks Coded for the server public key, using the fixed
 * ImPair values, and has Coded produce a shared secret and a local public key. It then derives one
 * AES key string from that secret and uses it for both directions. The encryption and decryption
 * methods pass data and the current key bytes to Coded and trim its output buffer to the length it
 * reports. The setters can replace either key later.
 */
package com.talvetra.molive.impb.crypto;

import android.util.Log;

import com.galravan.codedlib.Coded;
import com.talvetra.im.client.util.StringUtils;
import com.talvetra.molive.utils.app.Base64Codec;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DefaultSecureChannel implements SecureChannel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Base64 text of the shared secret produced in initKeys; it is only read there to derive the
     * keys.
     */
    private String sharedSecret;
    /**
     * decryptKey and encryptKey start with the same derived value, and setDecryptKey or
     * setEncryptKey can change them independently later.
     */
    private String decryptKey;
    private String encryptKey;
    /**
     * Base64 text of the local public key filled in initKeys; it stays null when the try block
     * there throws before assigning it.
     */
    private String localPublicKey = null;
    /**
     * Pair of ints handed to Coded.getServerPK; it is public and mutable, but only initKeys reads
     * it, during construction.
     */
    public ImPair keyPair = ImPair.createDefault();

    /**
     * Package-private, so instances come from SecureChannelManager in this package; the keys are
     * set up before the constructor returns.
     */
    DefaultSecureChannel() {
        initKeys();
    }

    /**
     * Runs only from the constructor; when a patch handles it, none of the key fields are set
     * here.
     */
    private void initKeys() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7985, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // clientSecretGen fills this buffer with the shared secret.
        byte[] sharedSecretBytes = new byte[24];
        // Buffer for the local public key, sized through getSecretLength so Coded has room to
        // write into it.
        byte[] localPublicKeyBytes = new byte[getSecretLength()];
        byte[] serverPK = Coded.getInstance().getServerPK(this.keyPair.first, this.keyPair.second);
        bytesToHex("serverPK", serverPK);
        // Passes the server key and its length, and gets back the secret buffer and the local
        // public key buffer filled in place.
        generateClientSecret(sharedSecretBytes, serverPK, serverPK.length, localPublicKeyBytes);
        try {
            // The second resolveAesKey call returns the value the first one cached in encryptKey,
            // so encryptKey and decryptKey start equal.
            this.sharedSecret = Base64Codec.encode(sharedSecretBytes);
            this.localPublicKey = Base64Codec.encode(localPublicKeyBytes);
            this.encryptKey = resolveAesKey(this.sharedSecret);
            this.decryptKey = resolveAesKey(this.sharedSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Logs the local and server public keys as Base64 under the tag KL; an error while
            // encoding for the log is logged rather than thrown.
            Log.e("KL", "   l_publicKey:" + this.localPublicKey + "    spk:" + Base64Codec.encode(serverPK));
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    @Override
    public int getVersion() {
        // Constant version number reported through SecureChannel; SecureChannelManager passes it
        // on unchanged.
        return 6;
    }

    private String getDecryptKey() {
        return this.decryptKey;
    }

    private String getEncryptKey() {
        return this.encryptKey;
    }

    /**
     * Computes a digest of the secret's first four characters wrapped in two literal strings. The
     * key is then the digest's last two characters, the whole secret, and the digest's first two
     * characters, so a 32-character secret gives a 36-character key. A secret shorter than four
     * characters makes substring throw.
     */
    private String deriveAesKey(String base64Secret) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{base64Secret}, this, changeQuickRedirect, false, 7986, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String md5 = StringUtils.md5("w[" + base64Secret.substring(0, 4) + "t}");
        return md5.substring(md5.length() - 2) + base64Secret + md5.substring(0, 2);
    }

    @Override
    public byte[] encodeLocalPublicKey() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7987, new Class[0], byte[].class);
        // Decodes the stored Base64 local public key back to raw bytes and encrypts them with a
        // fixed literal key instead of the session key.
        return proxy.isSupported ? (byte[]) proxy.result : aesEncrypt(Base64Codec.decode(this.localPublicKey.getBytes()), "V0hRuZT+zZmj".getBytes());
    }

    @Override
    public byte[] encryptPayload(byte[] payload) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{payload}, this, changeQuickRedirect, false, 7988, new Class[]{byte[].class}, byte[].class);
        // Payload and header encryption use the same key and the same Coded call; they differ only
        // in name and PatchProxy index.
        return proxy.isSupported ? (byte[]) proxy.result : aesEncrypt(payload, getEncryptKey().getBytes());
    }

    @Override
    public byte[] encryptHeader(byte[] header) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 7989, new Class[]{byte[].class}, byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : aesEncrypt(header, getEncryptKey().getBytes());
    }

    @Override
    public byte[] decryptPayload(byte[] payload) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{payload}, this, changeQuickRedirect, false, 7990, new Class[]{byte[].class}, byte[].class);
        // Decryption reads decryptKey, so after setDecryptKey it can differ from the key used for
        // encryption.
        return proxy.isSupported ? (byte[]) proxy.result : aesDecrypt(payload, getDecryptKey().getBytes());
    }

    @Override
    public byte[] decryptHeader(byte[] header) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 7991, new Class[]{byte[].class}, byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : aesDecrypt(header, getDecryptKey().getBytes());
    }

    @Override
    public void setDecryptKey(String key) {
        this.decryptKey = key;
    }

    @Override
    public void setEncryptKey(String key) {
        this.encryptKey = key;
    }

    private byte[] aesDecrypt(byte[] des, byte[] key) {
        Class<byte[]> cls = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{des, key}, this, changeQuickRedirect, false, 7993, new Class[]{cls, cls}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Coded gives the buffer size for this input length, aesDecode fills it and reports how
        // many bytes are valid, and only those sl bytes are copied into the returned array.
        byte[] src = new byte[Coded.getInstance().computeOutputLength(des.length, 2)];
        int sl = Coded.getInstance().aesDecode(des, des.length, key, key.length, src);
        byte[] s2 = new byte[sl];
        for (int i = 0; i < sl; i++) {
            s2[i] = src[i];
        }
        return s2;
    }

    private byte[] aesEncrypt(byte[] src, byte[] key) {
        Class<byte[]> cls = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src, key}, this, changeQuickRedirect, false, 7994, new Class[]{cls, cls}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Same allocate, fill and trim steps as aesDecrypt, with a different second argument to
        // computeOutputLength.
        byte[] encoded = new byte[Coded.getInstance().computeOutputLength(src.length, 1)];
        int sl = Coded.getInstance().aesEncode(src, src.length, key, key.length, encoded);
        byte[] s2 = new byte[sl];
        for (int i = 0; i < sl; i++) {
            s2[i] = encoded[i];
        }
        return s2;
    }

    private int getSecretLength() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7995, new Class[0], Integer.TYPE);
        // Length of the local public key buffer, asked from Coded with an input length of 0.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : Coded.getInstance().computeOutputLength(0, 6);
    }

    private int generateClientSecret(byte[] r, byte[] peerPublicKey, int randomLen, byte[] local) {
        Class<byte[]> cls = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{r, peerPublicKey, new Integer(randomLen), local}, this, changeQuickRedirect, false, 7996, new Class[]{cls, cls, Integer.TYPE, cls}, Integer.TYPE);
        // Returns Coded's integer result unchanged, so the native call can be replaced by a patch.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : Coded.getInstance().clientSecretGen(r, peerPublicKey, randomLen, local);
    }

    /**
     * Formats bytes as uppercase two-digit hex values, each followed by a space; bytes 10 and 255
     * give "0A FF ", and null gives an empty string.
     */
    private static String bytesToHex(String label, byte[] bytes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{label, bytes}, null, changeQuickRedirect, true, 7997, new Class[]{String.class, byte[].class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (bytes == null) {
            return "";
        }
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps negative bytes into 0 to 255, so byte -1 prints as FF rather
            // than a sign-extended value.
            String str = Integer.toHexString(bytes[i] & 255);
            if (str.length() == 1) {
                // Pads single digits, so 10 becomes 0A rather than A.
                str = '0' + str;
            }
            md5str.append(str.toUpperCase()).append(" ");
        }
        return md5str.toString();
    }

    /**
     * Any key already in encryptKey is returned as it is, including one given through
     * setEncryptKey. Otherwise it decodes the Base64 secret, re-encodes the bytes, derives the key
     * and stores it in encryptKey. An empty decode or any exception, including one thrown by
     * deriveAesKey, yields an empty string and caches nothing.
     */
    private String resolveAesKey(String decodedSharedSecret) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{decodedSharedSecret}, this, changeQuickRedirect, false, 7998, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Reuse the cached key once it has been derived.
        if (this.encryptKey != null) {
            return this.encryptKey;
        }
        try {
            byte[] secrete = Base64Codec.decode(decodedSharedSecret.getBytes());
            if (secrete == null || secrete.length <= 0) {
                return "";
            }
            String aesKey = deriveAesKey(Base64Codec.encode(secrete));
            this.encryptKey = aesKey;
            return aesKey;
        } catch (Exception e) {
            return "";
        }
    }
}
