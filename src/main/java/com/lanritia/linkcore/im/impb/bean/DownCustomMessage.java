/*
 * Holds an immutable protobuf message with one int32 field, type at tag 1, encoded and decoded
 * with the Wire library. DownCustomMessageAdapter writes type and then any preserved unknown
 * fields. Its decode rebuilds an instance through Builder and keeps tags it does not recognise.
 * newBuilder and buildMessage copy the field and unknown fields across, so a changed copy can be
 * made from the message.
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

public final class DownCustomMessage extends Message<DownCustomMessage, DownCustomMessage.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<DownCustomMessage> ADAPTER = new DownCustomMessageAdapter();
    public static final Integer DEFAULT_TYPE = 0;
    /**
     * Tag 1 and INT32 must match the adapter's encodedSize, encode and decode, or re-encoded bytes
     * will not parse back to the same type.
     */
    @WireField(tag = 1,adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    public DownCustomMessage(Integer type) {
        this(type, ByteString.EMPTY);
    }

    public DownCustomMessage(Integer type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        // Copies unknown fields so a message rebuilt from this builder keeps tags from a newer
        // schema.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DownCustomMessage)) return false;
        DownCustomMessage o = (DownCustomMessage) other;
        // Equality compares unknown fields as well, so equal type values with different extra
        // bytes differ.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(type, o.type);
    }

    public int hashCode() {
        int result = hashCode;
        // The hash is computed once and cached in the inherited field; zero means not yet cached.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (type != null ? type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        // Replaces the leading ", ": type 7 gives "DownCustomMessage{type=7}", and a null type
        // gives "DownCustomMessage{}".
        return builder.replace(0, 2, "DownCustomMessage{").append('}').toString();
    }

    public static final class DownCustomMessageAdapter extends ProtoAdapter<DownCustomMessage> {

        public DownCustomMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DownCustomMessage.class);
        }

        @Override
        public int encodedSize(DownCustomMessage value) {
            // Must match encode exactly: type 5 takes one tag byte plus one varint byte, 2 in all;
            // type 300 takes 3; a negative int32 takes a 10-byte varint plus the tag; null takes
            // 0.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.type)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DownCustomMessage value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.type);
            // Unknown fields are written last as raw bytes that already carry their tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DownCustomMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1; if tag 1 appears twice, the last value wins.
            for (int nextTag; (nextTag = reader.nextTag()) != -1; ) {
                switch (nextTag) {
                    case 1:
                        builder.setType(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // An unknown tag is decoded by its wire type and stored, not dropped, so
                        // encode writes it back out.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(nextTag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.buildMessage();
        }

        @Override
        public DownCustomMessage redact(DownCustomMessage value) {
            Builder builder = value.newBuilder();
            // Only unknown fields are stripped; type is kept, as it is not marked redacted.
            builder.clearUnknownFields();
            return builder.buildMessage();
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<DownCustomMessage, Builder> {

        public Integer type;

        @Override
        public DownCustomMessage build() {
            return buildMessage();
        }

        public Builder setType(Integer type) {
            this.type = type;
            return this;
        }

        public DownCustomMessage buildMessage() {
            // An unset type stays null and is then left out of the encoding, not written as 0.
            return new DownCustomMessage(type, super.buildUnknownFields());
        }
    }
}
