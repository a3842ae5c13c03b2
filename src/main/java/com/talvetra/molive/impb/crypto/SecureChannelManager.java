/*
 * Process-wide SecureChannel that forwards each SecureChannel call to a single
 * DefaultSecureChannel delegate. The one instance is created when the class is first initialized,
 * so the delegate's key setup runs at that moment. resetDelegate swaps in a newly built channel
 * whose constructor sets up keys again. Each forwarding method first lets a Robust patch answer
 * through PatchProxy.
 */
package com.talvetra.molive.impb.crypto;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SecureChannelManager implements SecureChannel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built in a static initializer, so JVM class initialization yields one instance even when
     * several threads call getInstance first.
     */
    private static SecureChannelManager instance = new SecureChannelManager();
    /**
     * Current channel; set in the constructor and replaced by resetDelegate.
     */
    private SecureChannel delegate = null;

    private SecureChannelManager() {
        initDelegate();
    }

    public static SecureChannelManager getInstance() {
        return instance;
    }

    private void initDelegate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7975, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Constructing the delegate runs DefaultSecureChannel's key setup, including its native
        // Coded calls, before this method returns.
        this.delegate = new DefaultSecureChannel();
    }

    @Override
    public int getVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7976, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.delegate.getVersion();
    }

    @Override
    public byte[] encodeLocalPublicKey() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7977, new Class[0], byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : this.delegate.encodeLocalPublicKey();
    }

    @Override
    public byte[] encryptPayload(byte[] data) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7978, new Class[]{byte[].class}, byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : this.delegate.encryptPayload(data);
    }

    @Override
    public byte[] encryptHeader(byte[] data) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7979, new Class[]{byte[].class}, byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : this.delegate.encryptHeader(data);
    }

    @Override
    public byte[] decryptPayload(byte[] data) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7980, new Class[]{byte[].class}, byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : this.delegate.decryptPayload(data);
    }

    @Override
    public byte[] decryptHeader(byte[] data) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 7981, new Class[]{byte[].class}, byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : this.delegate.decryptHeader(data);
    }

    @Override
    public void setDecryptKey(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 7982, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keys set here live only in the current delegate, so resetDelegate drops them.
        this.delegate.setDecryptKey(key);
    }

    @Override
    public void setEncryptKey(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 7983, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.delegate.setEncryptKey(key);
    }

    /**
     * Discards the current delegate, together with any keys set through setEncryptKey or
     * setDecryptKey, and builds a new one that runs its own key setup.
     */
    public void resetDelegate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7984, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.delegate = null;
        initDelegate();
    }
}
