/*
 * Holds an immutable protobuf message with one string field, userId at tag 1, and converts it to
 * and from wire bytes with the Wire library. ConfirmLinkAdapter sizes and writes the field and
 * then the raw unknown fields. It decodes by filling a Builder tag by tag and then building the
 * message. newBuilder and buildMessage copy the field and unknown fields both ways, so a changed
 * copy can be made.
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

public final class ConfirmLink extends Message<ConfirmLink, ConfirmLink.Builder> {
    public static final ProtoAdapter<ConfirmLink> ADAPTER = new ConfirmLinkAdapter();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_USERID = "";
    /**
     * Tag 1 must match the tag used in encodedSize, encode and decode; a null userId is left out
     * of the encoding.
     */
    @WireField(tag = 1,adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String userId;

    public ConfirmLink(String userId) {
        this(userId, ByteString.EMPTY);
    }

    public ConfirmLink(String userId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.userId = userId;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.userId = userId;
        // Carries unknown fields over so a copy rebuilt from this builder re-encodes them
        // unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ConfirmLink)) return false;
        ConfirmLink o = (ConfirmLink) other;
        // Unknown fields count in equality, so the same userId with different extra tags is not
        // equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(userId, o.userId);
    }

    public int hashCode() {
        int result = hashCode;
        // Zero marks the cached hash as not yet computed, so a hash that is really zero is
        // recomputed on each call.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (userId != null ? userId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (userId != null) builder.append(", userId=").append(userId);
        // Drops the leading ", " of the first field: userId "a" gives "ConfirmLink{userId=a}", and
        // a null userId leaves the builder empty, giving "ConfirmLink{}".
        return builder.replace(0, 2, "ConfirmLink{").append('}').toString();
    }

    public static final class ConfirmLinkAdapter extends ProtoAdapter<ConfirmLink> {
        public ConfirmLinkAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ConfirmLink.class);
        }

        @Override
        public int encodedSize(ConfirmLink value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.userId)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ConfirmLink value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId);
            // Unknown fields go after the known field as raw bytes that already hold their own
            // tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ConfirmLink decode(ProtoReader reader) throws IOException {
            ConfirmLink.Builder builder = new ConfirmLink.Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message; a repeated tag 1 overwrites the
            // earlier userId.
            for (int nextTag; (nextTag = reader.nextTag()) != -1; ) {
                switch (nextTag) {
                    case 1:
                        builder.setUserId(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Tags this schema does not know are read by wire type and kept, so they
                        // survive a decode and re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(nextTag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.buildMessage();
        }

        @Override
        public ConfirmLink redact(ConfirmLink value) {
            ConfirmLink.Builder builder = value.newBuilder();
            // userId is not marked redacted, so only unknown fields are removed.
            builder.clearUnknownFields();
            return builder.buildMessage();
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ConfirmLink, Builder> {

        public String userId;

        @Override
        public ConfirmLink build() {
            return buildMessage();
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ConfirmLink buildMessage() {
            return new ConfirmLink(userId, super.buildUnknownFields());
        }

    }
}
