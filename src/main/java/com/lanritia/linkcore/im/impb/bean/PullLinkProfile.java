/*
 * Models a Wire protobuf message with no declared fields, so every tag it decodes is stored as
 * unknown bytes and written back unchanged by encode. newBuilder and build only move those bytes.
 * redact drops them, leaving an empty message whose encoded size is 0.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class PullLinkProfile extends Message<PullLinkProfile, PullLinkProfile.PullLinkProfileBuilder> {
    public static final ProtoAdapter<PullLinkProfile> ADAPTER = new PullLinkProfile.PullLinkProfileAdapter();
    private static final long serialVersionUID = 0L;

    public PullLinkProfile() {
        this(ByteString.EMPTY);
    }

    /**
     * The bytes given here are the whole content of the message.
     */
    public PullLinkProfile(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public PullLinkProfile.PullLinkProfileBuilder newBuilder() {
        PullLinkProfile.PullLinkProfileBuilder builder = new PullLinkProfile.PullLinkProfileBuilder();
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Any PullLinkProfile compares equal to another, whatever unknown fields either one holds.
        return other instanceof PullLinkProfile;
    }

    @Override
    public int hashCode() {
        // Recomputed on each call from the unknown bytes; nothing is stored in the inherited cache
        // field.
        return this.unknownFields().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The builder is empty, so replace inserts the prefix at position 0 and the result is
        // always "PullLinkProfile{}".
        return builder.replace(0, 2, "PullLinkProfile{").append('}').toString();
    }

    public static final class PullLinkProfileAdapter extends ProtoAdapter<PullLinkProfile> {
        public PullLinkProfileAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, PullLinkProfile.class);
        }

        @Override
        public int encodedSize(PullLinkProfile value) {
            // The size is just the unknown byte count, so a message without any encodes to no
            // bytes.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PullLinkProfile value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PullLinkProfile decode(ProtoReader reader) throws IOException {
            PullLinkProfile.PullLinkProfileBuilder builder = new PullLinkProfile.PullLinkProfileBuilder();
            // The token is handed back to endMessage when nextTag reports -1.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // every tag is kept as an unknown field
                do {
                    // addUnknownField returns the builder, so the loop condition never ends the
                    // loop; only tag -1 leads to the return.
                    tag = reader.nextTag();
                    if (tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }
                } while (builder.addUnknownField(tag, reader.peekFieldEncoding(), reader.peekFieldEncoding().rawProtoAdapter().decode(reader)) != null);
            }
        }

        @Override
        public PullLinkProfile redact(PullLinkProfile value) {
            PullLinkProfile.PullLinkProfileBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class PullLinkProfileBuilder extends Message.Builder<PullLinkProfile, PullLinkProfile.PullLinkProfileBuilder> {
        public PullLinkProfileBuilder() {
        }

        @Override
        public PullLinkProfile build() {
            // The unknown fields gathered by decode or copied in by newBuilder become the new
            // message's only content.
            return new PullLinkProfile(super.buildUnknownFields());
        }
    }
}
