/*
 * Defines a Wire protobuf message with four fields, each built, encoded and decoded by the nested
 * builder and adapter: msgid (tag 1, string), msg_time (tag 2, int64), ec (tag 3, int32) and em
 * (tag 4, string). RetAdapter.readRet sends each tag to a RetBuilder setter and builds the
 * immutable Ret. writeRet emits the four fields in tag order, followed by any unknown fields kept
 * from decoding. newBuilder works the other way, copying a Ret into a builder so that a changed
 * copy, or the redacted one, can be built.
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

public final class Ret extends Message<Ret, Ret.RetBuilder> {
    public static final ProtoAdapter<Ret> ADAPTER = new RetAdapter();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_MSGID = "";

    /**
     * The constructors and builder never substitute these DEFAULT_ values, so an unset field stays
     * null and is simply not encoded.
     */
    public static final Long DEFAULT_MSG_TIME = 0L;

    public static final Integer DEFAULT_EC = 0;

    public static final String DEFAULT_EM = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msgid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long msg_time;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer ec;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String em;

    public Ret(String msgid, Long msg_time, Integer ec, String em) {
        this(msgid, msg_time, ec, em, ByteString.EMPTY);
    }

    /**
     * Fields are stored as given, nulls included; unknowns holds the raw bytes of tags this class
     * does not read.
     */
    public Ret(String msgid, Long msg_time, Integer ec, String em, ByteString unknowns) {
        super(ADAPTER, unknowns);
        this.msgid = msgid;
        this.msg_time = msg_time;
        this.ec = ec;
        this.em = em;
    }

    public RetBuilder newBuilder() {
        RetBuilder builder = new RetBuilder();
        builder.msgid = this.msgid;
        // The builder names this field msgTime while the message uses msg_time; this line and
        // buildRet bridge the two names.
        builder.msgTime = this.msg_time;
        builder.ec = this.ec;
        builder.em = this.em;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Ret)) {
            return false;
        } else {
            Ret o = (Ret)other;
            // Unknown fields are compared first; each later comparison treats two nulls as equal.
            return this.unknownFields().equals(o.unknownFields()) &&
                    Internal.equals(this.msgid, o.msgid) &&
                    Internal.equals(this.msg_time, o.msg_time) &&
                    Internal.equals(this.ec, o.ec) &&
                    Internal.equals(this.em, o.em);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Each step multiplies by 37 before adding the next field's hash, in field order, with
            // int overflow wrapping and a null field adding 0. Because of this, swapping two
            // equal-typed values between fields generally changes the hash.
            result = this.unknownFields().hashCode() * 37 + (this.msgid != null ? this.msgid.hashCode() : 0);
            result = result * 37 + (this.msg_time != null ? this.msg_time.hashCode() : 0);
            result = result * 37 + (this.ec != null ? this.ec.hashCode() : 0);
            result = result * 37 + (this.em != null ? this.em.hashCode() : 0);
            // Cached in Message's hashCode field; a result of 0 looks uncached and is recomputed
            // each time.
            this.hashCode = result;
        }

        return result;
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

        if (this.ec != null) {
            builder.append(", ec=");
            builder.append(this.ec);
        }

        if (this.em != null) {
            builder.append(", em=");
            builder.append(this.em);
        }

        // Null fields add nothing. For example, msgid "m" and ec 0 with the rest null give
        // "Ret{msgid=m, ec=0}".
        return builder.replace(0, 2, "Ret{").append('}').toString();
    }

    public static final class RetBuilder extends Message.Builder<Ret, RetBuilder> {
        public String msgid;
        public Long msgTime;
        public Integer ec;
        public String em;

        public RetBuilder() {
        }

        public RetBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        public RetBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        public RetBuilder setEc(Integer ec) {
            this.ec = ec;
            return this;
        }

        public RetBuilder setEm(String em) {
            this.em = em;
            return this;
        }

        public Ret buildRet() {
            // Nothing is checked here, so a Ret may be built with every field null.
            return new Ret(this.msgid, this.msgTime, this.ec, this.em, super.buildUnknownFields());
        }

        /**
         * Override for Message.Builder; it returns the same object as buildRet.
         */
        public Ret build() {
            return this.buildRet();
        }
    }

    public static final class RetAdapter extends ProtoAdapter {
        public RetAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Ret.class);
        }

        public int computeEncodedSize(Ret value) {
            // Null fields size to 0. Worked case: msgid "ab" is 1+1+2 = 4 bytes, msg_time 300 is a
            // key byte plus a 2-byte varint = 3, and ec 5 is 2. With em null and no unknowns, the
            // total is 9. A negative ec takes 11 bytes, because INT32 sign-extends to a 10-byte
            // varint.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgid) +
                    ProtoAdapter.INT64.encodedSizeWithTag(2, value.msg_time) +
                    ProtoAdapter.INT32.encodedSizeWithTag(3, value.ec) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.em) +
                    value.unknownFields().size();
        }

        /**
         * Must write exactly what computeEncodedSize counts, so the two methods change together
         * whenever a field is added.
         */
        public void writeRet(ProtoWriter writer, Ret value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msg_time);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ec);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.em);
            writer.writeBytes(value.unknownFields());
        }

        public Ret readRet(ProtoReader reader) throws IOException {
            RetBuilder builder = new RetBuilder();

            // The token pairs with endMessage below and keeps reading within this message.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                }
                // Tags may arrive in any order; each case sets its own builder field, and a
                // repeated tag keeps the last value.
                switch (tag) {
                    case 1:
                        builder.setMsgid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setMsgTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.setEc(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.setEm(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // tags not known here are kept as unknown fields
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Decoding the raw value consumes its bytes, which keeps the reader
                        // aligned for the next tag.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
            reader.endMessage(token);
            return builder.buildRet();
        }

        public Ret redactRet(Ret value) {
            RetBuilder builder = value.newBuilder();
            // Only unknown fields are removed; all four declared fields survive redaction.
            builder.clearUnknownFields();
            return builder.buildRet();
        }

        public Object decode(ProtoReader reader) throws IOException {
            return readRet(reader);
        }

        public void encode(ProtoWriter writer, Object value) throws IOException {
            // The cast throws ClassCastException for any other type, and the same holds for
            // encodedSize and redact.
            writeRet(writer, (Ret)value);
        }

        public int encodedSize(Object value) {
            return computeEncodedSize((Ret)value);
        }

        public Object redact(Object value) {
            return redactRet((Ret)value);
        }
    }
}
