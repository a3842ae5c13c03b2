/*
 * An immutable protocol-buffer message, built on the Wire runtime, that carries a string id, an
 * int64 time, a Type discriminator, a string extension and up to eight nested payload messages at
 * tags 101 to 108. The static ADAPTER writes and reads the wire form. Decoding fills a
 * DownUnitBuilder tag by tag and then calls buildUnit, and newBuilder copies an instance back into
 * a builder for edits. Type values 1 to 8 follow the same order as payload tags 101 to 108, but
 * nothing here checks that the type matches the payload that is set, or that only one payload is
 * present.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Every field is final and set only by the constructor, so an instance cannot change after it is
 * built. Bytes for tags the adapter does not recognise are kept through Message's unknownFields so
 * they survive a decode and re-encode round trip.
 */
public final class DownUnit extends Message<DownUnit, DownUnit.DownUnitBuilder> {
    
    /**
     * A single adapter instance is shared by all DownUnits. It is handed to Message through super,
     * so the inherited encode and toByteArray calls run through DownUnitAdapter.
     */
    public static final ProtoAdapter<DownUnit> ADAPTER = new DownUnitAdapter();
    
    private static final long serialVersionUID = 0L;
    
    /**
     * These constants are the protobuf default values for the scalar fields. The constructor
     * stores null as given and does not substitute them, so a reader that finds a null field can
     * fall back to these values.
     */
    public static final String DEFAULT_MSGID = "";
    
    public static final Long DEFAULT_MSG_TIME = 0L;
    
    public static final Type DEFAULT_TYPE = Type.Unknown;
    
