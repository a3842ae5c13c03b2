/*
 * Defines a Wire protobuf message with one string field, userId at tag 1, together with its
 * builder and the adapter that sizes, encodes, decodes and redacts it. Decoding runs through
 * ReceiveKickUserAdapter.readUser, which fills a ReceiveKickUserBuilder tag by tag and then builds
 * the immutable message. Encoding writes userId and then any unknown fields kept from an earlier
 * decode. Both constructors pass the static ADAPTER to the Message superclass.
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

public final class ReceiveKickUser extends Message<ReceiveKickUser, ReceiveKickUser.ReceiveKickUserBuilder> {
    public static final ProtoAdapter<ReceiveKickUser> ADAPTER = new ReceiveKickUserAdapter();

    private static final long serialVersionUID = 0L;

    /**
     * Nothing here applies this default, so a message without tag 1 has a null userId, not an
     * empty one.
     */
    public static final String DEFAULT_USERID = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String userId;

    /**
     * Starts with no unknown fields, as for a message built locally rather than decoded.
     */
    public ReceiveKickUser(String userId) {
        this(userId, ByteString.EMPTY);
    }

    public ReceiveKickUser(String userId, ByteString unknowns) {
        super(ADAPTER, unknowns);
        this.userId = userId;
    }

    public ReceiveKickUserBuilder newBuilder() {
        ReceiveKickUserBuilder builder = new ReceiveKickUserBuilder();
        builder.userId = userId;
        // Carrying the unknown fields over means a decode, newBuilder and build round trip still
        // re-encodes tags this class does not read.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ReceiveKickUser)) {
            return false;
        } else {
            ReceiveKickUser o = (ReceiveKickUser)other;
            // Unknown fields count toward equality, so two messages with the same userId but
            // different extra tags are not equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.userId, o.userId);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        // Zero marks the cached hash as not yet computed, so a hash that really is 0 is recomputed
        // on every call.
        if (result == 0) {
            result = this.unknownFields().hashCode() * 37 + (this.userId != null ? this.userId.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.userId != null) {
            builder.append(", userId=");
            builder.append(this.userId);
        }

        // Each present field adds a leading ", " and replace swaps those first two chars for the
        // prefix. For example, userId "u1" gives "ReceiveKickUser{userId=u1}", while a null userId
        // leaves the builder empty and gives "ReceiveKickUser{}".
        return builder.replace(0, 2, "ReceiveKickUser{").append('}').toString();
    }

    public static final class ReceiveKickUserBuilder extends Message.Builder<ReceiveKickUser, ReceiveKickUserBuilder> {
        public String userId;

        public ReceiveKickUserBuilder() {
        }

        public ReceiveKickUserBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ReceiveKickUser buildKickUser() {
            // buildUnknownFields gathers whatever addUnknownField collected during readUser.
            return new ReceiveKickUser(this.userId, super.buildUnknownFields());
        }

        /**
         * Override for Message.Builder; it returns the same object as buildKickUser.
         */
        public ReceiveKickUser build() {
            return this.buildKickUser();
        }
    }

    public static final class ReceiveKickUserAdapter extends ProtoAdapter {
        public ReceiveKickUserAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ReceiveKickUser.class);
        }

        public int computeEncodedSize(ReceiveKickUser value) {
            // Wire sizes a null string as 0, so an absent userId costs nothing. userId "ab" costs
            // 1 key byte, 1 length byte and 2 data bytes, 4 in all.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.userId) + value.unknownFields().size();
        }

        public void writeUser(ProtoWriter writer, ReceiveKickUser value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId);
            // Unknown fields go out after tag 1 as the raw bytes they were read as.
            writer.writeBytes(value.unknownFields());
        }

        public ReceiveKickUser readUser(ProtoReader reader) throws IOException {
            ReceiveKickUserBuilder builder = new ReceiveKickUserBuilder();

            // The token from beginMessage must be handed back to endMessage so the reader leaves
            // this message's length-delimited bounds.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once this message's bytes are used up.
                if (tag == -1) {
                    break;
                }
                if (tag != 1) {
                    // tags not known here are kept as unknown fields
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, value);
                    continue;
                }
                // A repeated tag 1 overwrites the earlier value, so the last userId on the wire
                // wins.
                builder.setUserId(ProtoAdapter.STRING.decode(reader));
            }
            reader.endMessage(token);
            return builder.buildKickUser();
        }

        public ReceiveKickUser redactUser(ReceiveKickUser value) {
            ReceiveKickUserBuilder builder = value.newBuilder();
            // Only unknown fields are dropped; userId is kept as it is.
            builder.clearUnknownFields();
            return builder.buildKickUser();
        }

        public Object decode(ProtoReader reader) throws IOException {
            return readUser(reader);
        }

        /**
         * The cast throws ClassCastException for anything but a ReceiveKickUser, and the same
         * holds for encodedSize and redact.
         */
        public void encode(ProtoWriter writer, Object value) throws IOException {
            writeUser(writer, (ReceiveKickUser)value);
        }

        public int encodedSize(Object value) {
            return computeEncodedSize((ReceiveKickUser)value);
        }

        public Object redact(Object value) {
            return redactUser((ReceiveKickUser)value);
        }
    }
}
