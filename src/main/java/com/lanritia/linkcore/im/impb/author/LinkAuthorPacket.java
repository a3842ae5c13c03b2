package com.lanritia.linkcore.im.impb.author;

import com.talvetra.molive.impb.crypto.SecureChannelManager;
import com.talvetra.molive.impb.packet.PbPacket;
import com.talvetra.molive.impb.packet.PbPacketHeader;
import com.lanritia.linkcore.im.impb.bean.Sauth;

import java.nio.ByteBuffer;

/**
 * Auth packet sent as type 2: the plain public key bytes followed by the encrypted encoded Sauth
 * body.
 */
public class LinkAuthorPacket extends PbPacket {
    private byte[] pkData;
    private ByteBuffer bodyData;

    LinkAuthorPacket(byte[] pkData, Sauth sauth) {
        this.pkData = pkData;
        this.setType((byte) 2);
        this.setData(sauth.encode());
        // Header records the public key length so the reader can split key bytes from the
        // encrypted part.
        this.header.setPkLength((short) pkData.length);
    }

    /**
     * get all body data
     *
     * @return length prefix, header and encoded body
     * @throws Exception if encoding the body fails
     */
    @Override
    public byte[] getBody() throws Exception {
        byte[] encodeData = getBufferData().array();
        // 18 = 4-byte length prefix plus 14 header bytes; the prefix value excludes only itself.
        ByteBuffer buffer = ByteBuffer.allocate(encodeData.length + 18);
        // Length counts everything after the int prefix, e.g. a 50-byte body gives 64.
        int length = getBufferData().array().length + 10 + 4;
        buffer.putInt(length);
        PbPacketHeader.encodeHeader(header, buffer);
        buffer.put(encodeData);
        return buffer.array();
    }

    /**
     * Public key bytes followed by the encrypted message data, built once.
     *
     * @return ByteBuffer encoded data
     * @throws Exception exception
     */
    private ByteBuffer getBufferData() throws Exception {
        // Cached so getBody and its length calculation encrypt once and agree on the same bytes.
        if (bodyData != null) {
            return bodyData;
        }
        byte[] encodeData = super.getData();
        byte[] cryptKey = SecureChannelManager.getInstance().encryptHeader(encodeData);
        this.bodyData = ByteBuffer.allocate(pkData.length + cryptKey.length);
        this.bodyData.put(pkData);
        this.bodyData.put(cryptKey);
        return bodyData;
    }
}
