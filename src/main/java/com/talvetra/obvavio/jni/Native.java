/*
 * Wraps the mcoded native library in a lazily created singleton that exposes AES encode and
 * decode, output-length calculation, and RSA string operations. The library loads in the static
 * initializer, so any failure to load surfaces the first time the class is touched, before any
 * instance exists. Each public method first offers its call to the Robust PatchProxy and returns
 * the patched result when a hot patch claims it. Otherwise it calls the matching native entry
 * point; only aesDecode checks its arguments first. Callers get the object through getInstance,
 * because the constructor is private.
 */
package com.talvetra.obvavio.jni;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Native {

    /**
     * Public constants named for AES encoding and decoding; no method here checks an int argument
     * against them, so any value passes to native code as is.
     */
    public static final int ENC_OUTPUT_TYPE_AES_ENC = 1;
    public static final int ENC_OUTPUT_TYPE_AES_DEC = 2;
    /**
     * Robust sets this when a patch is loaded; while it is null, PatchProxy reports no support and
     * each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        // Runs once when the class is initialized; every native method below needs the library
        // bound by this call.
        System.loadLibrary("mcoded");
    }

    /**
     * Guarded by the Native.class monitor in getInstance; once set, nothing here resets it.
     */
    private static Native instance = null;

    public static Native getInstance(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12495, new Class[0], Native.class);
        if (proxyResult.isSupported) {
            return (Native) proxyResult.result;
        }
        // Every call takes the lock, even after creation, so two threads can never each build an
        // instance.
        synchronized (Native.class) {
            if (instance != null) {
                return instance;
            }
            instance = new Native();
            return instance;
        }
    }

    private Native() {
    }

    public int aesEncode(Context context, byte[] inputData, int len, byte[] key, int encType, byte[] p) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, inputData, new Integer(len), key, new Integer(encType), p}, this, changeQuickRedirect, false, 12496, new Class[]{Context.class, byte[].class, Integer.TYPE, byte[].class, Integer.TYPE, byte[].class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // The native int is returned unchanged, with no null checks on the arrays, unlike
        // aesDecode.
        return a49kdEba83(context, inputData, len, key, encType, p);
    }

    public int aesDecode(Context context, byte[] inputData, int len, byte[] key, int encType, byte[] p) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, inputData, new Integer(len), key, new Integer(encType), p}, this, changeQuickRedirect, false, 12499, new Class[]{Context.class, byte[].class, Integer.TYPE, byte[].class, Integer.TYPE, byte[].class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (inputData == null || key == null || p == null) {
            return -1;
        } else {
            return a9ehcDdu3j(context, inputData, len, key, encType, p);
        }
    }

    public int computeOutputDataLength(int mode, int len) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(mode), new Integer(len)}, this, changeQuickRedirect, false, 12500, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return csjh7OhLe85(mode, len);
    }

    public String rsaEncode(Context context, String encSymmetricKeyLength, String metaId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, encSymmetricKeyLength, metaId}, this, changeQuickRedirect, false, 12497, new Class[]{Context.class, String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return rsa_crypto(context, encSymmetricKeyLength, metaId);
    }

    public String rsaDecode(String b64key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{b64key}, this, changeQuickRedirect, false, 12498, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return rsa_decrypto(b64key);
    }

    // Entry points of the mcoded native library; their names are bound by JNI.
    public native int a49kdEba83(Context context, byte[] inputData, int len, byte[] key, int encType, byte[] p);

    public native int a9ehcDdu3j(Context context, byte[] input, int len, byte[] p, int encType, byte[] fileData);

    public native int csjh7OhLe85(int mode, int len);

    public native String rsa_crypto(Context context, String encSymmetricKeyLength, String metaId);

    public native String rsa_decrypto(String b64key);
}