    public static final String DEFAULT_BUSINESSEXT = "";
    
    
    /**
     * Each tag number in these annotations must match the number hard-coded in DownUnitAdapter's
     * encodedSize, encode and decode. Changing one without the others makes the sizes or the
     * parsing disagree.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String msgid;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 2
    )
    public final Long msg_time;
    /**
     * This is null when tag 3 is absent. It is also null when the wire value maps to no constant,
     * because decode then keeps the raw number among the unknown fields instead.
     */
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.DownUnit$Type#ADAPTER",
            tag = 3
    )
    public final Type type;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 4
    )
    public final String businessExt;
    
    /**
     * The payload fields sit at tags 101 to 108, in the same order as Type values 1 to 8. All of
     * them may be null, and more than one may be set at once.
     */
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.ReceiveApplyLink#ADAPTER",
            tag = 101
    )
    public final ReceiveApplyLink ReceiveApplyLink_;
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.ReceiveInviteLink#ADAPTER",
            tag = 102
    )
    public final ReceiveInviteLink ReceiveInviteLink_;
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.ReceiveConfirmLink#ADAPTER",
            tag = 103
    )
    public final ReceiveConfirmLink ReceiveConfirmLink_;
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.LinkProfile#ADAPTER",
            tag = 104
    )
    public final LinkProfile LinkProfile_;
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.ReceiveKickUser#ADAPTER",
            tag = 105
    )
    public final ReceiveKickUser ReceiveKickUser_;
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.ReceiveDestroyChannel#ADAPTER",
            tag = 106
    )
    public final ReceiveDestroyChannel ReceiveDestroyChannel_;
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.ReceiveCancelLink#ADAPTER",
            tag = 107
    )
    public final ReceiveCancelLink ReceiveCancelLink_;
    @WireField(
            adapter = "com.lanritia.linkcore.im.impb.bean.DownCustomMessage#ADAPTER",
            tag = 108
    )
    public final DownCustomMessage DownCustomMessage_;
    
    /**
     * This passes ByteString.EMPTY, so a message built here carries no unknown fields. It
     * therefore compares unequal to an otherwise identical decoded message that had unrecognised
     * tags.
     */
    public DownUnit(String msgid, Long msg_time, Type type, String businessExt, ReceiveApplyLink ReceiveApplyLink_, ReceiveInviteLink ReceiveInviteLink_, ReceiveConfirmLink ReceiveConfirmLink_, LinkProfile LinkProfile_, ReceiveKickUser ReceiveKickUser_, ReceiveDestroyChannel ReceiveDestroyChannel_, ReceiveCancelLink ReceiveCancelLink_, DownCustomMessage DownCustomMessage_) {
        this(msgid, msg_time, type, businessExt, ReceiveApplyLink_, ReceiveInviteLink_, ReceiveConfirmLink_, LinkProfile_, ReceiveKickUser_, ReceiveDestroyChannel_, ReceiveCancelLink_, DownCustomMessage_, ByteString.EMPTY);
    }
    
    /**
     * Arguments are stored as passed, with no null checks and no validation of type against the
     * payloads. Nested messages are held by reference.
     */
    public DownUnit(String msgid, Long msg_time, Type type, String businessExt, ReceiveApplyLink ReceiveApplyLink_, ReceiveInviteLink ReceiveInviteLink_, ReceiveConfirmLink ReceiveConfirmLink_, LinkProfile LinkProfile_, ReceiveKickUser ReceiveKickUser_, ReceiveDestroyChannel ReceiveDestroyChannel_, ReceiveCancelLink ReceiveCancelLink_, DownCustomMessage DownCustomMessage_, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgid = msgid;
        this.msg_time = msg_time;
        this.type = type;
        this.businessExt = businessExt;
        this.ReceiveApplyLink_ = ReceiveApplyLink_;
        this.ReceiveInviteLink_ = ReceiveInviteLink_;
        this.ReceiveConfirmLink_ = ReceiveConfirmLink_;
        this.LinkProfile_ = LinkProfile_;
        this.ReceiveKickUser_ = ReceiveKickUser_;
        this.ReceiveDestroyChannel_ = ReceiveDestroyChannel_;
        this.ReceiveCancelLink_ = ReceiveCancelLink_;
        this.DownCustomMessage_ = DownCustomMessage_;
    }
    
    @Override
    public DownUnitBuilder newBuilder() {
        // The builder uses camelCase names (msgTime, receiveApplyLink and so on), so each field is
        // mapped by hand. A new field must be added both here and in buildUnit.
        DownUnitBuilder builder = new DownUnitBuilder();
        builder.msgid = this.msgid;
        builder.msgTime = this.msg_time;
        builder.type = this.type;
        builder.businessExt = this.businessExt;
        builder.receiveApplyLink = this.ReceiveApplyLink_;
        builder.receiveInviteLink = this.ReceiveInviteLink_;
        builder.receiveConfirmLink = this.ReceiveConfirmLink_;
        builder.linkProfile = this.LinkProfile_;
        builder.receiveKickUser = this.ReceiveKickUser_;
        builder.receiveDestroyChannel = this.ReceiveDestroyChannel_;
        builder.receiveCancelLink = this.ReceiveCancelLink_;
        builder.downCustomMessage = this.DownCustomMessage_;
        // Copying the unknown fields lets newBuilder().build() reproduce an equal message, tags
        // unknown to this class included.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DownUnit)) {
            return false;
        }
        DownUnit o = (DownUnit) other;
        // Unknown fields take part in equality. Two messages with the same known fields but
        // different unrecognised bytes are therefore not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(msgid, o.msgid)
                && Internal.equals(msg_time, o.msg_time)
                && Internal.equals(type, o.type)
                && Internal.equals(businessExt, o.businessExt)
                && Internal.equals(ReceiveApplyLink_, o.ReceiveApplyLink_)
                && Internal.equals(ReceiveInviteLink_, o.ReceiveInviteLink_)
                && Internal.equals(ReceiveConfirmLink_, o.ReceiveConfirmLink_)
                && Internal.equals(LinkProfile_, o.LinkProfile_)
                && Internal.equals(ReceiveKickUser_, o.ReceiveKickUser_)
                && Internal.equals(ReceiveDestroyChannel_, o.ReceiveDestroyChannel_)
                && Internal.equals(ReceiveCancelLink_, o.ReceiveCancelLink_)
                && Internal.equals(DownCustomMessage_, o.DownCustomMessage_);
    }
    
    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning it has not been computed
        // yet. If the mix happens to come out as 0, it is recomputed on every call, but the answer
        // stays the same.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with a null field adding
            // 0. For example, a start of 1 with a null msgid gives 1*37+0 = 37 before msg_time is
            // mixed in.
            result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
            result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (businessExt != null ? businessExt.hashCode() : 0);
            result = result * 37 + (ReceiveApplyLink_ != null ? ReceiveApplyLink_.hashCode() : 0);
            result = result * 37 + (ReceiveInviteLink_ != null ? ReceiveInviteLink_.hashCode() : 0);
            result = result * 37 + (ReceiveConfirmLink_ != null ? ReceiveConfirmLink_.hashCode() : 0);
            result = result * 37 + (LinkProfile_ != null ? LinkProfile_.hashCode() : 0);
            result = result * 37 + (ReceiveKickUser_ != null ? ReceiveKickUser_.hashCode() : 0);
            result = result * 37 + (ReceiveDestroyChannel_ != null ? ReceiveDestroyChannel_.hashCode() : 0);
            result = result * 37 + (ReceiveCancelLink_ != null ? ReceiveCancelLink_.hashCode() : 0);
            result = result * 37 + (DownCustomMessage_ != null ? DownCustomMessage_.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Each non-null field is appended with a leading ", " and null fields are left out
        // entirely.
        StringBuilder builder = new StringBuilder();
        if (msgid != null) {
            builder.append(", msgid=");
            builder.append(msgid);
        }
        if (msg_time != null) {
            builder.append(", msg_time=");
            builder.append(msg_time);
        }
        if (type != null) {
            builder.append(", type=");
            builder.append(type);
        }
        if (businessExt != null) {
            builder.append(", businessExt=");
            builder.append(businessExt);
        }
        if (ReceiveApplyLink_ != null) {
            builder.append(", ReceiveApplyLink_=");
            builder.append(ReceiveApplyLink_);
        }
        if (ReceiveInviteLink_ != null) {
            builder.append(", ReceiveInviteLink_=");
            builder.append(ReceiveInviteLink_);
        }
        if (ReceiveConfirmLink_ != null) {
            builder.append(", ReceiveConfirmLink_=");
            builder.append(ReceiveConfirmLink_);
        }
        if (LinkProfile_ != null) {
            builder.append(", LinkProfile_=");
            builder.append(LinkProfile_);
        }
        if (ReceiveKickUser_ != null) {
            builder.append(", ReceiveKickUser_=");
            builder.append(ReceiveKickUser_);
        }
        if (ReceiveDestroyChannel_ != null) {
            builder.append(", ReceiveDestroyChannel_=");
            builder.append(ReceiveDestroyChannel_);
        }
        if (ReceiveCancelLink_ != null) {
            builder.append(", ReceiveCancelLink_=");
            builder.append(ReceiveCancelLink_);
        }
        if (DownCustomMessage_ != null) {
            builder.append(", DownCustomMessage_=");
            builder.append(DownCustomMessage_);
        }
        // The first two characters, the leading ", ", are replaced with the class prefix. With
        // only msgid "a" set, ", msgid=a" becomes "DownUnit{msgid=a}". With every field null the
        // builder is empty, replace clamps its end to length 0, and the result is "DownUnit{}".
        return builder.replace(0, 2, "DownUnit{").append('}').toString();
    }
    
    /**
     * Wire enum for the discriminator. Each constant's value is the number written on the wire as
     * a varint under tag 3.
     */
    public enum Type implements WireEnum {
        
        ReceiveApplyLink(1),
        
        ReceiveInviteLink(2),
        
        ReceiveConfirmLink(3),
        
        LinkProfile(4),
        
        ReceiveKickUser(5),
        
        ReceiveDestroyChannel(6),
        
        ReceiveCancelLink(7),
        
        DownCustomMessage(8),
        
        /**
         * 999999 is an explicit wire value like the others. Numbers with no constant do not map to
         * Unknown; fromValue returns null for them.
         */
        Unknown(999999);
        
        public static final ProtoAdapter<Type> ADAPTER = new TypeAdapter();
        
        private final int value;
        
        Type(int value) {
            this.value = value;
        }
        
        /**
         * This switch must list the same numbers that the constants pass to their constructor. A
         * constant added above but missed here would decode as unrecognised.
         */
        public static Type fromValue(int value) {
            switch (value) {
                case 1:
                    return ReceiveApplyLink;
                
                case 2:
                    return ReceiveInviteLink;
                
                case 3:
                    return ReceiveConfirmLink;
                
                case 4:
                    return LinkProfile;
                
                case 5:
                    return ReceiveKickUser;
                
                case 6:
                    return ReceiveDestroyChannel;
                
                case 7:
                    return ReceiveCancelLink;
                
                case 8:
                    return DownCustomMessage;
                
                case 999999:
                    return Unknown;
                
                // Returning null is how EnumAdapter learns that a number has no constant. It then
                // throws EnumConstantNotFoundException, which decode handles for tag 3.
                default:
                    return null;
            }
        }
        
        @Override
        public int getValue() {
            return value;
        }
        
        /**
         * This adapter lets Wire encode a Type by calling getValue and decode one by calling
         * fromValue.
         */
        public static final class TypeAdapter extends EnumAdapter<Type> {
            TypeAdapter() {
                super(Type.class);
            }
            
            @Override
            protected Type fromValue(int value) {
                return Type.fromValue(value);
            }
        }
    }
    
    /**
     * LENGTH_DELIMITED is the encoding used when a DownUnit is nested as a field inside another
     * message.
     */
    public static final class DownUnitAdapter extends ProtoAdapter<DownUnit> {
        public DownUnitAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DownUnit.class);
        }
        
        @Override
        public int encodedSize(DownUnit value) {
            // Each term counts the field key, plus a length prefix for strings and messages, plus
            // the value. A null field adds 0. For example, type ReceiveKickUser costs 2 bytes: key
            // (3<<3)|0 = 24 fits in one varint byte, and value 5 fits in another. Tags 101 to 108
            // need two-byte keys, since (101<<3)|2 = 810 is larger than 127.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msgid)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.msg_time)
                    + Type.ADAPTER.encodedSizeWithTag(3, value.type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.businessExt)
                    + ReceiveApplyLink.ADAPTER.encodedSizeWithTag(101, value.ReceiveApplyLink_)
                    + ReceiveInviteLink.ADAPTER.encodedSizeWithTag(102, value.ReceiveInviteLink_)
                    + ReceiveConfirmLink.ADAPTER.encodedSizeWithTag(103, value.ReceiveConfirmLink_)
                    + LinkProfile.ADAPTER.encodedSizeWithTag(104, value.LinkProfile_)
                    + ReceiveKickUser.ADAPTER.encodedSizeWithTag(105, value.ReceiveKickUser_)
                    + ReceiveDestroyChannel.ADAPTER.encodedSizeWithTag(106, value.ReceiveDestroyChannel_)
                    + ReceiveCancelLink.ADAPTER.encodedSizeWithTag(107, value.ReceiveCancelLink_)
                    + DownCustomMessage.ADAPTER.encodedSizeWithTag(108, value.DownCustomMessage_)
                    + value.unknownFields().size();
        }
        
        @Override
        public void encode(ProtoWriter writer, DownUnit value) throws IOException {
            // Fields are written in ascending tag order and null fields are skipped. Raw
            // unknown-field bytes go last, so the total matches encodedSize exactly.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.msg_time);
            Type.ADAPTER.encodeWithTag(writer, 3, value.type);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.businessExt);
            ReceiveApplyLink.ADAPTER.encodeWithTag(writer, 101, value.ReceiveApplyLink_);
            ReceiveInviteLink.ADAPTER.encodeWithTag(writer, 102, value.ReceiveInviteLink_);
            ReceiveConfirmLink.ADAPTER.encodeWithTag(writer, 103, value.ReceiveConfirmLink_);
            LinkProfile.ADAPTER.encodeWithTag(writer, 104, value.LinkProfile_);
            ReceiveKickUser.ADAPTER.encodeWithTag(writer, 105, value.ReceiveKickUser_);
            ReceiveDestroyChannel.ADAPTER.encodeWithTag(writer, 106, value.ReceiveDestroyChannel_);
            ReceiveCancelLink.ADAPTER.encodeWithTag(writer, 107, value.ReceiveCancelLink_);
            DownCustomMessage.ADAPTER.encodeWithTag(writer, 108, value.DownCustomMessage_);
            writer.writeBytes(value.unknownFields());
        }
        
        @Override
        public DownUnit decode(ProtoReader reader) throws IOException {
            DownUnitBuilder builder = new DownUnitBuilder();
            // The token returned by beginMessage must be passed to endMessage. The pair bounds
            // this message's bytes when it is nested in a length-delimited parent.
            long token = reader.beginMessage();
            // nextTag returns -1 once the message's bytes are used up. Tags may arrive in any
            // order and may repeat.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setMsgid(ProtoAdapter.STRING.decode(reader));
                        break;
                    
                    case 2:
                        builder.setMsgTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    
                    case 3:
                        
                        // An enum number with no constant is not treated as an error. For example,
                        // a wire value of 42 is kept as unknown field 3 with VARINT encoding and
                        // value 42, so re-encoding writes it back, while the type field stays
                        // null.
                        try {
                            builder.setType(Type.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    
                    case 4:
                        builder.setBusinessExt(ProtoAdapter.STRING.decode(reader));
                        break;
                    
                    case 101:
                        // A repeated tag calls the setter again and replaces the earlier value.
                        // Nested messages are not merged.
                        builder.setReceiveApplyLink(ReceiveApplyLink.ADAPTER.decode(reader));
                        break;
                    
                    case 102:
                        builder.setReceiveInviteLink(ReceiveInviteLink.ADAPTER.decode(reader));
                        break;
                    
                    case 103:
                        builder.setReceiveConfirmLink(ReceiveConfirmLink.ADAPTER.decode(reader));
                        break;
                    
                    case 104:
                        builder.setLinkProfile(LinkProfile.ADAPTER.decode(reader));
                        break;
                    
                    case 105:
                        builder.setReceiveKickUser(ReceiveKickUser.ADAPTER.decode(reader));
                        break;
                    
                    case 106:
                        builder.setReceiveDestroyChannel(ReceiveDestroyChannel.ADAPTER.decode(reader));
                        break;
                    
                    case 107:
                        builder.setReceiveCancelLink(ReceiveCancelLink.ADAPTER.decode(reader));
                        break;
                    
                    case 108:
                        builder.setDownCustomMessage(DownCustomMessage.ADAPTER.decode(reader));
                        break;
                    
                    default:
                        // For any tag not listed, the raw value is read according to its wire
                        // encoding and stored unchanged. Newer fields therefore pass through this
                        // class intact.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // buildUnit attaches the unknown fields gathered during the loop to the new instance.
            return builder.buildUnit();
        }
        
        @Override
        public DownUnit redact(DownUnit value) {
            // Scalar fields are copied through unchanged. Only nested payloads are passed to their
            // own adapters' redact, and a null payload is left null.
            DownUnitBuilder builder = value.newBuilder();
            if (builder.receiveApplyLink != null) {
                builder.receiveApplyLink = ReceiveApplyLink.ADAPTER.redact(builder.receiveApplyLink);
            }
            if (builder.receiveInviteLink != null) {
                builder.receiveInviteLink = ReceiveInviteLink.ADAPTER.redact(builder.receiveInviteLink);
            }
            if (builder.receiveConfirmLink != null) {
                builder.receiveConfirmLink = ReceiveConfirmLink.ADAPTER.redact(builder.receiveConfirmLink);
            }
            if (builder.linkProfile != null) {
                builder.linkProfile = LinkProfile.ADAPTER.redact(builder.linkProfile);
            }
            if (builder.receiveKickUser != null) {
                builder.receiveKickUser = ReceiveKickUser.ADAPTER.redact(builder.receiveKickUser);
            }
            if (builder.receiveDestroyChannel != null) {
                builder.receiveDestroyChannel = ReceiveDestroyChannel.ADAPTER.redact(builder.receiveDestroyChannel);
            }
            if (builder.receiveCancelLink != null) {
                builder.receiveCancelLink = ReceiveCancelLink.ADAPTER.redact(builder.receiveCancelLink);
            }
            if (builder.downCustomMessage != null) {
                builder.downCustomMessage = DownCustomMessage.ADAPTER.redact(builder.downCustomMessage);
            }
            // Unknown fields are dropped because their contents cannot be inspected for values
            // that need redacting.
            builder.clearUnknownFields();
            return builder.buildUnit();
        }
    }
    
    /**
     * This builder is mutable, with public fields that can be read or set directly, as redact
     * does. It is not thread-safe to share one while it is being filled.
     */
    public static final class DownUnitBuilder extends Message.Builder<DownUnit, DownUnitBuilder> {
        
        public String msgid;
        public Long msgTime;
        public Type type;
        public String businessExt;
        
        public ReceiveApplyLink receiveApplyLink;
        public ReceiveInviteLink receiveInviteLink;
        public ReceiveConfirmLink receiveConfirmLink;
        public LinkProfile linkProfile;
        public ReceiveKickUser receiveKickUser;
        public ReceiveDestroyChannel receiveDestroyChannel;
        public ReceiveCancelLink receiveCancelLink;
        public DownCustomMessage downCustomMessage;
        
        public DownUnitBuilder() {
        }
        
        
        /**
         * Each setter stores its argument, including null, and returns this so calls can be
         * chained. decode uses these setters as each tag is read.
         */
        public DownUnitBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }
        
        
        public DownUnitBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }
        
        
        public DownUnitBuilder setType(Type type) {
            this.type = type;
            return this;
        }
        
        
        public DownUnitBuilder setBusinessExt(String businessExt) {
            this.businessExt = businessExt;
            return this;
        }
        
        
        public DownUnitBuilder setReceiveApplyLink(ReceiveApplyLink receiveApplyLink) {
            this.receiveApplyLink = receiveApplyLink;
            return this;
        }
        
        
        public DownUnitBuilder setReceiveInviteLink(ReceiveInviteLink receiveInviteLink) {
            this.receiveInviteLink = receiveInviteLink;
            return this;
        }
        
        
        public DownUnitBuilder setReceiveConfirmLink(ReceiveConfirmLink receiveConfirmLink) {
            this.receiveConfirmLink = receiveConfirmLink;
            return this;
        }
        
        
        public DownUnitBuilder setLinkProfile(LinkProfile linkProfile) {
            this.linkProfile = linkProfile;
            return this;
        }
        
        
        public DownUnitBuilder setReceiveKickUser(ReceiveKickUser receiveKickUser) {
            this.receiveKickUser = receiveKickUser;
            return this;
        }
        
        
        public DownUnitBuilder setReceiveDestroyChannel(ReceiveDestroyChannel receiveDestroyChannel) {
            this.receiveDestroyChannel = receiveDestroyChannel;
            return this;
        }
        
        
        public DownUnitBuilder setReceiveCancelLink(ReceiveCancelLink receiveCancelLink) {
            this.receiveCancelLink = receiveCancelLink;
            return this;
        }
        
        
        public DownUnitBuilder setDownCustomMessage(DownCustomMessage downCustomMessage) {
            this.downCustomMessage = downCustomMessage;
            return this;
        }
        
        /**
         * build only delegates. decode and redact call buildUnit directly, so both paths construct
         * the message the same way.
         */
        @Override
        public DownUnit build() {
            return buildUnit();
        }
        
        public DownUnit buildUnit() {
            // The constructor's argument order is positional and must follow the field order. For
            // example, swapping receiveKickUser and receiveDestroyChannel here would not compile,
            // but two adjacent String arguments such as msgid and businessExt could be swapped
            // without any error.
            return new DownUnit(msgid, msgTime, type, businessExt, receiveApplyLink, receiveInviteLink, receiveConfirmLink, linkProfile, receiveKickUser, receiveDestroyChannel, receiveCancelLink, downCustomMessage, super.buildUnknownFields());
        }
    }
}
