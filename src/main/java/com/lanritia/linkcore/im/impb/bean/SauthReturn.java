/*
 * Represents a Wire protobuf message with a required string msgid, an optional int64 msg_time, and
 * two required strings up_pk and down_aes_key. The nested adapter writes these fields under tags 1
 * to 4, followed by any unknown-field bytes. It decodes by filling a builder tag by tag, and the
 * builder checks the three required fields before constructing the immutable message. newBuilder
 * copies a message back into a builder, which is how redact and edits produce new instances.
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

public final class SauthReturn extends Message<SauthReturn, SauthReturn.SauthReturnBuilder> {
    /**
     * Shared adapter passed to every instance through the Message constructor; encoding, decoding
     * and size calculation all go through it.
     */
    public static final ProtoAdapter<SauthReturn> ADAPTER = new SauthReturnAdapter();
    /**
     * These defaults only describe the proto defaults; nothing in this class substitutes them for
     * null fields.
     */
    public static final String DEFAULT_MSGID = "";
    public static final Long DEFAULT_MSG_TIME = 0L;
    public static final String DEFAULT_UP_PK = "";
    public static final String DEFAULT_DOWN_AES_KEY = "";
    private static final long serialVersionUID = 0L;
    /**
     * Tags 1, 3 and 4 are required, so decoding a payload that lacks any of them fails in
     * buildSauthReturn instead of yielding a message with nulls.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    public final String msgid;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 2)
    public final Long msg_time;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 3)
    public final String up_pk;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 4)
    public final String down_aes_key;

    /**
     * Neither constructor checks the required fields, yet equals and hashCode dereference msgid,
     * up_pk and down_aes_key directly and assume they are non-null.
     */
    public SauthReturn(String msgid, Long msg_time, String up_pk, String down_aes_key) {
        this(msgid, msg_time, up_pk, down_aes_key, ByteString.EMPTY);
    }

    public SauthReturn(String msgid, Long msg_time, String up_pk, String down_aes_key, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgid = msgid;
        this.msg_time = msg_time;
        this.up_pk = up_pk;
        this.down_aes_key = down_aes_key;
    }

    public SauthReturnBuilder newBuilder() {
        SauthReturnBuilder builder = new SauthReturnBuilder();
        builder.msgid = this.msgid;
        builder.msgTime = this.msg_time;
        builder.upPk = this.up_pk;
        builder.downAesKey = this.down_aes_key;
        // Carrying the unknown fields over means a message rebuilt from this builder re-encodes
        // them unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SauthReturn)) {
            return false;
        }
        SauthReturn o = (SauthReturn) other;
        // msg_time is the only optional field, so it alone goes through the null-safe
        // Internal.equals.
        return unknownFields().equals(o.unknownFields()) && this.msgid.equals(o.msgid) && Internal.equals(this.msg_time, o.msg_time) && this.up_pk.equals(o.up_pk) && this.down_aes_key.equals(o.down_aes_key);
    }

    public int hashCode() {
        // The inherited hashCode field caches the result, with zero meaning not yet computed, so a
        // hash that happens to be zero is recomputed on each call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Each step multiplies the running value by 37 and adds the next field's hash in field
        // order, with a null msg_time adding 0.
        int result = ((unknownFields().hashCode() * 37) + this.msgid.hashCode()) * 37;
        Long l = this.msg_time;
        i = ((((result + (l != null ? l.hashCode() : 0)) * 37) + this.up_pk.hashCode()) * 37) + this.down_aes_key.hashCode();
        this.hashCode = i;
        return i;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", msgid=");
        builder.append(this.msgid);
        if (this.msg_time != null) {
            builder.append(", msg_time=");
            builder.append(this.msg_time);
        }
        builder.append(", up_pk=");
        builder.append(this.up_pk);
        builder.append(", down_aes_key=");
        builder.append(this.down_aes_key);
        // Every piece starts with ", ", so replacing the first two characters turns msgid a, no
        // time, up_pk b and key c into SauthReturn{msgid=a, up_pk=b, down_aes_key=c}.
        return builder.replace(0, 2, "SauthReturn{").append('}').toString();
    }

    public static final class SauthReturnAdapter extends ProtoAdapter<SauthReturn> {
        public SauthReturnAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SauthReturn.class);
        }

        public int encodedSize(SauthReturn value) {
            // Must agree with encode: it sums each tagged field plus the raw unknown bytes, and a
            // null msg_time contributes 0 bytes.
            return (((ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgid) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.msg_time)) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.up_pk)) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.down_aes_key)) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, SauthReturn value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msg_time);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.up_pk);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.down_aes_key);
            // Unknown bytes are appended after the known fields so that unrecognized tags survive
            // a decode-encode round trip.
            writer.writeBytes(value.unknownFields());
        }

        public SauthReturn decode(ProtoReader reader) throws IOException {
            SauthReturnBuilder builder = new SauthReturnBuilder();
            // The token from beginMessage must be handed to endMessage to close this message's
            // length-delimited scope.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                int tag = nextTag;
                FieldEncoding fieldEncoding;
                // nextTag returns -1 once the message's bytes are exhausted; until then, a tag
                // seen twice simply overwrites the builder's earlier value.
                if (nextTag != -1) {
                    switch (tag) {
                        case 1:
                            builder.setMsgid(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.setMsgTime(ProtoAdapter.INT64.decode(reader));
                            break;
                        case 3:
                            builder.setUpPk(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 4:
                            builder.setDownAesKey(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // Unrecognized tags are read raw in their own wire encoding and stored
                            // so they can be written back later.
                            fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    return builder.buildSauthReturn();
                }
            }
        }

        public SauthReturn redact(SauthReturn value) {
            // No field is marked redacted, so redaction keeps every known field and drops only the
            // unknown ones.
            SauthReturnBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.buildSauthReturn();
        }
    }

    public static final class SauthReturnBuilder extends com.squareup.wire.Message.Builder<SauthReturn, SauthReturnBuilder> {

        public String msgid;
        public Long msgTime;
        public String upPk;
        public String downAesKey;

        public SauthReturnBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        public SauthReturnBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        public SauthReturnBuilder setUpPk(String upPk) {
            this.upPk = upPk;
            return this;
        }

        public SauthReturnBuilder setDownAesKey(String downAesKey) {
            this.downAesKey = downAesKey;
            return this;
        }

        public SauthReturn buildSauthReturn() {
            // Only msgid, up_pk and down_aes_key are checked, so msgTime may stay null.
            if (msgid == null || upPk == null || downAesKey == null) {
                throw Internal.missingRequiredFields(msgid, "msgid",
                        upPk, "up_pk",
                        downAesKey, "down_aes_key");
            }
            return new SauthReturn(msgid, msgTime, upPk, downAesKey, super.buildUnknownFields());
        }

        /**
         * Routes the generic build through the same required-field check.
         */
        @Override
        public SauthReturn build() {
            return buildSauthReturn();
        }
    }
}
