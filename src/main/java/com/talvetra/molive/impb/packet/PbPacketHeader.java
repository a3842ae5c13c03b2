/*
 * Holds the 14-byte header fields and converts them to and from a ByteBuffer. decodeHeader fills
 * an existing instance field by field in wire order and returns it. encodeHeader writes the fields
 * back, taking the checksum slot from SecureChannelManager's version and writing a fixed server
 * version byte and three zero ext bytes. The packet classes keep one header each and delegate
 * type, seqId and version to it; equality and hashing use only those three fields.
 */
package com.talvetra.molive.impb.packet;

import com.talvetra.im.client.packet.Packet;
import com.talvetra.molive.impb.bean.MessageTypeNames;
import com.talvetra.molive.impb.crypto.SecureChannelManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.ByteBuffer;

/*
 * 14-byte packet header:
 * version(1) type(1) checksum(2) pkLength(2) seqId(4) serverPkVersion(1) ext1(1) ext2(1) ext3(1)
 */
public class PbPacketHeader implements Packet {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static and shared by every header; encodeHeader always writes it and decodeHeader never
     * changes it, so toString reports 3 whatever byte was received.
     */
    private static byte serverPkVersion = 3;
    private byte ext1;
    private byte ext2;
    private byte ext3;
    private short pkLength;
    private short checksum;
    private byte type;
    private byte version;
    private int seqId;

    public byte getType() {
        return this.type;
    }

    @Override
    public String getPacketType() {
        if (changeQuickRedirect == null) {
            return MessageTypeNames.getTypeName((char) this.type);
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8020, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : MessageTypeNames.getTypeName((char) this.type);
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Starts with version 1 and zero checksum, length and sequence id; PbPacketBase's no-arg
     * constructor then replaces version and sequence id.
     */
    public PbPacketHeader() {
        this.version = 1;
        this.checksum = 0;
        this.pkLength = 0;
        this.seqId = 0;
    }

    public int getSeqId() {
        return this.seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public byte getVersion() {
        return this.version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    /**
     * Consumes 14 bytes from the buffer's position in its byte order, big-endian unless changed,
     * throwing BufferUnderflowException if too few remain; the first five fields are assigned only
     * after all ten of their bytes are read, so a short buffer there leaves the header untouched.
     */
    public static PbPacketHeader decodeHeader(PbPacketHeader header, ByteBuffer buffer) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{header, buffer}, null, changeQuickRedirect, true, 8021, new Class[]{PbPacketHeader.class, ByteBuffer.class}, PbPacketHeader.class);
            if (proxy.isSupported) {
                return (PbPacketHeader) proxy.result;
            }
        }
        byte version = buffer.get();
        byte type = buffer.get();
        short checksum = buffer.getShort();
        short pkLength = buffer.getShort();
        int seqId = buffer.getInt();
        header.version = version;
        header.type = type;
        header.checksum = checksum;
        header.pkLength = pkLength;
        header.seqId = seqId;
        // server version byte is skipped
        buffer.get();
        header.ext1 = buffer.get();
        header.ext2 = buffer.get();
        header.ext3 = buffer.get();
        return header;
    }

    /**
     * Writes 14 bytes at the buffer's position; the buffer needs that much room or put throws
     * BufferOverflowException.
     */
    public static void encodeHeader(PbPacketHeader header, ByteBuffer buffer) throws Exception {
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{header, buffer}, null, changeQuickRedirect, true, 8022, new Class[]{PbPacketHeader.class, ByteBuffer.class}, Void.TYPE).isSupported) {
            buffer.put(header.version);
            buffer.put(header.type);
            // The checksum slot carries the channel version narrowed to a byte and sign-extended
            // to a short, so 300 becomes 44 and 200 becomes -56; the header field is overwritten
            // too.
            header.checksum = (short) ((byte) SecureChannelManager.getInstance().getVersion());
            buffer.putShort(header.checksum);
            // pkLength is written as stored; only setPkLength and decodeHeader change it, and
            // getBody does not set it.
            buffer.putShort(header.pkLength);
            buffer.putInt(header.seqId);
            buffer.put(serverPkVersion);
            // Ext slots are always written as zero, whatever ext1 to ext3 hold after decoding.
            buffer.put((byte) 0);
            buffer.put((byte) 0);
            buffer.put((byte) 0);
        }
    }

    /**
     * Compares type, seqId and version only, so headers differing in checksum, length or ext bytes
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8023, new Class[]{Object.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PbPacketHeader header = (PbPacketHeader) o;
        return this.type == header.type && this.seqId == header.seqId && this.version == header.version;
    }

    @Override
    public int hashCode() {
        // Combines type, seqId and version with multiplier 31, the same fields equals compares.
        return (((this.type * 31) + (this.seqId ^ (this.seqId >>> 32))) * 31) + this.version;
    }

    @Override // java.lang.Object
    public String toString() {
        if (changeQuickRedirect == null) {
            return "PbPacketHeader{version=" + ((int) this.version) + ", type=" + ((int) this.type) + ", cPkLength=" + ((int) this.pkLength) + ", seqId=" + this.seqId + ", serverPkVersion=" + ((int) serverPkVersion) + ", ext1=" + ((int) this.ext1) + ", ext2=" + ((int) this.ext2) + ", ext3=" + ((int) this.ext3) + '}';
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8024, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : "PbPacketHeader{version=" + ((int) this.version) + ", type=" + ((int) this.type) + ", cPkLength=" + ((int) this.pkLength) + ", seqId=" + this.seqId + ", serverPkVersion=" + ((int) serverPkVersion) + ", ext1=" + ((int) this.ext1) + ", ext2=" + ((int) this.ext2) + ", ext3=" + ((int) this.ext3) + '}';
    }

    @Override
    public String getId() {
        if (changeQuickRedirect == null) {
            return "" + this.seqId;
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8025, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : "" + this.seqId;
    }

    public void setPkLength(short pkLength) {
        this.pkLength = pkLength;
    }

    public void clear() {
    }

    @Override
    public byte[] getBody() {
        // A bare header has no body; both this and getData return fresh empty arrays.
        return new byte[0];
    }

    @Override
    public byte[] getData() {
        return new byte[0];
    }
}
