/*
 * Defines a Wire protobuf message holding one optional int32 type under tag 1. The adapter writes
 * that field and then any preserved unknown-field bytes. It decodes by sending tag 1 to the
 * builder and every other tag into the unknown fields. The builder performs no validation, so a
 * missing type stays null.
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

public final class UpCustomMessage extends Message<UpCustomMessage, UpCustomMessage.UpCustomMessageBuilder> {

    /**
     * Shared adapter passed to every instance through the Message constructor.
     */
    public static final ProtoAdapter<UpCustomMessage> ADAPTER = new UpCustomMessageAdapter();
    /**
     * This is only the proto default; a null type is neither replaced by it nor encoded.
     */
    public static final Integer DEFAULT_TYPE = 0;
    private static final long serialVersionUID = 0L;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 1)
    public final Integer type;

    public UpCustomMessage(Integer type) {
        this(type, ByteString.EMPTY);
    }

    public UpCustomMessage(Integer type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
    }

    public UpCustomMessageBuilder newBuilder() {
        UpCustomMessageBuilder builder = new UpCustomMessageBuilder();
        builder.type = this.type;
        // Keeping the unknown fields means an edited copy still re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UpCustomMessage)) {
            return false;
        }
        UpCustomMessage o = (UpCustomMessage) other;
        // type may be null, hence the null-safe Internal.equals.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.type, o.type);
    }

    public int hashCode() {
        // The result is cached in the inherited hashCode field, with zero meaning not yet
        // computed.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // The hash is the unknownFields hash times 37 plus the type hash, or plus 0 when type is
        // null; for example, type 5 adds Integer's hash of 5.
        i = unknownFields().hashCode() * 37;
        Integer num = this.type;
        i += num != null ? num.hashCode() : 0;
        this.hashCode = i;
        return i;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.type != null) {
            builder.append(", type=");
            builder.append(this.type);
        }
        // Replacing the leading ", " gives UpCustomMessage{type=5}, or UpCustomMessage{} when type
        // is null and the builder is empty.
        return builder.replace(0, 2, "UpCustomMessage{").append('}').toString();
    }

    public static final class UpCustomMessageAdapter extends ProtoAdapter<UpCustomMessage> {
        public UpCustomMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UpCustomMessage.class);
        }

        public int encodedSize(UpCustomMessage value) {
            // A null type contributes 0 bytes, matching encode, which writes nothing for it.
            int i = ProtoAdapter.INT32.encodedSizeWithTag(1, value.type);
            return i + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, UpCustomMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.type);
            writer.writeBytes(value.unknownFields());
        }

        public UpCustomMessage decode(ProtoReader reader) throws IOException {
            UpCustomMessageBuilder builder = new UpCustomMessageBuilder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                int tag = nextTag;
                // -1 means the message's bytes are used up, and endMessage must then receive the
                // token from beginMessage.
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.buildUpCustomMessage();
                } else if (tag != 1) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // A repeated tag 1 overwrites the earlier value, so the last one wins.
                    builder.setType(ProtoAdapter.INT32.decode(reader));
                }
            }
        }

        public UpCustomMessage redact(UpCustomMessage value) {
            UpCustomMessageBuilder builder = value.newBuilder();
            // Only the unknown fields are removed; type is kept.
            builder.clearUnknownFields();
            return builder.buildUpCustomMessage();
        }
    }

    public static final class UpCustomMessageBuilder extends Message.Builder<UpCustomMessage, UpCustomMessageBuilder> {
        public Integer type;

        public UpCustomMessageBuilder setType(Integer type) {
            this.type = type;
            return this;
        }

        public UpCustomMessage buildUpCustomMessage() {
            return new UpCustomMessage(this.type, super.buildUnknownFields());
        }

        /**
         * Routes the generic build to the same constructor path.
         */
        public UpCustomMessage build() {
            return buildUpCustomMessage();
        }
    }
}
