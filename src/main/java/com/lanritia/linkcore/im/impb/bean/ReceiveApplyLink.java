/*
 * Defines an immutable protobuf message that pairs a user id string (field 1) with a repeated list
 * of Linker entries (field 2), together with its Wire adapter and builder. Decoding fills a
 * Builder tag by tag and finishes with buildLink. Encoding writes the fields in tag order and then
 * any unknown bytes kept from an earlier decode. Redaction strips those unknown bytes and redacts
 * each Linker. To change a message, call newBuilder, edit the copy and build again; equality and
 * the cached hash both include the unknown fields.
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
import java.util.List;

import okio.ByteString;

public final class ReceiveApplyLink extends Message<ReceiveApplyLink, ReceiveApplyLink.Builder> {
    public static final ProtoAdapter<ReceiveApplyLink> ADAPTER = new ProtoAdapter<ReceiveApplyLink>(FieldEncoding.LENGTH_DELIMITED, ReceiveApplyLink.class) {
        // This sum must match exactly the bytes encode writes, because a length-delimited message
        // is prefixed by its size when nested. Adding a field means updating both methods
        // together.
        public int encodedSize(ReceiveApplyLink value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.userId)
                    + Linker.ADAPTER.asRepeated().encodedSizeWithTag(2, value.waitUserList)
                    + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ReceiveApplyLink value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.userId);
            Linker.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.waitUserList);
            writer.writeBytes(value.unknownFields());
        }

        public ReceiveApplyLink decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once this message's bytes are used up, which ends the loop.
                // endMessage is then called with the token from beginMessage.
                if (tag == -1) {
                    break;
                } else if (tag == 1) {
                    // If tag 1 appears more than once, setUserId overwrites the earlier value, so
                    // the last user id in the stream wins.
                    builder.setUserId(ProtoAdapter.STRING.decode(reader));
                } else if (tag != 2) {
                    // Any tag other than 1 or 2 is read using its own wire encoding and stored as
                    // an unknown field, so a later encode writes it back unchanged.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // Each tag-2 entry appends one decoded Linker in stream order, so two such
                    // entries give a two-element list.
                    builder.waitUserList.add(Linker.ADAPTER.decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.buildLink();
        }

        public ReceiveApplyLink redact(ReceiveApplyLink value) {
            Builder builder = value.newBuilder();
            // Only the Linker elements and the unknown fields are touched; userId passes through
            // redaction unchanged.
            Internal.redactElements(builder.waitUserList, Linker.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildLink();
        }
    };
    public static final String DEFAULT_USERID = "";
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.Linker#ADAPTER", label = WireField.Label.REPEATED, tag = 2)
    public final List<Linker> waitUserList;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String userId;

    public ReceiveApplyLink(String userId2, List<Linker> waitUserList2) {
        this(userId2, waitUserList2, ByteString.EMPTY);
    }

    public ReceiveApplyLink(String userId2, List<Linker> waitUserList2, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.userId = userId2;
        // The field holds the result of Internal.immutableCopyOf rather than the caller's list, so
        // later edits to the passed list or to a builder's list do not reach this message.
        this.waitUserList = Internal.immutableCopyOf("waitUserList", waitUserList2);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.userId = this.userId;
        // The builder gets its own mutable list, so appending to it leaves this message's list as
        // it is.
        builder.waitUserList = Internal.copyOf("waitUserList", this.waitUserList);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ReceiveApplyLink)) {
            return false;
        }
        ReceiveApplyLink o = (ReceiveApplyLink) other;
        if (!unknownFields().equals(o.unknownFields()) || !Internal.equals(this.userId, o.userId) || !this.waitUserList.equals(o.waitUserList)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // result that happens to be 0 is therefore recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Example: with unknown-field hash U, a null userId and list hash L, this gives
        // (U*37+0)*37+L.
        int result2 = (((unknownFields().hashCode() * 37) + (this.userId != null ? this.userId.hashCode() : 0)) * 37) + this.waitUserList.hashCode();
        this.hashCode = result2;
        return result2;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.userId != null) {
            // Every part starts with ", " so that the first two characters can later be replaced
            // by the class-name prefix.
            builder.append(", userId=");
            builder.append(this.userId);
        }
        if (!this.waitUserList.isEmpty()) {
            builder.append(", waitUserList=");
            builder.append(this.waitUserList);
        }
        // Example: userId "u1" with an empty list builds ", userId=u1", which becomes
        // "ReceiveApplyLink{userId=u1}". With neither field set, the builder is empty and the
        // result is "ReceiveApplyLink{}".
        StringBuilder replace = builder.replace(0, 2, "ReceiveApplyLink{");
        replace.append('}');
        return replace.toString();
    }

    public static final class Builder extends Message.Builder<ReceiveApplyLink, Builder> {
        public String userId;
        /**
         * The list starts empty and mutable, so decode can append to it without a null check.
         */
        public List<Linker> waitUserList = Internal.newMutableList();

        public Builder setUserId(String userId2) {
            this.userId = userId2;
            return this;
        }

        /**
         * The constructor takes its own immutable copy of the builder's list, so further edits to
         * the builder do not change the built message.
         */
        public ReceiveApplyLink buildLink() {
            return new ReceiveApplyLink(this.userId, this.waitUserList, super.buildUnknownFields());
        }

        /**
         * Meets the Message.Builder contract by delegating to buildLink.
         */
        public ReceiveApplyLink build() {
            return buildLink();
        }
    }
}
