/*
 * Pairs a MsgType enum at tag 1 with an int32 level at tag 2 as an immutable Wire protobuf message
 * that ADAPTER encodes and decodes. Edits go through newBuilder and MsgLvsBuilder.build, which
 * carry the fields and unknown fields across. When decode meets a tag-1 number that MsgType does
 * not recognise, it stores the number as unknown data. Re-encoding then writes that number back at
 * tag 1 even though msgType stays null.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class MsgLvs extends Message<MsgLvs, MsgLvs.MsgLvsBuilder> {
    public static final ProtoAdapter<MsgLvs> ADAPTER = new MsgLvs.MsgLvsAdapter();
    private static final long serialVersionUID = 0L;
    /**
     * Both defaults are assigned in the static block below; neither the constructors nor build
     * apply them to null fields.
     */
    public static final MsgType DEFAULT_MSGTYPE;
    public static final Integer DEFAULT_MSGLV;
    @WireField(tag = 1, adapter = "com.lanritia.linkcore.im.impb.bean.MsgType#ADAPTER"
    )
    public final MsgType msgType;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer msgLv;

    public MsgLvs(MsgType msgType, Integer msgLv) {
        this(msgType, msgLv, ByteString.EMPTY);
    }

    public MsgLvs(MsgType msgType, Integer msgLv, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgType = msgType;
        this.msgLv = msgLv;
    }

    @Override
    public MsgLvs.MsgLvsBuilder newBuilder() {
        MsgLvs.MsgLvsBuilder builder = new MsgLvs.MsgLvsBuilder();
        builder.msgType = this.msgType;
        builder.msgLv = this.msgLv;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof MsgLvs)) {
            return false;
        } else {
            MsgLvs o = (MsgLvs) other;
            // Equal only when the unknown fields, msgType and msgLv all match, with null matching
            // only null.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.msgType, o.msgType) && Internal.equals(this.msgLv, o.msgLv);
        }
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field; a computed 0 is indistinguishable from "not yet
        // computed", so that case is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.msgType != null ? this.msgType.hashCode() : 0);
            result = result * 37 + (this.msgLv != null ? this.msgLv.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.msgType != null) {
            builder.append(", msgType=").append(this.msgType);
        }

        if (this.msgLv != null) {
            builder.append(", msgLv=").append(this.msgLv);
        }

        // The leading ", " is replaced by the prefix, so msgLv 3 alone prints as "MsgLvs{msgLv=3}"
        // and an all-null message as "MsgLvs{}".
        return builder.replace(0, 2, "MsgLvs{").append('}').toString();
    }

    static {
        DEFAULT_MSGTYPE = MsgType.Msg;
        DEFAULT_MSGLV = 0;
    }

    public static final class MsgLvsAdapter extends ProtoAdapter<MsgLvs> {
        public MsgLvsAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MsgLvs.class);
        }

        @Override
        public int encodedSize(MsgLvs value) {
            // Example: msgType Msg takes a key byte plus a one-byte varint 1, and msgLv 300 takes
            // a key byte plus two varint bytes, so the total is 5 plus the unknown byte count. A
            // negative msgLv costs ten varint bytes under standard int32 encoding.
            return MsgType.ADAPTER.encodedSizeWithTag(1, value.msgType) + ProtoAdapter.INT32.encodedSizeWithTag(2, value.msgLv) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MsgLvs value) throws IOException {
            MsgType.ADAPTER.encodeWithTag(writer, 1, value.msgType);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.msgLv);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MsgLvs decode(ProtoReader reader) throws IOException {
            MsgLvs.MsgLvsBuilder builder = new MsgLvs.MsgLvsBuilder();
            // The token pairs with endMessage after nextTag returns -1 at the end of this message.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                }
                if (tag == 1) {
                    try {
                        // MsgType.fromValue returns null for anything but 1, and that makes the
                        // enum adapter throw the exception caught below. For example, value 5 ends
                        // up as an unknown varint 5 under tag 1.
                        builder.setMsgType(MsgType.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        // an unrecognised enum value is kept as an unknown varint field
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                    }
                } else if (tag == 2) {
                    // A repeated tag 2 overwrites the earlier level.
                    builder.setMsgLv(ProtoAdapter.INT32.decode(reader));
                } else {
                    // The encoding is peeked once and reused, both to record the field and to pick
                    // the raw adapter that consumes its bytes.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public MsgLvs redact(MsgLvs value) {
            // Drops only the unknown fields, including any unrecognised msgType number that decode
            // stored there.
            MsgLvs.MsgLvsBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class MsgLvsBuilder extends Message.Builder<MsgLvs, MsgLvs.MsgLvsBuilder> {
        public MsgType msgType;
        public Integer msgLv;

        public MsgLvsBuilder() {
        }

        public MsgLvs.MsgLvsBuilder setMsgType(MsgType msgType) {
            this.msgType = msgType;
            return this;
        }

        public MsgLvs.MsgLvsBuilder setMsgLv(Integer msgLv) {
            this.msgLv = msgLv;
            return this;
        }

        @Override
        public MsgLvs build() {
            // Fields left unset stay null rather than taking DEFAULT_MSGTYPE or DEFAULT_MSGLV.
            return new MsgLvs(this.msgType, this.msgLv, super.buildUnknownFields());
        }
    }
}
