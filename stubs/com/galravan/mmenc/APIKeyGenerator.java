package com.galravan.mmenc;

import com.galravan.mmenc.util.Base64;
import com.galravan.mmenc.util.EncUtils;
import com.galravan.mmenc.util.LuaApiUtil;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

// Stand-in for the MMEnc library's key generator (the vendor's, not served): a fresh EC P-256 key
// pair per instance and per init (JCE). The shared secret is the ECDH agreement of the local private key with
// the server public key that LuaApiUtil holds; with no server key there is none ("") and no AES
// key. The AES key is the first 16 hex digits of the secret's SHA-256.
public final class APIKeyGenerator {
    private KeyPair keyPair;

    public APIKeyGenerator() {
        init();
    }

    /** Makes a new key pair. */
    public void init() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The local public key, X.509 encoded, in Base64. */
    public String getLPublicKey() {
        return Base64.encode(keyPair.getPublic().getEncoded());
    }

    /** The key version sent as X-KV: the first 8 hex digits of the local public key's SHA-256. */
    public String getLHash() {
        return EncUtils.sha256(getLPublicKey()).substring(0, 8);
    }

    public int getServerPublicKeyVersion() {
        return LuaApiUtil.getInstance().getServerPkVersion();
    }

    public String getSharedSecret() {
        byte[] serverPk = LuaApiUtil.getInstance().getServerPk();
        if (serverPk == null || serverPk.length == 0) {
            return "";
        }
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(serverPk)), true);
            return Base64.encode(agreement.generateSecret());
        } catch (Exception e) {
            return "";
        }
    }

    public String getAesKey(String sharedSecret) {
        if (sharedSecret == null || sharedSecret.isEmpty()) {
            return "";
        }
        return EncUtils.sha256(sharedSecret).substring(0, 16);
    }
}
