/*
 * Base IM packet that pairs a PbPacketHeader with a body buffer and converts between them and wire
 * bytes. Type, sequence id and version live in the header and are read and written through it.
 * getBody serializes outgoing packets as a length prefix, the 14-byte header and an encrypted
 * payload. decodeBuffer parses header, length and raw body from a buffer. Most methods first offer
 * the call to a Robust PatchProxy redirect when one is installed, and run their own logic only
 * when the redirect is absent or reports the call unsupported.
 */
package com.talvetra.molive.impb.packet;

import android.os.Looper;

import com.talvetra.im.client.packet.ImPacket;
import com.talvetra.molive.impb.bean.MessageTypeNames;
import com.talvetra.molive.impb.crypto.SecureChannelManager;
import com.talvetra.molive.impb.util.SeqIdGenerator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PbPacketBase extends ImPacket implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Byte width of the int length field; the literal 18 used below is this plus the 14-byte
     * header.
     */
    protected static final int DATA_LENGTH_SIZE = 4;
    private static final long serialVersionUID = 1;
    private static final byte shortVersion = 2;
    /**
     * Body bytes; getData, getLength and getBody read its backing array, so it must be
     * array-backed and set before those calls.
     */
    private ByteBuffer data;
    protected PbPacketHeader header;

    /**
     * Each new packet takes the next id from SeqIdGenerator, and the version 1 set by
     * PbPacketHeader's constructor is replaced by 2.
     */
    public PbPacketBase() {
        this.header = new PbPacketHeader();
        setSeqId(SeqIdGenerator.nextSeqId());
        setVersion((byte) 2);
    }

    /**
     * Adopts the given header as is and draws no new sequence id.
     */
    public PbPacketBase(PbPacketHeader header) {
        this.header = header;
    }

    public void setHeader(PbPacketHeader header) {
        this.header = header;
    }

    public void setSeqId(int seqId) {
        if (changeQuickRedirect == null) {
            this.header.setSeqId(seqId);
            return;
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(seqId)}, this, changeQuickRedirect, false, 8002, new Class[]{Integer.TYPE}, Void.TYPE);
        if (!proxy.isSupported) {
            this.header.setSeqId(seqId);
        }
    }

    public int getSeqId() {
        if (changeQuickRedirect == null) {
            return this.header.getSeqId();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8003, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.header.getSeqId();
    }

    public byte getType() {
        if (changeQuickRedirect == null) {
            return this.header.getType();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8004, new Class[0], Byte.TYPE);
        return proxy.isSupported ? ((Byte) proxy.result).byteValue() : this.header.getType();
    }

    /**
     * The type byte is widened to char before lookup; the cast sign-extends, so a negative byte
     * such as -1 becomes 0xFFFF rather than 255.
     */
    @Override
    public String getPacketType() {
        if (changeQuickRedirect == null) {
            return MessageTypeNames.getTypeName((char) getType());
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8005, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : MessageTypeNames.getTypeName((char) getType());
    }

    public void setType(byte type) {
        if (changeQuickRedirect == null) {
            this.header.setType(type);
            return;
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(type)}, this, changeQuickRedirect, false, 8006, new Class[]{Byte.TYPE}, Void.TYPE);
        if (!proxy.isSupported) {
            this.header.setType(type);
        }
    }

    public byte getVersion() {
        if (changeQuickRedirect == null) {
            return this.header.getVersion();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8007, new Class[0], Byte.TYPE);
        return proxy.isSupported ? ((Byte) proxy.result).byteValue() : this.header.getVersion();
    }

    public void setVersion(byte version) {
        if (changeQuickRedirect == null) {
            this.header.setVersion(version);
            return;
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(version)}, this, changeQuickRedirect, false, 8008, new Class[]{Byte.TYPE}, Void.TYPE);
        if (!proxy.isSupported) {
            this.header.setVersion(version);
        }
    }

    public PbPacketHeader getPacketHeader() {
        return this.header;
    }

    /**
     * Returns the whole backing array of data, ignoring the buffer's position and limit.
     */
    @Override
    public byte[] getData() {
        if (changeQuickRedirect == null) {
            return this.data.array();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8009, new Class[0], byte[].class);
        return proxy.isSupported ? (byte[]) proxy.result : this.data.array();
    }

    public void setData(byte[] body) {
        if (changeQuickRedirect == null) {
            this.data = ByteBuffer.wrap(body);
            return;
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 8010, new Class[]{byte[].class}, Void.TYPE);
        if (!proxy.isSupported) {
            this.data = ByteBuffer.wrap(body);
        }
    }

    /**
     * Stores the buffer as given, unlike the array overload, so the caller's buffer is shared with
     * this packet.
     */
    public void setData(ByteBuffer data) {
        this.data = data;
    }

    /**
     * Reads a 14-byte header, then a 4-byte body length, then exactly that many body bytes from
     * the buffer's current position. Example: after the header, a length of 5 with 7 bytes
     * remaining yields a 5-byte body and leaves 2 bytes unread.
     */
    public static PbPacketBase decodeBuffer(ByteBuffer buffer) throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer}, null, changeQuickRedirect, true, 8011, new Class[]{ByteBuffer.class}, PbPacketBase.class);
            if (proxy.isSupported) {
                return (PbPacketBase) proxy.result;
            }
        }
        PbPacketBase mPbPacket = new PbPacketBase();
        PbPacketHeader.decodeHeader(mPbPacket.header, buffer);
        int bodyLength = buffer.getInt();
        // Rejects a negative length or one larger than what remains before allocating, so a
        // corrupt length cannot cause a huge allocation or a partial read.
        if (bodyLength < 0 || bodyLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] body = new byte[bodyLength];
        buffer.get(body);
        mPbPacket.data = ByteBuffer.wrap(body);
        return mPbPacket;
    }

    /**
     * Body capacity plus 4 length bytes and the 14-byte header, so a 10-byte body gives 28.
     */
    public int getLength() {
        if (changeQuickRedirect == null) {
            return this.data.capacity() + 18;
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8012, new Class[0], Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.data.capacity() + 18;
    }

    /**
     * Packets are equal when their headers are equal, which compares type, seqId and version; two
     * packets with null headers are equal, and a null header never equals a non-null one.
     */
    @Override
    public boolean equals(Object o) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8013, new Class[]{Object.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        if (this == o) {
            return true;
        }
        if (!(o == null || getClass() != o.getClass())) {
            PbPacketBase that = (PbPacketBase) o;
            if (this.header != null) {
                return this.header.equals(that.header);
            }
            if (that.header == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (changeQuickRedirect == null) {
            return this.header != null ? this.header.hashCode() : 0;
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8014, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return this.header != null ? this.header.hashCode() : 0;
    }

    @Override // java.lang.Object
    public String toString() {
        if (changeQuickRedirect == null) {
            return this.header != null ? this.header.toString() : "";
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8015, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : this.header != null ? this.header.toString() : "";
    }

    /**
     * Returns the same header text as toString.
     */
    public String toJson() {
        if (changeQuickRedirect == null) {
            return toString();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8016, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : toString();
    }

    /**
     * Serializes for sending: a 4-byte length counting header plus payload, the 14-byte header,
     * then the payload encrypted by SecureChannelManager.
     */
    @Override
    public byte[] getBody() throws Exception {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8017, new Class[0], byte[].class);
            if (proxy.isSupported) {
                return (byte[]) proxy.result;
            }
        }
        ByteBuffer bb = null;
        if (this.data == null) {
            // header-only packet: length prefix + 14-byte header
            ByteBuffer headerOnly = ByteBuffer.allocate(18);
            headerOnly.putInt(14);
            PbPacketHeader.encodeHeader(this.header, headerOnly);
            return headerOnly.array();
        }
        // An empty body skips encryption and yields an 18-byte packet whose prefix is 14; a
        // non-empty body is encrypted first, so the prefix counts the ciphertext length.
        if (this.data.array().length <= 0) {
            bb = ByteBuffer.allocate(0);
        } else {
            bb = ByteBuffer.wrap(SecureChannelManager.getInstance().encryptPayload(this.data.array()));
        }
        // Example: a 32-byte ciphertext gives a 50-byte array with prefix 46.
        ByteBuffer packet = ByteBuffer.allocate(bb.array().length + 18);
        packet.putInt(bb.array().length + 14);
        // Above 16384 bytes, and only off the main thread, a diagnostic text with the header and
        // the current stack is assembled; any exception while doing so is swallowed so
        // serialization continues.
        if (bb.array().length + 14 > 16384) {
            try {
                if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                    String errorInfo = "Error!! PBlength Error,:" + ((int) this.header.getType()) + this.header.toString() + "\n";
                    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                    StringBuilder builder = new StringBuilder();
                    builder.append(errorInfo);
                    if (stackTrace != null) {
                        for (StackTraceElement stackTraceElement : stackTrace) {
                            builder.append(stackTraceElement.getClassName()).append("(").append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber()).append(")").append("\n");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // The header goes after the prefix and before the payload; encodeHeader also overwrites
        // header.checksum with the channel version.
        PbPacketHeader.encodeHeader(this.header, packet);
        // bb's position is still 0 after wrap or allocate, so its whole content is copied.
        packet.put(bb);
        return packet.array();
    }

    @Override
    public String getId() {
        if (changeQuickRedirect == null) {
            // Decimal text of the sequence id, e.g. seqId 42 gives "42".
            return "" + getSeqId();
        }
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8018, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : "" + getSeqId();
    }

    @Override
    public void clear() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8019, new Class[0], Void.TYPE);
            if (proxy.isSupported) {
                return;
            }
        }
        // Resets the buffer's position and limit without zeroing bytes, then drops it, leaving the
        // packet without data until setData is called again; the Buffer cast binds the call to
        // Buffer.clear rather than the covariant ByteBuffer.clear that older runtimes lack.
        if (this.data != null) {
            ((Buffer) this.data).clear();
            this.data = null;
        }
        if (this.header != null) {
            this.header.clear();
        }
    }
}
