/*
 * Holds three optional strings as a Wire protobuf message with tags 1, 2 and 3, and converts it to
 * and from wire bytes through the static ADAPTER. Instances are immutable. Changes go through
 * newBuilder, which copies the fields and unknown fields into a LinkerBuilder, and its build
 * produces a fresh Linker. LinkerAdapter.decode fills a builder tag by tag and keeps any
 * unrecognised tag as unknown bytes. encode writes those bytes back after the known fields, so
 * such data survives a decode and re-encode round trip.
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

public final class Linker extends Message<Linker, Linker.LinkerBuilder> {
    /**
     * Created during class initialisation and handed by the constructors to the Message
     * superclass, so every instance encodes and decodes with this adapter.
     */
    public static final ProtoAdapter<Linker> ADAPTER = new Linker.LinkerAdapter();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_USERID = "";
    public static final String DEFAULT_ENCRYPTUSERID = "";
    public static final String DEFAULT_EXTJSON = "";
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String userId;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String encryptUserId;
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String extJson;

    /**
     * Starts with no unknown fields; build and decode use the four-argument form instead, to carry
     * the unknown tags they collected.
     */
    public Linker(String userId, String encryptUserId, String extJson) {
        this(userId, encryptUserId, extJson, ByteString.EMPTY);
    }

    public Linker(String userId, String encryptUserId, String extJson, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.userId = userId;
        this.encryptUserId = encryptUserId;
        this.extJson = extJson;
    }

    @Override
    public Linker.LinkerBuilder newBuilder() {
        // The copy includes the unknown fields, so building it again without changes yields a
        // Linker equal to this one.
        Linker.LinkerBuilder builder = new Linker.LinkerBuilder();
        builder.userId = this.userId;
        builder.encryptUserId = this.encryptUserId;
        builder.extJson = this.extJson;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Linker)) {
            return false;
        } else {
            Linker o = (Linker) other;
            // Unknown fields take part, so two messages with the same strings but different
            // unrecognised tags are not equal; a null string matches only null.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.userId, o.userId) && Internal.equals(this.encryptUserId, o.encryptUserId) && Internal.equals(this.extJson, o.extJson);
        }
    }

    @Override
    public int hashCode() {
        // The value is cached in the hashCode field inherited from Message, and a computed result
        // of 0 looks uncached, so it is recomputed on every call. The result is the unknown-fields
        // hash times 37 cubed, plus the three string hashes weighted by 37 squared, 37 and 1, with
        // 0 for a null string.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.userId != null ? this.userId.hashCode() : 0);
            result = result * 37 + (this.encryptUserId != null ? this.encryptUserId.hashCode() : 0);
            result = result * 37 + (this.extJson != null ? this.extJson.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.userId != null) {
            builder.append(", userId=").append(this.userId);
        }

        if (this.encryptUserId != null) {
            builder.append(", encryptUserId=").append(this.encryptUserId);
        }

        if (this.extJson != null) {
            builder.append(", extJson=").append(this.extJson);
        }

        // Each part starts with ", ", so replacing the first two characters swaps that separator
        // for the prefix. For userId "a" alone this gives "Linker{userId=a}"; with every field
        // null the empty builder becomes "Linker{}".
        return builder.replace(0, 2, "Linker{").append('}').toString();
    }

    public static final class LinkerAdapter extends ProtoAdapter<Linker> {
        public LinkerAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Linker.class);
        }

        @Override
        public int encodedSize(Linker value) {
            // Null fields add nothing. For userId "ab" alone, the tag-1 key and the length take
            // one byte each plus two content bytes, giving 4 plus the unknown byte count.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.userId) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.encryptUserId) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.extJson) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Linker value) throws IOException {
            // Known fields go out in tag order, then the raw unknown bytes, matching the sum that
            // encodedSize reports.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.encryptUserId);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.extJson);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Linker decode(ProtoReader reader) throws IOException {
            Linker.LinkerBuilder builder = new Linker.LinkerBuilder();
            // The token must be passed back to endMessage once nextTag reports -1, which marks the
            // end of this message.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // each known tag sets its field, any other tag is kept as an unknown field
                do {
                    // The setters and addUnknownField return the builder, so the loop condition is
                    // never false and serves only to dispatch on the tag. A repeated tag
                    // overwrites the earlier value.
                    tag = reader.nextTag();
                    if (tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }
                } while (tag == 1 ? builder.setUserId(ProtoAdapter.STRING.decode(reader)) != null : (tag == 2 ? builder.setEncryptUserId(ProtoAdapter.STRING.decode(reader)) != null : (tag == 3 ? builder.setExtJson(ProtoAdapter.STRING.decode(reader)) != null : (builder.addUnknownField(tag, reader.peekFieldEncoding(), reader.peekFieldEncoding().rawProtoAdapter().decode(reader)) != null))));
            }
        }

        @Override
        public Linker redact(Linker value) {
            // Only the unknown fields are dropped; userId, encryptUserId and extJson are kept as
            // they are.
            Linker.LinkerBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class LinkerBuilder extends Message.Builder<Linker, Linker.LinkerBuilder> {
        public String userId;
        public String encryptUserId;
        public String extJson;

        public LinkerBuilder() {
        }

        public Linker.LinkerBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Linker.LinkerBuilder setEncryptUserId(String encryptUserId) {
            this.encryptUserId = encryptUserId;
            return this;
        }

        public Linker.LinkerBuilder setExtJson(String extJson) {
            this.extJson = extJson;
            return this;
        }

        @Override
        public Linker build() {
            // Fields left unset stay null rather than taking the DEFAULT_ constants.
            return new Linker(this.userId, this.encryptUserId, this.extJson, super.buildUnknownFields());
        }
    }
}
