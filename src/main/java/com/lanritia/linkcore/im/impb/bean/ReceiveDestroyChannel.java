/*
 * Defines a protobuf message with no declared fields. Decoding stores every tag it meets as an
 * unknown field, and encoding writes exactly those bytes back out. The builder therefore only
 * gathers unknown fields, and buildLink wraps them in a new instance. Redaction clears them, which
 * leaves an empty message.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class ReceiveDestroyChannel extends Message<ReceiveDestroyChannel, ReceiveDestroyChannel.Builder> {
    public static final ProtoAdapter<ReceiveDestroyChannel> ADAPTER = new ProtoAdapter<ReceiveDestroyChannel>(FieldEncoding.LENGTH_DELIMITED, ReceiveDestroyChannel.class) {
        public int encodedSize(ReceiveDestroyChannel value) {
            // With no declared fields, the size is just the length of the kept unknown bytes; an
            // instance made with the no-argument constructor encodes to zero bytes.
            return value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ReceiveDestroyChannel value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        public ReceiveDestroyChannel decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    // Here the end-of-message check returns from inside the loop, finishing the
                    // reader section before building.
                    reader.endMessage(token);
                    return builder.buildLink();
                }
                // Every tag reaching this point is undeclared, so it is read with its own wire
                // encoding and stored, which lets encode reproduce it.
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
        }

        public ReceiveDestroyChannel redact(ReceiveDestroyChannel value) {
            Builder builder = value.newBuilder();
            // Clearing the unknown fields is the whole of redaction, since there is nothing else
            // to hide.
            builder.clearUnknownFields();
            return builder.buildLink();
        }
    };
    private static final long serialVersionUID = 0;

    public ReceiveDestroyChannel() {
        // ByteString.EMPTY means the message carries no unknown data, so it encodes to nothing.
        this(ByteString.EMPTY);
    }

    public ReceiveDestroyChannel(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder starts with this message's unknown fields, so building it again gives a
        // message with the same bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        return other instanceof ReceiveDestroyChannel;
    }

    public int hashCode() {
        return unknownFields().hashCode();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The builder is still empty, so replace only inserts the prefix, and the result is always
        // "ReceiveDestroyChannel{}".
        StringBuilder replace = builder.replace(0, 2, "ReceiveDestroyChannel{");
        replace.append('}');
        return replace.toString();
    }

    public static final class Builder extends Message.Builder<ReceiveDestroyChannel, Builder> {
        public ReceiveDestroyChannel buildLink() {
            // The collected unknown fields are the only thing passed on to the new message.
            return new ReceiveDestroyChannel(super.buildUnknownFields());
        }

        public ReceiveDestroyChannel build() {
            // Meets the Message.Builder contract by delegating to buildLink.
            return buildLink();
        }
    }
}
