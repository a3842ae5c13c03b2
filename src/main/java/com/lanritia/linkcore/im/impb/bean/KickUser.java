package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Kick-user request carried by an UpUnit (tag 108). The client sets no field of it, so every tag
 * is kept as an unknown field.
 */
public final class KickUser extends Message<KickUser, KickUser.Builder> {
    /**
     * Length-delimited: inside an UpUnit this is written as tag, length, then the kept bytes.
     */
    public static final ProtoAdapter<KickUser> ADAPTER = new ProtoAdapter<KickUser>(FieldEncoding.LENGTH_DELIMITED, KickUser.class) {
        @Override
        public int encodedSize(KickUser value) {
            // Must equal what encode writes, which is only the unknown bytes, or the enclosing
            // length prefix breaks.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, KickUser value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public KickUser decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // The loop ends when nextTag returns -1 at the end of this message's bounds.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                // Every field is kept raw by its wire type and in read order, so a decode and
                // encode round trip keeps the bytes.
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public KickUser redact(KickUser value) {
            Builder builder = value.newBuilder();
            // Clearing the unknown fields leaves an empty message that encodes to zero bytes.
            builder.clearUnknownFields();
            return builder.build();
        }
    };
    private static final long serialVersionUID = 0L;

    public KickUser(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Two instances are equal exactly when their raw field bytes are.
        return other instanceof KickUser && unknownFields().equals(((KickUser) other).unknownFields());
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        return "KickUser{}";
    }

    public static final class Builder extends Message.Builder<KickUser, Builder> {
        @Override
        public KickUser build() {
            return new KickUser(super.buildUnknownFields());
        }
    }
}
