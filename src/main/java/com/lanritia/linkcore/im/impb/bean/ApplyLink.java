/*
 * Protobuf message with no declared fields, handled through the Wire library. Any bytes read for
 * it are kept as unknown fields, so a decode followed by an encode passes them through unchanged,
 * while a message built fresh encodes to zero bytes.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

//申请上麦消息
public final class ApplyLink extends Message<ApplyLink, ApplyLink.ApplyLinkBuilder> {
    public static final ProtoAdapter<ApplyLink> ADAPTER = new ApplyLinkAdapter();
    private static final long serialVersionUID = 0L;

    /**
     * Creates the empty message, whose encoded size is 0.
     */
    public ApplyLink() {
        this(okio.ByteString.EMPTY);
    }

    public ApplyLink(okio.ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    public ApplyLinkBuilder newBuilder() {
        ApplyLinkBuilder builder = new ApplyLinkBuilder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Any two instances compare equal whatever unknown fields they carry, while hashCode is
        // taken from those unknown fields.
        return other instanceof ApplyLink;
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The builder is empty, and replace on an empty StringBuilder clamps the end index to the
        // length, so the result is always "ApplyLink{}" whatever unknown fields are present.
        return builder.replace(0, 2, "ApplyLink{").append('}').toString();
    }

    public static final class ApplyLinkAdapter extends ProtoAdapter<ApplyLink> {
        public ApplyLinkAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ApplyLink.class);
        }

        @Override
        public int encodedSize(ApplyLink value) {
            // Only unknown fields are counted, matching encode, which writes nothing else.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ApplyLink value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ApplyLink decode(ProtoReader reader) throws IOException {
            ApplyLinkBuilder builder = new ApplyLinkBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // With no declared tags, every tag lands here and is stored with its wire
                    // encoding so it survives re-encoding.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.buildApplyLink();
        }

        @Override
        public ApplyLink redact(ApplyLink value) {
            ApplyLinkBuilder builder = value.newBuilder();
            // Dropping the unknown fields leaves nothing, so a redacted message encodes to zero
            // bytes.
            builder.clearUnknownFields();
            return builder.buildApplyLink();
        }
    }

    public static final class ApplyLinkBuilder extends Message.Builder<ApplyLink, ApplyLinkBuilder> {
        @Override
        public ApplyLink build() {
            return buildApplyLink();
        }

        public ApplyLink buildApplyLink() {
            return new ApplyLink(super.buildUnknownFields());
        }
    }
}
