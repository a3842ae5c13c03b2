/*
 * Protobuf message with no declared fields, handled through the Wire library. Its only content is
 * the unknown fields collected while decoding, which encode writes back out as they were. A
 * freshly constructed instance is empty and encodes to zero bytes.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

//关闭连麦
public final class CloseLink extends Message<CloseLink, CloseLink.CloseLinkBuilder> {
    public static final ProtoAdapter<CloseLink> ADAPTER = new CloseLinkAdapter();
    private static final long serialVersionUID = 0L;

    /**
     * Produces the message with no unknown fields, so its encoded size is 0.
     */
    public CloseLink() {
        this(okio.ByteString.EMPTY);
    }

    public CloseLink(okio.ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    public CloseLinkBuilder newBuilder() {
        CloseLinkBuilder builder = new CloseLinkBuilder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Returns true for every CloseLink, so unknown fields do not affect equality, while
        // hashCode is derived from them.
        return other instanceof CloseLink;
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Replacing characters 0 to 2 of an empty builder clamps to its length of 0, so the text
        // is always "CloseLink{}".
        return builder.replace(0, 2, "CloseLink{").append('}').toString();
    }

    public static final class CloseLinkAdapter extends ProtoAdapter<CloseLink> {
        public CloseLinkAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, CloseLink.class);
        }

        @Override
        public int encodedSize(CloseLink value) {
            // Equals the byte count encode writes, since the unknown fields are the only content.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CloseLink value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CloseLink decode(ProtoReader reader) throws IOException {
            CloseLinkBuilder builder = new CloseLinkBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // As no tags are declared, each tag read is kept as an unknown field with its
                    // wire encoding.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.buildCloseLink();
        }

        @Override
        public CloseLink redact(CloseLink value) {
            CloseLinkBuilder builder = value.newBuilder();
            // With the unknown fields cleared, the redacted message is empty.
            builder.clearUnknownFields();
            return builder.buildCloseLink();
        }
    }

    public static final class CloseLinkBuilder extends Message.Builder<CloseLink, CloseLinkBuilder> {
        @Override
        public CloseLink build() {
            return buildCloseLink();
        }

        public CloseLink buildCloseLink() {
            return new CloseLink(super.buildUnknownFields());
        }
    }
}
