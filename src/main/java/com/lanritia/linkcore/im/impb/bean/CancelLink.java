/*
 * Protobuf message with no declared fields, handled through the Wire library. Whatever bytes are
 * decoded for it are held as unknown fields and written back unchanged on encode. A message
 * created with the no-argument constructor carries nothing and encodes to zero bytes.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

//撤销申请麦
public final class CancelLink extends Message<CancelLink, CancelLink.CancelLinkBuilder> {
    public static final ProtoAdapter<CancelLink> ADAPTER = new CancelLinkAdapter();
    private static final long serialVersionUID = 0L;

    /**
     * Builds the empty message with no unknown fields.
     */
    public CancelLink() {
        this(okio.ByteString.EMPTY);
    }

    public CancelLink(okio.ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    public CancelLinkBuilder newBuilder() {
        CancelLinkBuilder builder = new CancelLinkBuilder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Equality ignores content: any CancelLink equals any other, even though hashCode depends
        // on the unknown fields.
        return other instanceof CancelLink;
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Because the builder starts empty, replace clamps its end index to 0 and the text is
        // always "CancelLink{}", with unknown fields never shown.
        return builder.replace(0, 2, "CancelLink{").append('}').toString();
    }

    public static final class CancelLinkAdapter extends ProtoAdapter<CancelLink> {
        public CancelLinkAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, CancelLink.class);
        }

        @Override
        public int encodedSize(CancelLink value) {
            // The size is just the length of the kept unknown bytes, which is exactly what encode
            // writes.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CancelLink value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CancelLink decode(ProtoReader reader) throws IOException {
            CancelLinkBuilder builder = new CancelLinkBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Every tag is unrecognised here, so each one is read by its wire encoding and
                    // added to the builder's unknown fields.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.buildCancelLink();
        }

        @Override
        public CancelLink redact(CancelLink value) {
            CancelLinkBuilder builder = value.newBuilder();
            // Removing unknown fields leaves a message with no content at all.
            builder.clearUnknownFields();
            return builder.buildCancelLink();
        }
    }

    public static final class CancelLinkBuilder extends Message.Builder<CancelLink, CancelLinkBuilder> {
        @Override
        public CancelLink build() {
            return buildCancelLink();
        }

        public CancelLink buildCancelLink() {
            return new CancelLink(super.buildUnknownFields());
        }
    }
}
