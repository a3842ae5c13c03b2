/*
 * UpUnit is an immutable Wire protobuf message for one upstream unit. It carries four header
 * fields (msgid, msg_time, type, businessExt) at tags 1–4 and nine optional nested payload
 * messages at tags 101–109. UpUnitBuilder gathers field values, and UpUnitAdapter turns bytes into
 * an instance by feeding each decoded tag into a builder, then calling buildUnit. Encoding and
 * size calculation walk the same fields in tag order. The Type enum maps wire integers to payload
 * kinds, but the code sets and reads type independently of the payload fields, so any mix of
 * payloads may be present on one instance.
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
 * Extending Message gives each instance the unknownFields bytes it was built with and the
 * inherited hashCode cache field that hashCode() below fills in.
 */
public final class UpUnit extends Message<UpUnit, UpUnit.UpUnitBuilder> {
    /**
     * Shared codec for this message; the constructor passes it to super, and other messages can
     * reach it through a "UpUnit#ADAPTER" reference.
     */
    public static final ProtoAdapter<UpUnit> ADAPTER = new UpUnitAdapter();
    public static final String DEFAULT_MSGID = "";
    public static final Long DEFAULT_MSG_TIME = 0L;
    public static final Type DEFAULT_TYPE = Type.Unknown;
    public static final String DEFAULT_BUSINESSEXT = "";
    private static final long serialVersionUID = 0L;
    /**
     * Header fields use tags 1–4 and payload messages use 101–109; declaration order here is not
     * tag order, and writeUnit emits fields in ascending tag order regardless.
     */
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.CancelLink#ADAPTER", tag = 103)
    public final CancelLink CancelLink_;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.CloseLink#ADAPTER", tag = 105)
    public final CloseLink CloseLink_;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.ConfirmLink#ADAPTER", tag = 104)
    public final ConfirmLink ConfirmLink_;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String msgid;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.UpUnit$Type#ADAPTER", tag = 3)
    public final Type type;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.SuccessLink#ADAPTER", tag = 106)
    public final SuccessLink SuccessLink_;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 2)
    public final Long msg_time;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.ApplyLink#ADAPTER", tag = 101)
    public final ApplyLink ApplyLink_;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.InviteLink#ADAPTER", tag = 102)
    public final InviteLink InviteLink_;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.PullLinkProfile#ADAPTER", tag = 107)
    public final PullLinkProfile PullLinkProfile_;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.KickUser#ADAPTER", tag = 108)
    public final KickUser KickUser_;
    @WireField(adapter = "com.lanritia.linkcore.im.impb.bean.UpCustomMessage#ADAPTER", tag = 109)
    public final UpCustomMessage UpCustomMessage_;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String businessExt;

    /**
     * Convenience constructor for locally built messages; it delegates with ByteString.EMPTY, so
     * the instance carries no unknown fields.
     */
    public UpUnit(String msgid, Long msg_time, Type type, String businessExt, ApplyLink applyLink, InviteLink inviteLink, CancelLink cancelLink, ConfirmLink confirmLink, CloseLink closeLink, SuccessLink successLink, PullLinkProfile pullLinkProfile, KickUser kickUser, UpCustomMessage upCustomMessage) {
        this(msgid, msg_time, type, businessExt, applyLink, inviteLink, cancelLink, confirmLink, closeLink, successLink, pullLinkProfile, kickUser, upCustomMessage, ByteString.EMPTY);
    }

    /**
     * Stores each argument reference as given, with no null checks, so any field may be null and
     * means "not present" to the adapter, equals and toString.
     */
    public UpUnit(String msgid, Long msg_time, Type type, String businessExt, ApplyLink applyLink, InviteLink inviteLink, CancelLink cancelLink, ConfirmLink confirmLink, CloseLink closeLink, SuccessLink successLink, PullLinkProfile pullLinkProfile, KickUser kickUser, UpCustomMessage upCustomMessage, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgid = msgid;
        this.msg_time = msg_time;
        this.type = type;
        this.businessExt = businessExt;
        this.ApplyLink_ = applyLink;
        this.InviteLink_ = inviteLink;
        this.CancelLink_ = cancelLink;
        this.ConfirmLink_ = confirmLink;
        this.CloseLink_ = closeLink;
        this.SuccessLink_ = successLink;
        this.PullLinkProfile_ = pullLinkProfile;
        this.KickUser_ = kickUser;
        this.UpCustomMessage_ = upCustomMessage;
    }

    /**
     * Copies every field and the unknown field bytes into a fresh builder, so build() on an
     * unchanged builder yields an equal message; nested payload messages are shared by reference.
     */
    @Override
    public UpUnitBuilder newBuilder() {
        UpUnitBuilder b = new UpUnitBuilder();
        b.msgid = this.msgid;
        b.msgTime = this.msg_time;
        b.type = this.type;
        b.businessExt = this.businessExt;
        b.applyLink = this.ApplyLink_;
        b.inviteLink = this.InviteLink_;
        b.cancelLink = this.CancelLink_;
        b.confirmLink = this.ConfirmLink_;
        b.closeLink = this.CloseLink_;
        b.successLink = this.SuccessLink_;
        b.pullLinkProfile = this.PullLinkProfile_;
        b.kickUser = this.KickUser_;
        b.upCustomMessage = this.UpCustomMessage_;
        b.addUnknownFields(this.unknownFields());
        return b;
    }

    /**
     * Two units are equal only when their unknown field bytes match as well as all thirteen
     * declared fields; Internal.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof UpUnit)) {
            return false;
        } else {
            UpUnit unit = (UpUnit) other;
            return this.unknownFields().equals(unit.unknownFields()) && Internal.equals(this.msgid, unit.msgid) && Internal.equals(this.msg_time, unit.msg_time) && Internal.equals(this.type, unit.type) && Internal.equals(this.businessExt, unit.businessExt) && Internal.equals(this.ApplyLink_, unit.ApplyLink_) && Internal.equals(this.InviteLink_, unit.InviteLink_) && Internal.equals(this.CancelLink_, unit.CancelLink_) && Internal.equals(this.ConfirmLink_, unit.ConfirmLink_) && Internal.equals(this.CloseLink_, unit.CloseLink_) && Internal.equals(this.SuccessLink_, unit.SuccessLink_) && Internal.equals(this.PullLinkProfile_, unit.PullLinkProfile_) && Internal.equals(this.KickUser_, unit.KickUser_) && Internal.equals(this.UpCustomMessage_, unit.UpCustomMessage_);
        }
    }

    /**
     * Lazily computes and caches the hash in the inherited hashCode field; 0 doubles as "not yet
     * computed", so a message whose combined hash is really 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash, or 0
            // for null, letting int overflow wrap; fields are mixed in the same order that equals
            // compares them.
            result = result * 37 + (this.msgid != null ? this.msgid.hashCode() : 0);
            result = result * 37 + (this.msg_time != null ? this.msg_time.hashCode() : 0);
            result = result * 37 + (this.type != null ? this.type.hashCode() : 0);
            result = result * 37 + (this.businessExt != null ? this.businessExt.hashCode() : 0);
            result = result * 37 + (this.ApplyLink_ != null ? this.ApplyLink_.hashCode() : 0);
            result = result * 37 + (this.InviteLink_ != null ? this.InviteLink_.hashCode() : 0);
            result = result * 37 + (this.CancelLink_ != null ? this.CancelLink_.hashCode() : 0);
            result = result * 37 + (this.ConfirmLink_ != null ? this.ConfirmLink_.hashCode() : 0);
            result = result * 37 + (this.CloseLink_ != null ? this.CloseLink_.hashCode() : 0);
            result = result * 37 + (this.SuccessLink_ != null ? this.SuccessLink_.hashCode() : 0);
            result = result * 37 + (this.PullLinkProfile_ != null ? this.PullLinkProfile_.hashCode() : 0);
            result = result * 37 + (this.KickUser_ != null ? this.KickUser_.hashCode() : 0);
            result = result * 37 + (this.UpCustomMessage_ != null ? this.UpCustomMessage_.hashCode() : 0);

            // Safe to cache because all fields are final and the message cannot change after
            // construction.
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        // Every present field is appended with a leading ", " and null fields are skipped
        // entirely.
        StringBuilder builder = new StringBuilder();
        if (this.msgid != null) {
            builder.append(", msgid=");
            builder.append(this.msgid);
        }

        if (this.msg_time != null) {
            builder.append(", msg_time=");
            builder.append(this.msg_time);
        }

        if (this.type != null) {
            builder.append(", type=");
            builder.append(this.type);
        }

        if (this.businessExt != null) {
            builder.append(", businessExt=");
            builder.append(this.businessExt);
        }

        if (this.ApplyLink_ != null) {
            builder.append(", ApplyLink_=");
            builder.append(this.ApplyLink_);
        }

        if (this.InviteLink_ != null) {
            builder.append(", InviteLink_=");
            builder.append(this.InviteLink_);
        }

        if (this.CancelLink_ != null) {
            builder.append(", CancelLink_=");
            builder.append(this.CancelLink_);
        }

        if (this.ConfirmLink_ != null) {
            builder.append(", ConfirmLink_=");
            builder.append(this.ConfirmLink_);
        }

        if (this.CloseLink_ != null) {
            builder.append(", CloseLink_=");
            builder.append(this.CloseLink_);
        }

        if (this.SuccessLink_ != null) {
            builder.append(", SuccessLink_=");
            builder.append(this.SuccessLink_);
        }

        if (this.PullLinkProfile_ != null) {
            builder.append(", PullLinkProfile_=");
            builder.append(this.PullLinkProfile_);
        }

        if (this.KickUser_ != null) {
            builder.append(", KickUser_=");
            builder.append(this.KickUser_);
        }

        if (this.UpCustomMessage_ != null) {
            builder.append(", UpCustomMessage_=");
            builder.append(this.UpCustomMessage_);
        }

        // Swaps the first two characters, the leading ", ", for "UpUnit{". For example, msgid "a"
        // and type KickUser give ", msgid=a, type=KickUser", which becomes "UpUnit{msgid=a,
        // type=KickUser}". With no fields set the buffer is empty, StringBuilder clamps the end
        // index to 0, and the result is "UpUnit{}".
        return builder.replace(0, 2, "UpUnit{").append('}').toString();
    }

    /**
     * Wire values 1–9 name the payload kinds at tags 101–109 in the same order; Unknown uses
     * 999999 rather than 0.
     */
    public enum Type implements WireEnum {
        ApplyLink(1),
        InviteLink(2),
        CancelLink(3),
        ConfirmLink(4),
        CloseLink(5),
        SuccessLink(6),
        PullLinkProfile(7),
        KickUser(8),
        UpCustomMessage(9),
        Unknown(999999);

        public static final ProtoAdapter<Type> ADAPTER = new Type.TypeAdapter();
        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Maps a wire integer back to a constant. Any value outside 1–9 and 999999, such as 0 or
         * 10, yields null, which the enum adapter reports as an unrecognised constant.
         */
        public static UpUnit.Type fromValue(int value) {
            // 999999 is tested before the switch because it lies outside the contiguous 1–9 range
            // handled there.
            if (value != 999999) {
                switch (value) {
                    case 1:
                        return ApplyLink;
                    case 2:
                        return InviteLink;
                    case 3:
                        return CancelLink;
                    case 4:
                        return ConfirmLink;
                    case 5:
                        return CloseLink;
                    case 6:
                        return SuccessLink;
                    case 7:
                        return PullLinkProfile;
                    case 8:
                        return KickUser;
                    case 9:
                        return UpCustomMessage;
                    default:
                        return null;
                }
            } else {
                return Unknown;
            }
        }

        @Override
        public int getValue() {
            return this.value;
        }

        /**
         * Enum codec used for field 3; EnumAdapter handles the varint reading and writing and
         * calls fromValue to resolve the integer.
         */
        public static final class TypeAdapter extends EnumAdapter<UpUnit.Type> {
            TypeAdapter() {
                super(UpUnit.Type.class);
            }

            @Override
            protected UpUnit.Type fromValue(int value) {
                return findConstant(value);
            }

            /**
             * Routes lookup through Type.fromValue, so both share the same null result for
             * unmapped integers.
             */
            protected UpUnit.Type findConstant(int value) {
                return UpUnit.Type.fromValue(value);
            }
        }
    }

    /**
     * Mutable holder whose public fields are written directly by newBuilder and redactUnit and
     * through the chaining setters; nothing is validated, and any field may stay null.
     */
    public static final class UpUnitBuilder extends Message.Builder<UpUnit, UpUnitBuilder> {
        public CancelLink cancelLink;
        public CloseLink closeLink;
        public ConfirmLink confirmLink;
        public String msgid;
        public Type type;
        public SuccessLink successLink;
        public Long msgTime;
        public ApplyLink applyLink;
        public InviteLink inviteLink;
        public PullLinkProfile pullLinkProfile;
        public KickUser kickUser;
        public UpCustomMessage upCustomMessage;
        public String businessExt;

        @Override
        public UpUnit build() {
            // Delegates to buildUnit so the adapter and callers share one construction path.
            return this.buildUnit();
        }

        public UpUnitBuilder setMsgid(String msgid) {
            this.msgid = msgid;
            return this;
        }

        /**
         * Feeds the message's msg_time field; the builder uses the camel-case name msgTime for it.
         */
        public UpUnitBuilder setMsgTime(Long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        public UpUnitBuilder setType(Type type) {
            this.type = type;
            return this;
        }

        public UpUnitBuilder setBusinessExt(String businessExt) {
            this.businessExt = businessExt;
            return this;
        }

        public UpUnitBuilder setApplyLink(ApplyLink applyLink) {
            this.applyLink = applyLink;
            return this;
        }

        public UpUnitBuilder setInviteLink(InviteLink inviteLink) {
            this.inviteLink = inviteLink;
            return this;
        }

        public UpUnitBuilder setCancelLink(CancelLink cancelLink) {
            this.cancelLink = cancelLink;
            return this;
        }

        public UpUnitBuilder setConfirmLink(ConfirmLink confirmLink) {
            this.confirmLink = confirmLink;
            return this;
        }

        public UpUnitBuilder setCloseLink(CloseLink closeLink) {
            this.closeLink = closeLink;
            return this;
        }

        public UpUnitBuilder setSuccessLink(SuccessLink successLink) {
            this.successLink = successLink;
            return this;
        }

        public UpUnitBuilder setPullLinkProfile(PullLinkProfile pullLinkProfile) {
            this.pullLinkProfile = pullLinkProfile;
            return this;
        }

        public UpUnitBuilder setKickUser(KickUser kickUser) {
            this.kickUser = kickUser;
            return this;
        }

        public UpUnitBuilder setUpCustomMessage(UpCustomMessage upCustomMessage) {
            this.upCustomMessage = upCustomMessage;
            return this;
        }

        public UpUnit buildUnit() {
            // Passes fields in the constructor's parameter order, which differs from the builder's
            // declaration order, together with any unknown fields collected through
            // addUnknownField.
            return new UpUnit(this.msgid, this.msgTime, this.type, this.businessExt, this.applyLink, this.inviteLink, this.cancelLink, this.confirmLink, this.closeLink, this.successLink, this.pullLinkProfile, this.kickUser, this.upCustomMessage, super.buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED means that when UpUnit is nested in another message it is written as a
     * length-prefixed blob whose length comes from sizeOf.
     */
    public static final class UpUnitAdapter extends ProtoAdapter<UpUnit> {
        public UpUnitAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UpUnit.class);
        }

        @Override
        public UpUnit decode(ProtoReader reader) throws IOException {
            // ProtoAdapter entry points forward to the public readUnit, writeUnit, sizeOf and
            // redactUnit methods, which can also be called directly.
            return readUnit(reader);
        }

        @Override
        public void encode(ProtoWriter writer, UpUnit unit) throws IOException {
            writeUnit(writer, unit);
        }

        @Override
        public int encodedSize(UpUnit unit) {
            return sizeOf(unit);
        }

        @Override
        public UpUnit redact(UpUnit unit) {
            return redactUnit(unit);
        }

        public int sizeOf(UpUnit unit) {
            // Adds up each field's tag, length and value bytes, where encodedSizeWithTag
            // contributes 0 for a null field, plus the raw unknown field bytes. This must cover
            // exactly what writeUnit writes, or an enclosing message's length prefix would not
            // match the bytes that follow it.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, unit.msgid) + ProtoAdapter.INT64.encodedSizeWithTag(2, unit.msg_time) + Type.ADAPTER.encodedSizeWithTag(3, unit.type) + ProtoAdapter.STRING.encodedSizeWithTag(4, unit.businessExt) + ApplyLink.ADAPTER.encodedSizeWithTag(101, unit.ApplyLink_) + InviteLink.ADAPTER.encodedSizeWithTag(102, unit.InviteLink_) + CancelLink.ADAPTER.encodedSizeWithTag(103, unit.CancelLink_) + ConfirmLink.ADAPTER.encodedSizeWithTag(104, unit.ConfirmLink_) + CloseLink.ADAPTER.encodedSizeWithTag(105, unit.CloseLink_) + SuccessLink.ADAPTER.encodedSizeWithTag(106, unit.SuccessLink_) + PullLinkProfile.ADAPTER.encodedSizeWithTag(107, unit.PullLinkProfile_) + KickUser.ADAPTER.encodedSizeWithTag(108, unit.KickUser_) + UpCustomMessage.ADAPTER.encodedSizeWithTag(109, unit.UpCustomMessage_) + unit.unknownFields().size();
        }

        public void writeUnit(ProtoWriter writer, UpUnit unit) throws IOException {
            // encodeWithTag writes nothing for a null value, so absent fields take no space on the
            // wire.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, unit.msgid);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, unit.msg_time);
            Type.ADAPTER.encodeWithTag(writer, 3, unit.type);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, unit.businessExt);
            ApplyLink.ADAPTER.encodeWithTag(writer, 101, unit.ApplyLink_);
            InviteLink.ADAPTER.encodeWithTag(writer, 102, unit.InviteLink_);
            CancelLink.ADAPTER.encodeWithTag(writer, 103, unit.CancelLink_);
            ConfirmLink.ADAPTER.encodeWithTag(writer, 104, unit.ConfirmLink_);
            CloseLink.ADAPTER.encodeWithTag(writer, 105, unit.CloseLink_);
            SuccessLink.ADAPTER.encodeWithTag(writer, 106, unit.SuccessLink_);
            PullLinkProfile.ADAPTER.encodeWithTag(writer, 107, unit.PullLinkProfile_);
            KickUser.ADAPTER.encodeWithTag(writer, 108, unit.KickUser_);
            UpCustomMessage.ADAPTER.encodeWithTag(writer, 109, unit.UpCustomMessage_);
            // Unknown fields are written back verbatim after the declared fields, so data from
            // tags this class does not know survives a decode and re-encode round trip.
            writer.writeBytes(unit.unknownFields());
        }

        public UpUnit readUnit(ProtoReader reader) throws IOException {
            // Decoding always goes through a builder; a tag that appears twice overwrites the
            // earlier value because each setter simply assigns.
            UpUnitBuilder builder = new UpUnitBuilder();
            // The token from beginMessage must be handed to endMessage once the message ends,
            // letting the reader check that it consumed exactly this message's bytes.
            long token = reader.beginMessage();

            while (true) {
                // nextTag returns -1 when the current message's bytes are exhausted, which is the
                // only exit from the loop.
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.buildUnit();
                }

                switch (tag) {
                    case 1:
                        builder.setMsgid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setMsgTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        try {
                            // A varint that fromValue cannot map makes the enum adapter throw,
                            // leaving type null for this field occurrence.
                            builder.setType(Type.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Unrecognised enum values are kept as unknown varint fields
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 4:
                        builder.setBusinessExt(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Tags 1–4 are handled by the outer switch; this inner switch covers the
                        // payload tags 101–109 and everything else.
                        switch (tag) {
                            case 101:
                                builder.setApplyLink(ApplyLink.ADAPTER.decode(reader));
                                break;
                            case 102:
                                builder.setInviteLink(InviteLink.ADAPTER.decode(reader));
                                break;
                            case 103:
                                builder.setCancelLink(CancelLink.ADAPTER.decode(reader));
                                break;
                            case 104:
                                builder.setConfirmLink(ConfirmLink.ADAPTER.decode(reader));
                                break;
                            case 105:
                                builder.setCloseLink(CloseLink.ADAPTER.decode(reader));
                                break;
                            case 106:
                                builder.setSuccessLink(SuccessLink.ADAPTER.decode(reader));
                                break;
                            case 107:
                                builder.setPullLinkProfile(PullLinkProfile.ADAPTER.decode(reader));
                                break;
                            case 108:
                                builder.setKickUser(KickUser.ADAPTER.decode(reader));
                                break;
                            case 109:
                                builder.setUpCustomMessage(UpCustomMessage.ADAPTER.decode(reader));
                                break;
                            default:
                                // Any other tag is decoded with the raw adapter for its wire
                                // encoding and stored as an unknown field instead of being
                                // discarded.
                                FieldEncoding encoding = reader.peekFieldEncoding();
                                builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                        }
                }
            }
        }

        /**
         * Produces a copy safe for logging by redacting each present nested payload through its
         * own adapter; the four header fields are copied unchanged.
         */
        public UpUnit redactUnit(UpUnit unit) {
            UpUnitBuilder builder = unit.newBuilder();
            // Null checks keep absent payloads absent, since they are only redacted when set.
            if (builder.applyLink != null) {
                builder.applyLink = ApplyLink.ADAPTER.redact(builder.applyLink);
            }

            if (builder.inviteLink != null) {
                builder.inviteLink = InviteLink.ADAPTER.redact(builder.inviteLink);
            }

            if (builder.cancelLink != null) {
                builder.cancelLink = CancelLink.ADAPTER.redact(builder.cancelLink);
            }

            if (builder.confirmLink != null) {
                builder.confirmLink = ConfirmLink.ADAPTER.redact(builder.confirmLink);
            }

            if (builder.closeLink != null) {
                builder.closeLink = CloseLink.ADAPTER.redact(builder.closeLink);
            }

            if (builder.successLink != null) {
                builder.successLink = SuccessLink.ADAPTER.redact(builder.successLink);
            }

            if (builder.pullLinkProfile != null) {
                builder.pullLinkProfile = PullLinkProfile.ADAPTER.redact(builder.pullLinkProfile);
            }

            if (builder.kickUser != null) {
                builder.kickUser = KickUser.ADAPTER.redact(builder.kickUser);
            }

            if (builder.upCustomMessage != null) {
                builder.upCustomMessage = UpCustomMessage.ADAPTER.redact(builder.upCustomMessage);
            }

            // Unknown fields are dropped from the redacted copy because their contents cannot be
            // inspected for sensitive data.
            builder.clearUnknownFields();
            return builder.buildUnit();
        }
    }
}
