/*
 * Defines a Wire protobuf message carrying an optional string msgid and an optional int64
 * msg_time. The adapter encodes tags 1 and 2 followed by preserved unknown-field bytes, and
 * decodes by filling a SyncBuilder. Because neither field is required, buildSync never rejects
 * input and absent fields stay null. newBuilder and redact copy a message through the builder to
 * make a changed instance.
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

public final class Sync extends Message<Sync, Sync.SyncBuilder> {
    private static final long serialVersionUID = 0L;
    /**
     * Single adapter given to every instance through the Message constructor.
     */
    public static final ProtoAdapter<Sync> ADAPTER = new SyncAdapter();
    public static final String DEFAULT_MSGID = "";
    public static final Long DEFAULT_MSG_TIME = 0L;
    /**
     * Both fields are optional: a null value is skipped when encoding and counts as 0 bytes in
     * encodedSize.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String msgid;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 2)
    public final Long msg_time;

    public Sync(String msgid, Long msg_time) {
        this(msgid, msg_time, ByteString.EMPTY);
    }

    public Sync(String msgid, Long msg_time, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgid = msgid;
        this.msg_time = msg_time;
    }

    public SyncBuilder newBuilder() {
        SyncBuilder builder = new SyncBuilder();
        builder.msgid = this.msgid;
        builder.msgTime = this.msg_time;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Sync)) {
            return false;
        } else {
            Sync o = (Sync) other;
            // Both fields may be null, so both are compared with the null-safe Internal.equals.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.msgid, o.msgid) && Internal.equals(this.msg_time, o.msg_time);
        }
    }

    public int hashCode() {
        // The result is cached in the inherited hashCode field, and zero marks it as not yet
        // computed.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        } else {
            result = this.unknownFields().hashCode();
            String msgid = this.msgid;
            // For example, with no unknown fields and both msgid and msg_time null, the result is
            // the unknownFields hash times 37 times 37, since each null adds 0.
            result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
            Long msgTime = this.msg_time;
            result = result * 37 + (msgTime != null ? msgTime.hashCode() : 0);
            this.hashCode = result;
            return result;
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.msgid != null) {
            builder.append(", msgid=");
            builder.append(this.msgid);
        }

        if (this.msg_time != null) {
            builder.append(", msg_time=");
            builder.append(this.msg_time);
        }

        // With both fields null nothing was appended, and replace clamps its end to the empty
        // length, giving Sync{}.
        return builder.replace(0, 2, "Sync{").append('}').toString();
    }

    public static final class SyncAdapter extends ProtoAdapter<Sync> {
        public SyncAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Sync.class);
        }

        public int encodedSize(Sync value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgid) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.msg_time) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, Sync value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msg_time);
            // Unknown bytes go last so that tags this class does not know survive a round trip.
            writer.writeBytes(value.unknownFields());
        }

        public Sync decode(ProtoReader reader) throws IOException {
            Sync.SyncBuilder builder = new Sync.SyncBuilder();
            long token = reader.beginMessage();

            while (true) {
                // -1 marks the end of this message, after which the token from beginMessage is
                // passed to endMessage to close its scope.
                int tag = reader.nextTag();
                FieldEncoding fieldEncoding;
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.buildSync();
                }

                switch (tag) {
                    case 1:
                        builder.setMsgid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setMsgTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognized tags are decoded raw in their own wire encoding and kept as
                        // unknown fields.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        public Sync redact(Sync value) {
            Sync.SyncBuilder builder = value.newBuilder();
            // No field is marked redacted, so only the unknown fields are dropped.
            builder.clearUnknownFields();
            return builder.buildSync();
        }
    }

    public static final class SyncBuilder extends com.squareup.wire.Message.Builder<Sync, Sync.SyncBuilder> {
        public String msgid;
        public Long msgTime;

        public SyncBuilder() {
        }

        public Sync.SyncBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        public Sync.SyncBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        /**
         * There is no required-field check, so any combination of null fields builds.
         */
        public Sync buildSync() {
            return new Sync(this.msgid, this.msgTime, super.buildUnknownFields());
        }

        /**
         * The generic build delegates here so that both entry points behave the same.
         */
        public Sync build() {
            return this.buildSync();
        }
    }
}
