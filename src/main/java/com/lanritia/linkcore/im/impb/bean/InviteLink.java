package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Invite-to-link request carried by an UpUnit (tag 102). The client sets no field of it, so every
 * tag is kept as an unknown field.
 */
public final class InviteLink extends Message<InviteLink, InviteLink.Builder> {
    /**
     * The adapter is length-delimited, so inside an UpUnit this message goes out as a tag, a
     * length and then these bytes.
     */
    public static final ProtoAdapter<InviteLink> ADAPTER = new ProtoAdapter<InviteLink>(FieldEncoding.LENGTH_DELIMITED, InviteLink.class) {
        @Override
        public int encodedSize(InviteLink value) {
            // The size is only the stored unknown bytes because encode writes nothing else; the
            // two must match or the parent's length prefix is wrong.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, InviteLink value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public InviteLink decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 once the bounds opened by beginMessage are used up.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                // Each field is read with the raw adapter of its wire type and kept in order, so
                // encoding gives back the same fields.
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public InviteLink redact(InviteLink value) {
            Builder builder = value.newBuilder();
            // All content is unknown fields, so a redacted copy encodes to zero bytes.
            builder.clearUnknownFields();
            return builder.build();
        }
    };
    private static final long serialVersionUID = 0L;

    public InviteLink(ByteString unknownFields) {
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
        // Equality and hash go by the raw field bytes alone.
        return other instanceof InviteLink && unknownFields().equals(((InviteLink) other).unknownFields());
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        return "InviteLink{}";
    }

    public static final class Builder extends Message.Builder<InviteLink, Builder> {
        @Override
        public InviteLink build() {
            return new InviteLink(super.buildUnknownFields());
        }
    }
}
