/*
 * Ping packet of type 1 with an empty body, so getBody skips encryption and produces an 18-byte
 * frame with length prefix 14, and PbPacket.decodeBuffer keeps type-1 bodies unencrypted. Both
 * overrides only add a patch hook before delegating to the parent.
 */
package com.talvetra.molive.impb.packet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PbPingPacket extends PbPacket {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PbPingPacket() {
        setType((byte) 1);
        setData(new byte[0]);
    }

    @Override
    public byte[] getData() {
        if (changeQuickRedirect == null) {
            return super.getData();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8026, new Class[0], byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : super.getData();
    }

    @Override
    public byte[] getBody() throws Exception {
        if (changeQuickRedirect == null) {
            return super.getBody();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8027, new Class[0], byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : super.getBody();
    }
}
