/*
 * Defines an immutable protobuf message with the same layout as ReceiveCancelLink: a repeated
 * Linker list under field 1 and a user id string under field 2. The ADAPTER decodes into a Builder
 * and completes with buildLink, and it encodes the list, then the id, then any unknown bytes kept
 * from decoding. Redaction strips unknown fields and redacts every Linker element. Changes go
 * through newBuilder followed by build, because the message's fields are final. Equality and the
 * cached hash cover unknown fields as well as both declared fields.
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

public final class ReceiveConfirmLink extends Message<ReceiveConfirmLink, ReceiveConfirmLink.Builder> {
    public static final ProtoAdapter<ReceiveConfirmLink> ADAPTER = new ProtoAdapter<ReceiveConfirmLink>(FieldEncoding.LENGTH_DELIMITED, ReceiveConfirmLink.class) {
        public int encodedSize(ReceiveConfirmLink value) {
            // The sizes of the list, the id and the unknown bytes added here must agree with
            // encode's output, because Wire writes this total as the length prefix for a nested
            // message.
            return Linker.ADAPTER.asRepeated().encodedSizeWithTag(1, value.waitUserList)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.userId)
                    + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ReceiveConfirmLink value) throws IOException {
            Linker.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.waitUserList);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId);
            writer.writeBytes(value.unknownFields());
        }

        public ReceiveConfirmLink decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // The reader signals the end of this message with -1; the loop exits and
                // endMessage closes the section opened by beginMessage.
                if (tag == -1) {
                    break;
                } else if (tag == 1) {
                    // Each tag-1 record is decoded as a single Linker and appended, so the order
                    // on the wire is the order in the list.
                    builder.waitUserList.add(Linker.ADAPTER.decode(reader));
                } else if (tag != 2) {
                    // Any tag besides 1 and 2 is kept as raw unknown data under its own encoding,
                    // which lets this message carry fields it does not declare.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // Tag 2 overwrites whatever id was set before, so with duplicates the final
                    // occurrence is the one kept.
                    builder.setUserId(ProtoAdapter.STRING.decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.buildLink();
        }

        public ReceiveConfirmLink redact(ReceiveConfirmLink value) {
            Builder builder = value.newBuilder();
            // Each list element goes through Linker's redaction and unknown fields are cleared;
            // the user id is not changed.
            Internal.redactElements(builder.waitUserList, Linker.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildLink();
        }
    };
    public static final String DEFAULT_USERID = "";
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.Linker#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<Linker> waitUserList;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String userId;

    public ReceiveConfirmLink(List<Linker> waitUserList2, String userId2) {
        this(waitUserList2, userId2, ByteString.EMPTY);
    }

    public ReceiveConfirmLink(List<Linker> waitUserList2, String userId2, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The stored list comes from Internal.immutableCopyOf, so it cannot be changed through
        // this field and does not follow edits to the original list.
        this.waitUserList = Internal.immutableCopyOf("waitUserList", waitUserList2);
        this.userId = userId2;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        // newBuilder hands over a fresh mutable copy of the list, so editing the builder never
        // affects this message.
        builder.waitUserList = Internal.copyOf("waitUserList", this.waitUserList);
        builder.userId = this.userId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ReceiveConfirmLink)) {
            return false;
        }
        ReceiveConfirmLink o = (ReceiveConfirmLink) other;
        // All three parts must match for equality: unknown fields, the Linker list, and the user
        // id compared with null allowed on both sides.
        if (!unknownFields().equals(o.unknownFields()) || !this.waitUserList.equals(o.waitUserList) || !Internal.equals(this.userId, o.userId)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The cached hash lives in the inherited field, with 0 standing for "not yet computed"; a
        // hash that is really 0 is recomputed each time.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Example: for unknown hash U, list hash L and userId "x" with hash X, the result is
        // (U*37+L)*37+X.
        int result2 = (((unknownFields().hashCode() * 37) + this.waitUserList.hashCode()) * 37) + (this.userId != null ? this.userId.hashCode() : 0);
        this.hashCode = result2;
        return result2;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!this.waitUserList.isEmpty()) {
            // The leading ", " on each part lets the replace call below swap those two characters
            // for the class-name opener.
            builder.append(", waitUserList=");
            builder.append(this.waitUserList);
        }
        if (this.userId != null) {
            builder.append(", userId=");
            builder.append(this.userId);
        }
        // Example: a one-element list and a null userId give ", waitUserList=[…]", which turns
        // into "ReceiveConfirmLink{waitUserList=[…]}".
        StringBuilder replace = builder.replace(0, 2, "ReceiveConfirmLink{");
        replace.append('}');
        return replace.toString();
    }

    public static final class Builder extends Message.Builder<ReceiveConfirmLink, Builder> {
        public String userId;
        /**
         * The list begins as an empty mutable list so decoding can append Linker entries at once.
         */
        public List<Linker> waitUserList = Internal.newMutableList();

        public Builder setUserId(String userId2) {
            this.userId = userId2;
            return this;
        }

        /**
         * The list goes first to match the constructor's order, and the constructor makes its own
         * copy, so this builder stays reusable.
         */
        public ReceiveConfirmLink buildLink() {
            return new ReceiveConfirmLink(this.waitUserList, this.userId, super.buildUnknownFields());
        }

        /**
         * Meets the Message.Builder contract by delegating to buildLink.
         */
        public ReceiveConfirmLink build() {
            return buildLink();
        }
    }
}
