package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Link profile carried by a DownUnit (tag 104). No field of it is read by the client, so every tag
 * read is kept as an unknown field and written back unchanged.
 */
public final class LinkProfile extends Message<LinkProfile, LinkProfile.Builder> {
    /**
     * Length-delimited, so inside a DownUnit it is framed as tag, length and then the kept bytes.
     */
    public static final ProtoAdapter<LinkProfile> ADAPTER = new ProtoAdapter<LinkProfile>(FieldEncoding.LENGTH_DELIMITED, LinkProfile.class) {
        @Override
        public int encodedSize(LinkProfile value) {
            // Only the unknown bytes are counted since encode writes nothing more; a mismatch
            // corrupts the parent's length prefix.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LinkProfile value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LinkProfile decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag gives -1 at the end of the bounds set by beginMessage.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                // Each field is kept raw with its wire type, in read order, so writing it back
                // reproduces the fields read.
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public LinkProfile redact(LinkProfile value) {
            Builder builder = value.newBuilder();
            // Every field is an unknown field, so the redacted copy is empty and encodes to zero
            // bytes.
            builder.clearUnknownFields();
            return builder.build();
        }
    };
    private static final long serialVersionUID = 0L;

    public LinkProfile(ByteString unknownFields) {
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
        // Equality and hash use only the raw field bytes.
        return other instanceof LinkProfile && unknownFields().equals(((LinkProfile) other).unknownFields());
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        return "LinkProfile{}";
    }

    public static final class Builder extends Message.Builder<LinkProfile, Builder> {
        @Override
        public LinkProfile build() {
            return new LinkProfile(super.buildUnknownFields());
        }
    }
}
