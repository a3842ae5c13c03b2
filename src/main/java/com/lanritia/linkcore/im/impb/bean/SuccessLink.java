/*
 * Defines a protobuf message with no declared fields, so its only content is whatever unknown
 * fields arrive with it. Its adapter encodes just those raw bytes, and its decoder stores every
 * tag it meets as an unknown field before building through the builder.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class SuccessLink extends Message<SuccessLink, SuccessLink.SuccessLinkBuilder> {
    private static final long serialVersionUID = 0;

    public static final ProtoAdapter<SuccessLink> ADAPTER = new SuccessLinkAdapter();

    public SuccessLink(){
        this(ByteString.EMPTY);
    }

    public SuccessLink(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    public SuccessLinkBuilder newBuilder() {
        SuccessLinkBuilder builder = new SuccessLinkBuilder();
        // The unknown fields are the only state to copy.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SuccessLink)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The builder is empty here and replace clamps the end index to the length, so the result
        // is always SuccessLink{}.
        return builder.replace(0, 2, "SuccessLink{").append('}').toString();
    }

    public static final class SuccessLinkAdapter extends ProtoAdapter<SuccessLink>{


        public SuccessLinkAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SuccessLink.class);
        }

        @Override
        public int encodedSize(SuccessLink value) {
            // With no declared fields the size is exactly the unknown bytes, which is zero for a
            // message built by the no-argument constructor.
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SuccessLink value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SuccessLink decode(ProtoReader reader) throws IOException {
            SuccessLinkBuilder builder = new SuccessLinkBuilder();
            long token = reader.beginMessage();
            int tag;
            FieldEncoding fieldEncoding;
            // Every tag is unknown to this type, so each is kept raw until nextTag reports -1 at
            // the end of the message.
            while ((tag = reader.nextTag()) != -1){
                fieldEncoding = reader.peekFieldEncoding();
                builder.addUnknownField(tag,fieldEncoding,fieldEncoding.rawProtoAdapter().decode(reader));
            }
            reader.endMessage(token);
            return builder.buildSuccessLink();
        }

        @Override
        public SuccessLink redact(SuccessLink value) {
            SuccessLinkBuilder builder = value.newBuilder();
            // Clearing the unknown fields leaves an empty message that encodes to zero bytes.
            builder.clearUnknownFields();
            return builder.buildSuccessLink();
        }
    }

    public static final class SuccessLinkBuilder extends Message.Builder<SuccessLink, SuccessLinkBuilder>{


        public SuccessLink buildSuccessLink(){
            return new SuccessLink(super.buildUnknownFields());
        }

        @Override
        public SuccessLink build() {
            return buildSuccessLink();
        }
    }

}
