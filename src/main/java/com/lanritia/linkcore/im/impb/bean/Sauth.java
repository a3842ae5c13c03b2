/*
 * Defines a Wire protobuf message of eight fields at tags 1 to 8 in declaration order: msgid,
 * appid, userId, channelId, client and sessionId as strings, msg_time as int64 and clientVersion
 * as int32. SauthAdapter.readSauth feeds each tag to a SauthBuilder setter and builds the
 * immutable Sauth. writeSauth emits the eight fields in tag order, then any unknown fields kept
 * from decoding. newBuilder copies a Sauth back into a builder, which redactSauth uses to drop
 * unknown fields. The size, write and read methods repeat the same tag-to-adapter pairs and must
 * stay in step with each other and with the @WireField annotations.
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

public final class Sauth extends Message<Sauth, Sauth.SauthBuilder> {
    public static final ProtoAdapter<Sauth> ADAPTER = new SauthAdapter();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_MSGID = "";

    /**
     * As with the other DEFAULT_ constants, nothing in this class applies it, so a missing
     * msg_time stays null and is not encoded.
     */
    public static final Long DEFAULT_MSG_TIME = 0L;

    public static final String DEFAULT_APPID = "";

    public static final String DEFAULT_USERID = "";

    public static final String DEFAULT_CHANNELID = "";

    public static final String DEFAULT_CLIENT = "";

    /**
     * An unset clientVersion is null, not this 0. equals tells the two apart, though hashCode
     * gives both 0 for this field.
     */
    public static final Integer DEFAULT_CLIENTVERSION = 0;

    public static final String DEFAULT_SESSIONID = "";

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
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String appid;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String userId;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String channelId;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String client;

    /**
     * Plain INT32 encoding means a negative clientVersion costs a 10-byte varint plus its key
     * byte.
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer clientVersion;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sessionId;

    public Sauth(String msgid, Long msg_time, String appid, String userId, String channelId, String client, Integer clientVersion, String sessionId) {
        this(msgid, msg_time, appid, userId, channelId, client, clientVersion, sessionId, ByteString.EMPTY);
    }

    /**
     * Stores every argument without checks; unknowns keeps the raw bytes of tags outside 1 to 8.
     */
    public Sauth(String msgid, Long msg_time, String appid, String userId, String channelId, String client, Integer clientVersion, String sessionId, ByteString unknowns) {
        super(ADAPTER, unknowns);
        this.msgid = msgid;
        this.msg_time = msg_time;
        this.appid = appid;
        this.userId = userId;
        this.channelId = channelId;
        this.client = client;
        this.clientVersion = clientVersion;
        this.sessionId = sessionId;
    }

    public SauthBuilder newBuilder() {
        SauthBuilder builder = new SauthBuilder();
        builder.msgid = this.msgid;
        // msg_time maps to the builder's msgTime; every other name matches.
        builder.msgTime = this.msg_time;
        builder.appid = this.appid;
        builder.userId = this.userId;
        builder.channelId = this.channelId;
        builder.client = this.client;
        builder.clientVersion = this.clientVersion;
        builder.sessionId = this.sessionId;
        // Without this, editing a decoded Sauth through its builder would lose the tags this class
        // does not read.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Sauth)) {
            return false;
        } else {
            Sauth o = (Sauth)other;
            // A difference in unknown fields alone makes two Sauth values unequal even when all
            // eight fields match.
            return this.unknownFields().equals(o.unknownFields()) &&
                    Internal.equals(this.msgid, o.msgid) &&
                    Internal.equals(this.msg_time, o.msg_time) &&
                    Internal.equals(this.appid, o.appid) &&
                    Internal.equals(this.userId, o.userId) &&
                    Internal.equals(this.channelId, o.channelId) &&
                    Internal.equals(this.client, o.client) &&
                    Internal.equals(this.clientVersion, o.clientVersion) &&
                    Internal.equals(this.sessionId, o.sessionId);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // A base-37 fold: it starts from the unknown-field hash, then for each field in tag
            // order multiplies by 37 and adds that field's hash. A null adds 0, and overflow
            // wraps.
            result = this.unknownFields().hashCode() * 37 + (this.msgid != null ? this.msgid.hashCode() : 0);
            result = result * 37 + (this.msg_time != null ? this.msg_time.hashCode() : 0);
            result = result * 37 + (this.appid != null ? this.appid.hashCode() : 0);
            result = result * 37 + (this.userId != null ? this.userId.hashCode() : 0);
            result = result * 37 + (this.channelId != null ? this.channelId.hashCode() : 0);
            result = result * 37 + (this.client != null ? this.client.hashCode() : 0);
            result = result * 37 + (this.clientVersion != null ? this.clientVersion.hashCode() : 0);
            result = result * 37 + (this.sessionId != null ? this.sessionId.hashCode() : 0);
            // Stored in Message's hashCode field; only a nonzero result avoids recomputation on
            // later calls.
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

        if (this.appid != null) {
            builder.append(", appid=");
            builder.append(this.appid);
        }

        if (this.userId != null) {
            builder.append(", userId=");
            builder.append(this.userId);
        }

        if (this.channelId != null) {
            builder.append(", channelId=");
            builder.append(this.channelId);
        }

        if (this.client != null) {
            builder.append(", client=");
            builder.append(this.client);
        }

        if (this.clientVersion != null) {
            builder.append(", clientVersion=");
            builder.append(this.clientVersion);
        }

        if (this.sessionId != null) {
            builder.append(", sessionId=");
            builder.append(this.sessionId);
        }

        // Only non-null fields appear, in tag order. For example, userId "u" and clientVersion 3
        // give "Sauth{userId=u, clientVersion=3}".
        return builder.replace(0, 2, "Sauth{").append('}').toString();
    }

    /**
     * Mutable builder with public fields. Setters return this for chaining, and the fields may
     * also be assigned directly, as newBuilder does.
     */
    public static final class SauthBuilder extends Message.Builder<Sauth, SauthBuilder> {
        public String msgid;
        public Long msgTime;
        public String appid;
        public String userId;
        public String channelId;
        public String client;
        public Integer clientVersion;
        public String sessionId;

        public SauthBuilder() {
        }

        public SauthBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        public SauthBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        public SauthBuilder setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public SauthBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public SauthBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public SauthBuilder setClient(String client) {
            this.client = client;
            return this;
        }

        public SauthBuilder setClientVersion(Integer clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public SauthBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Sauth buildSauth() {
            // No field is required, so a Sauth can be built with any or all fields null.
            return new Sauth(this.msgid, this.msgTime, this.appid, this.userId, this.channelId, this.client, this.clientVersion, this.sessionId, super.buildUnknownFields());
        }

        /**
         * Override for Message.Builder; it returns the same object as buildSauth.
         */
        public Sauth build() {
            return this.buildSauth();
        }
    }

    public static final class SauthAdapter extends ProtoAdapter {
        public SauthAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Sauth.class);
        }

        public int computeEncodedSize(Sauth value) {
            // Sums the same eight tags that writeSauth writes, with null fields counting 0. For
            // example, msgid "id" (4 bytes), msg_time 1 (2 bytes) and clientVersion 200 (a key
            // byte plus a 2-byte varint, 3 bytes), with the rest null and no unknowns, total 9.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgid) +
                    ProtoAdapter.INT64.encodedSizeWithTag(2, value.msg_time) +
                    ProtoAdapter.STRING.encodedSizeWithTag(3, value.appid) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.userId) +
                    ProtoAdapter.STRING.encodedSizeWithTag(5, value.channelId) +
                    ProtoAdapter.STRING.encodedSizeWithTag(6, value.client) +
                    ProtoAdapter.INT32.encodedSizeWithTag(7, value.clientVersion) +
                    ProtoAdapter.STRING.encodedSizeWithTag(8, value.sessionId) + value.unknownFields().size();
        }

        public void writeSauth(ProtoWriter writer, Sauth value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msg_time);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.appid);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.userId);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channelId);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.client);
            ProtoAdapter.INT32.encodeWithTag(writer, 7, value.clientVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.sessionId);
            // Unknown fields follow tag 8, so re-encoding a decoded Sauth places any unread tags
            // after the known ones, wherever they first appeared.
            writer.writeBytes(value.unknownFields());
        }

        public Sauth readSauth(ProtoReader reader) throws IOException {
            SauthBuilder builder = new SauthBuilder();

            // The token from beginMessage must reach endMessage so the reader returns to the
            // enclosing bounds.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // -1 means this message's bytes are used up; no field is required to appear before
                // then.
                if (tag == -1) {
                    break;
                }
                // Tags may arrive in any order; each case decodes with the adapter named in its
                // @WireField, and a repeated tag keeps the last value.
                switch (tag) {
                    case 1:
                        builder.setMsgid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setMsgTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.setAppid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setUserId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setChannelId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.setClient(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.setClientVersion(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 8:
                        builder.setSessionId(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // tags not known here are kept as unknown fields
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Decoding the raw value both consumes its bytes and captures them for
                        // addUnknownField.
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
            reader.endMessage(token);
            return builder.buildSauth();
        }

        public Sauth redactSauth(Sauth value) {
            SauthBuilder builder = value.newBuilder();
            // All declared fields, sessionId included, are kept; only unknown fields are cleared.
            builder.clearUnknownFields();
            return builder.buildSauth();
        }

        public Object decode(ProtoReader reader) throws IOException {
            return readSauth(reader);
        }

        public void encode(ProtoWriter writer, Object value) throws IOException {
            // The cast throws ClassCastException for any other value type, and so do encodedSize
            // and redact.
            writeSauth(writer, (Sauth)value);
        }

        public int encodedSize(Object value) {
            return computeEncodedSize((Sauth)value);
        }

        public Object redact(Object value) {
            return redactSauth((Sauth)value);
        }
    }
}
