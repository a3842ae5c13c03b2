package com.galravan.codedlib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Stand-in for the vendor's native codec library (not served): the AES, signing, key-agreement and
// server-key calls of its API and long-link encryption, done with standard JCE (ECDH on P-256). AES is AES/CBC/PKCS5Padding with a random
// 16-byte IV in front of the ciphertext; a key that is not 16, 24 or 32 bytes long is replaced by
// the first 16 bytes of its SHA-256, an empty key fails. sign is HMAC-SHA256 (lower-case hex).
// No server public key is built in: getServerPK answers the EC key (X.509, Base64) set in the
// system property "codedlib.server_pk.<version>", else an empty key; verifySignToken checks a
// Base64 SHA256withECDSA signature with it and fails without one.
// The string decoder of the native library is not part of this stand-in.
public final class Coded {
    private static final Coded INSTANCE = new Coded();
    private static final int IV_LENGTH = 16;
    private static final int EC_PUBLIC_KEY_LENGTH = 91;
    private final SecureRandom random = new SecureRandom();

    public static Coded getInstance() {
        return INSTANCE;
    }

    /**
     * The buffer size aesEncode (mode 1) or aesDecode (mode 2) needs for len input bytes; mode 6:
     * the size of a local public key (EC P-256, X.509).
     */
    public int computeOutputLength(int len, int mode) {
        if (mode == 1) {
            return IV_LENGTH + (len / 16 + 1) * 16;
        }
        if (mode == 6) {
            return EC_PUBLIC_KEY_LENGTH;
        }
        return Math.max(0, len);
    }

    /** Encrypts src into dst; the number of bytes written, or -1 on failure. */
    public int aesEncode(byte[] src, int srcLen, byte[] key, int keyLen, byte[] dst) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key, keyLen), new IvParameterSpec(iv));
            byte[] out = cipher.doFinal(src, 0, srcLen);
            System.arraycopy(iv, 0, dst, 0, IV_LENGTH);
            System.arraycopy(out, 0, dst, IV_LENGTH, out.length);
            return IV_LENGTH + out.length;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Decrypts src (IV and ciphertext) into dst; the number of bytes written, or -1 on failure. */
    public int aesDecode(byte[] src, int srcLen, byte[] key, int keyLen, byte[] dst) {
        try {
            if (srcLen <= IV_LENGTH) {
                return -1;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key, keyLen), new IvParameterSpec(src, 0, IV_LENGTH));
            byte[] out = cipher.doFinal(src, IV_LENGTH, srcLen - IV_LENGTH);
            System.arraycopy(out, 0, dst, 0, out.length);
            return out.length;
        } catch (Exception e) {
            return -1;
        }
    }

    public String sign(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            byte[] out = mac.doFinal(data);
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Makes a new local EC P-256 key pair, writes its public key (X.509) into local and the first
     * secret.length bytes of the SHA-256 of its ECDH agreement with the peer key into secret.
     * 0 on success, -1 when the peer key is missing or not valid.
     */
    public int clientSecretGen(byte[] secret, byte[] peerPublicKey, int peerLen, byte[] local) {
        try {
            if (peerPublicKey == null || peerLen <= 0) {
                return -1;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(pair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Arrays.copyOf(peerPublicKey, peerLen))), true);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            System.arraycopy(digest, 0, secret, 0, Math.min(secret.length, digest.length));
            byte[] pub = pair.getPublic().getEncoded();
            System.arraycopy(pub, 0, local, 0, Math.min(local.length, pub.length));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public byte[] getServerPK(int version, int appId) {
        String key = System.getProperty("codedlib.server_pk." + version);
        if (key == null || key.isEmpty()) {
            return new byte[0];
        }
        return java.util.Base64.getDecoder().decode(key);
    }

    /** True when token is the server's signature (version kv) over text. */
    public boolean verifySignToken(String text, String token, int kv) {
        byte[] key = getServerPK(kv, 0);
        if (key.length == 0 || text == null || token == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key)));
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(java.util.Base64.getDecoder().decode(token));
        } catch (Exception e) {
            return false;
        }
    }

    private static SecretKeySpec aesKey(byte[] key, int keyLen) throws Exception {
        if (keyLen <= 0) {
            throw new IllegalArgumentException("empty key");
        }
        byte[] k = Arrays.copyOf(key, keyLen);
        if (keyLen != 16 && keyLen != 24 && keyLen != 32) {
            k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(k), 16);
        }
        return new SecretKeySpec(k, "AES");
    }
}
