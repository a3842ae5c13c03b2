/*
 * Carries a string id at tag 1 and an int64 time at tag 2 as an immutable Wire protobuf message
 * read and written by ADAPTER. PshBuilder holds the time as msgTime while the message exposes
 * msg_time. newBuilder and build copy between the two names, together with the unknown fields.
 * Decode keeps tags other than 1 and 2 as unknown bytes, which encode writes after the known
 * fields.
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

public final class Psh extends Message<Psh, Psh.PshBuilder> {
    public static final ProtoAdapter<Psh> ADAPTER = new Psh.PshAdapter();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_MSGID = "";
    /**
     * Neither the constructors nor build apply this default, so a missing time stays null.
     */
    public static final Long DEFAULT_MSG_TIME = 0L;
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msgid;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long msg_time;

    public Psh(String msgid, Long msg_time) {
        this(msgid, msg_time, ByteString.EMPTY);
    }

    public Psh(String msgid, Long msg_time, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgid = msgid;
        this.msg_time = msg_time;
    }

    @Override
    public Psh.PshBuilder newBuilder() {
        Psh.PshBuilder builder = new Psh.PshBuilder();
        builder.msgid = this.msgid;
        // The builder field is named msgTime, not msg_time; renaming either side means updating
        // both this copy and build.
        builder.msgTime = this.msg_time;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Psh)) {
            return false;
        } else {
            Psh o = (Psh) other;
            // Equal only when the unknown fields, msgid and msg_time all match, with null matching
            // only null.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.msgid, o.msgid) && Internal.equals(this.msg_time, o.msg_time);
        }
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, and a computed 0 is recomputed on each call; the
        // time hash is the standard Long hash, which folds its high and low 32 bits with XOR.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.msgid != null ? this.msgid.hashCode() : 0);
            result = result * 37 + (this.msg_time != null ? this.msg_time.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.msgid != null) {
            builder.append(", msgid=").append(this.msgid);
        }

        if (this.msg_time != null) {
            builder.append(", msg_time=").append(this.msg_time);
        }

        // msgid "a" with msg_time 5 prints as "Psh{msgid=a, msg_time=5}", because the first ", "
        // becomes the prefix.
        return builder.replace(0, 2, "Psh{").append('}').toString();
    }

    public static final class PshAdapter extends ProtoAdapter<Psh> {
        public PshAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Psh.class);
        }

        @Override
        public int encodedSize(Psh value) {
            // Example: msgid "x" takes a key byte, a length byte and one content byte, and
            // msg_time 1 takes a key byte and one varint byte, giving 5. A negative time costs ten
            // varint bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgid) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.msg_time) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Psh value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msg_time);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Psh decode(ProtoReader reader) throws IOException {
            Psh.PshBuilder builder = new Psh.PshBuilder();
            // The token must reach endMessage when nextTag returns -1.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // each known tag sets its field, any other tag is kept as an unknown field
                do {
                    // The setters and addUnknownField return the builder, so the loop condition
                    // never ends the loop; only tag -1 returns. A repeated tag overwrites the
                    // earlier value.
                    tag = reader.nextTag();
                    if (tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }
                } while (tag == 1 ? builder.setMsgid(ProtoAdapter.STRING.decode(reader)) != null : (tag == 2 ? builder.setMsgTime(ProtoAdapter.INT64.decode(reader)) != null : (builder.addUnknownField(tag, reader.peekFieldEncoding(), reader.peekFieldEncoding().rawProtoAdapter().decode(reader)) != null)));
            }
        }

        @Override
        public Psh redact(Psh value) {
            // Only the unknown fields are cleared; msgid and msg_time are kept.
            Psh.PshBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class PshBuilder extends Message.Builder<Psh, Psh.PshBuilder> {
        public String msgid;
        public Long msgTime;

        public PshBuilder() {
        }

        public Psh.PshBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        public Psh.PshBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        @Override
        public Psh build() {
            // An unset msgTime becomes a null msg_time.
            return new Psh(this.msgid, this.msgTime, super.buildUnknownFields());
        }
    }
}
