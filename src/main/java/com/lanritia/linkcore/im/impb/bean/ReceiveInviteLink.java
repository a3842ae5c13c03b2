/*
 * Defines an immutable protobuf message carrying one user id string under field 1, together with
 * its Wire adapter and builder. The ADAPTER decodes into a Builder, where tag 1 sets the id and
 * every other tag is kept as unknown data, then finishes with buildLink. Encoding writes the id
 * followed by those unknown bytes. Redaction only strips the unknown fields. Edits go through
 * newBuilder and build, and equality and the cached hash include the unknown fields.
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

public final class ReceiveInviteLink extends Message<ReceiveInviteLink, ReceiveInviteLink.Builder> {
    public static final ProtoAdapter<ReceiveInviteLink> ADAPTER = new ProtoAdapter<ReceiveInviteLink>(FieldEncoding.LENGTH_DELIMITED, ReceiveInviteLink.class) {
        public int encodedSize(ReceiveInviteLink value) {
            // This must equal the byte count encode produces, since Wire uses it as the length
            // prefix when the message is nested.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.userId)
                    + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ReceiveInviteLink value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId);
            writer.writeBytes(value.unknownFields());
        }

        public ReceiveInviteLink decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // -1 means this message's bytes are exhausted, so decoding stops and the reader
                // section is ended.
                if (tag == -1) {
                    break;
                } else if (tag != 1) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // Repeated tag-1 entries overwrite each other, so the last user id read is the
                    // one kept.
                    builder.setUserId(ProtoAdapter.STRING.decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.buildLink();
        }

        public ReceiveInviteLink redact(ReceiveInviteLink value) {
            Builder builder = value.newBuilder();
            // Redaction only removes unknown fields; the user id is copied through unchanged.
            builder.clearUnknownFields();
            return builder.buildLink();
        }
    };
    public static final String DEFAULT_USERID = "";
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String userId;

    public ReceiveInviteLink(String userId2) {
        this(userId2, ByteString.EMPTY);
    }

    public ReceiveInviteLink(String userId2, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The string is stored as given, with null allowed; encode, equals, hashCode and toString
        // each handle the null case.
        this.userId = userId2;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder starts from this message's id and unknown fields, so building without edits
        // gives an equal message.
        builder.userId = this.userId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ReceiveInviteLink)) {
            return false;
        }
        ReceiveInviteLink o = (ReceiveInviteLink) other;
        // Both the unknown fields and the user id must match; Internal.equals treats two null ids
        // as equal.
        if (!unknownFields().equals(o.unknownFields()) || !Internal.equals(this.userId, o.userId)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The hash is cached in the inherited field, with 0 meaning not yet computed; a real 0
        // result is recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Example: with unknown-field hash U and a null userId, the result is U*37; a userId with
        // hash H gives U*37+H.
        int result2 = (unknownFields().hashCode() * 37) + (this.userId != null ? this.userId.hashCode() : 0);
        this.hashCode = result2;
        return result2;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.userId != null) {
            // The leading ", " is there so the replace below can overwrite the first two
            // characters with the class prefix.
            builder.append(", userId=");
            builder.append(this.userId);
        }
        // Example: userId "u3" gives "ReceiveInviteLink{userId=u3}". With a null id the builder is
        // empty, replace only inserts the prefix, and the result is "ReceiveInviteLink{}".
        StringBuilder replace = builder.replace(0, 2, "ReceiveInviteLink{");
        replace.append('}');
        return replace.toString();
    }

    public static final class Builder extends Message.Builder<ReceiveInviteLink, Builder> {
        /**
         * The field starts as null, and decode only sets it when tag 1 is present.
         */
        public String userId;

        public Builder setUserId(String userId2) {
            this.userId = userId2;
            return this;
        }

        public ReceiveInviteLink buildLink() {
            // Hands the current id and the collected unknown fields to the constructor to make a
            // new immutable message.
            return new ReceiveInviteLink(this.userId, super.buildUnknownFields());
        }

        public ReceiveInviteLink build() {
            // Meets the Message.Builder contract by delegating to buildLink.
            return buildLink();
        }
    }
}
