/*
 * Defines a protobuf-lite message that carries at most one of 28 payload messages in a single
 * oneof slot, plus a string field numbered 101 and an int64 field numbered 102. Incoming bytes go
 * through parseFrom, and the runtime then calls dynamicMethod with MERGE_FROM_STREAM. That loop
 * reads each tag, builds or merges the matching payload, and records its field number in
 * dataCase_. On the way out, getSerializedSize and writeTo walk the same fields in the same order.
 * New packets come from newBuilder, whose Builder copies on write and then calls private setters
 * that store the payload and set dataCase_ together.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The oneof state is the pair dataCase_ and data_, and every reader picks its cast from dataCase_
 * alone. Anything that writes one of the two must write the other in the same step. Otherwise the
 * casts in the getters, writeTo and getSerializedSize throw ClassCastException.
 */
public final class ImPacket2 extends GeneratedMessageLite<ImPacket2, ImPacket2.Builder> implements ReceiptOrBuilder2 {
    /**
     * Each constant is a proto field number and equals the matching DataCase value. Shifted left
     * by three and combined with the wire type, it gives the tag the parser switches on. For
     * example, ACK 7 with length-delimited type 2 becomes 7 << 3 | 2 = 58.
     */
    public static final int ACK_FIELD_NUMBER = 7;
    public static final int AUTHRET_FIELD_NUMBER = 2;
    public static final int AUTH_FIELD_NUMBER = 1;
    public static final int BADGE_FIELD_NUMBER = 15;
    public static final int CUSTOMMSG_FIELD_NUMBER = 9;
    /**
     * Field numbers 50 to 57 form a second block after 1 to 20. No field here uses 21 to 49, so
     * DataCase.forNumber gives null for those values.
     */
    public static final int DEBUGLOGCLEAR_FIELD_NUMBER = 51;
    public static final int DEBUGLOGLEVEL_FIELD_NUMBER = 55;
    public static final int DEBUGLOGPRINT_FIELD_NUMBER = 54;
    public static final int DEBUGLOGTAGADD_FIELD_NUMBER = 52;
    public static final int DEBUGLOGTAGCLEAR_FIELD_NUMBER = 53;
    public static final int DEBUGLOGUPLOAD_FIELD_NUMBER = 50;
    public static final int DELGMSG_FIELD_NUMBER = 17;
    public static final int DELMSG_FIELD_NUMBER = 16;
    public static final int DISCONNECT_FIELD_NUMBER = 4;
    public static final int FIN_FIELD_NUMBER = 8;
    public static final int GMSG_FIELD_NUMBER = 11;
    public static final int IMSTATLOGCONFIG_FIELD_NUMBER = 57;
    public static final int IMTRACECONFIG_FIELD_NUMBER = 56;
    public static final int JOINROOM_FIELD_NUMBER = 19;
    /**
     * String field outside the oneof. Its tag on the wire is 101 << 3 | 2 = 810, which is the
     * value matched in MERGE_FROM_STREAM.
     */
    public static final int LT_FIELD_NUMBER = 101;
    /**
     * Int64 field outside the oneof, sent as a varint. Its tag is 102 << 3 | 0 = 816, since
     * varints use wire type 0.
     */
    public static final int LV_FIELD_NUMBER = 102;
    public static final int MSGREAD_FIELD_NUMBER = 14;
    public static final int MSG_FIELD_NUMBER = 10;
    /**
     * Shared prototype, created during class initialisation and frozen by the static block at the
     * end. It seeds every Builder and the parser, and is the answer for GET_DEFAULT_INSTANCE and
     * IS_INITIALIZED.
     */
    private static final ImPacket2 DEFAULT_INSTANCE = new ImPacket2();
    /**
     * Created lazily in GET_PARSER. It is volatile so that the double-checked locking there never
     * hands another thread a partly published parser.
     */
    private static volatile Parser<ImPacket2> PARSER = null;
    public static final int PSH_FIELD_NUMBER = 5;
    public static final int QUITROOM_FIELD_NUMBER = 20;
    public static final int RECALLGMSG_FIELD_NUMBER = 13;
    public static final int RECALLMSG_FIELD_NUMBER = 12;
    public static final int RET_FIELD_NUMBER = 3;
    public static final int ROOMMSG_FIELD_NUMBER = 18;
    public static final int SYNC_FIELD_NUMBER = 6;
    /**
     * Holds 0 when no payload is set; otherwise the field number of the payload in data_, such as
     * 10 when data_ is a ChatMessage2. The getters, writeTo and getSerializedSize choose their
     * cast from this number.
     */
    public int dataCase_ = 0;
    /**
     * The one payload object. Its runtime type must match dataCase_. The private setters reject
     * null, so a set case always comes with a real object when it is set through them.
     */
    public Object data_;
    /**
     * A value of 0 counts as unset. writeTo and getSerializedSize skip it, and the VISIT merge
     * treats it as absent.
     */
    public long lv_;
    /**
     * Starts as an empty string, which counts as unset. Empty values are neither written nor
     * counted in the size, so a round trip of "" gives back "".
     */
    public String lt_ = "";

    /**
     * Maps the numbers stored in dataCase_ to named cases. Each constant holds the same number as
     * its *_FIELD_NUMBER constant.
     */
    public enum DataCase implements EnumLite {
        AUTH(1),
        AUTHRET(2),
        RET(3),
        DISCONNECT(4),
        PSH(5),
        SYNC(6),
        ACK(7),
        FIN(8),
        CUSTOMMSG(9),
        MSG(10),
        GMSG(11),
        RECALLMSG(12),
        RECALLGMSG(13),
        MSGREAD(14),
        BADGE(15),
        DELMSG(16),
        DELGMSG(17),
        ROOMMSG(18),
        JOINROOM(19),
        QUITROOM(20),
        DEBUGLOGUPLOAD(50),
        DEBUGLOGCLEAR(51),
        DEBUGLOGTAGADD(52),
        DEBUGLOGTAGCLEAR(53),
        DEBUGLOGPRINT(54),
        DEBUGLOGLEVEL(55),
        IMTRACECONFIG(56),
        IMSTATLOGCONFIG(57),
        /**
         * Declared last but carries 0, the value dataCase_ holds when nothing is set. forNumber(0)
         * therefore returns this constant, not null.
         */
        DATA_NOT_SET(0);
        
        /**
         * The proto field number that this case stands for, returned by getNumber.
         */
        private final int value;

        private DataCase(int value2) {
            this.value = value2;
        }

        /**
         * Looks up the number in two steps. Values 0 to 20 are handled by the outer switch and 50
         * to 57 by the inner one. Any other value, such as 21, 49, 58 or a negative number,
         * returns null, so callers that switch on the result must not receive such a value.
         */
        public static DataCase forNumber(int value2) {
            switch (value2) {
                case 0:
                    return DATA_NOT_SET;
                case 1:
                    return AUTH;
                case 2:
                    return AUTHRET;
                case 3:
                    return RET;
                case 4:
                    return DISCONNECT;
                case 5:
                    return PSH;
                case 6:
                    return SYNC;
                case 7:
                    return ACK;
                case 8:
                    return FIN;
                case 9:
                    return CUSTOMMSG;
                case 10:
                    return MSG;
                case 11:
                    return GMSG;
                case 12:
                    return RECALLMSG;
                case 13:
                    return RECALLGMSG;
                case 14:
                    return MSGREAD;
                case 15:
                    return BADGE;
                case 16:
                    return DELMSG;
                case 17:
                    return DELGMSG;
                case 18:
                    return ROOMMSG;
                case 19:
                    return JOINROOM;
                case 20:
                    return QUITROOM;
                default:
                    // Reached only for values outside 0 to 20. It covers the second block of field
                    // numbers.
                    switch (value2) {
                        case 50:
                            return DEBUGLOGUPLOAD;
                        case 51:
                            return DEBUGLOGCLEAR;
                        case 52:
                            return DEBUGLOGTAGADD;
                        case 53:
                            return DEBUGLOGTAGCLEAR;
                        case 54:
                            return DEBUGLOGPRINT;
                        case 55:
                            return DEBUGLOGLEVEL;
                        case 56:
                            return IMTRACECONFIG;
                        case 57:
                            return IMSTATLOGCONFIG;
                        default:
                            // Unknown numbers map to null rather than throwing, so the caller has
                            // to handle a missing case itself.
                            return null;
                    }
            }
        }

        @Override
        public final int getNumber() {
            return this.value;
        }
    }

    /**
     * Private, so new instances come only from the DEFAULT_INSTANCE initialiser and from
     * NEW_MUTABLE_INSTANCE in dynamicMethod. The field initialisers give lt_ as "" and both
     * dataCase_ and lv_ as 0.
     */
    private ImPacket2() {
    }

    /**
     * Each payload getter checks dataCase_ against its own field number before casting data_. When
     * another case is set, or none, it returns that type's default instance instead of null. So a
     * caller can read fields without a null check, but must check the case to tell a real payload
     * from an empty one.
     */
    public final ChatMessage5 getCustomMsg() {
        if (this.dataCase_ == 9) {
            return (ChatMessage5) this.data_;
        }
        return ChatMessage5.getDefaultInstance();
    }

    /**
     * Case 10. If a packet holds field 11 instead, this returns ChatMessage2's default instance,
     * not the group payload.
     */
    public final ChatMessage2 getMsg() {
        if (this.dataCase_ == 10) {
            return (ChatMessage2) this.data_;
        }
        return ChatMessage2.getDefaultInstance();
    }

    public final ChatMessage getGroupMsg() {
        if (this.dataCase_ == 11) {
            return (ChatMessage) this.data_;
        }
        return ChatMessage.getDefaultInstance();
    }

    public final ChatMessage4 getRecallMsg() {
        if (this.dataCase_ == 12) {
            return (ChatMessage4) this.data_;
        }
        return ChatMessage4.getDefaultInstance();
    }

    public final ChatMessage3 getRecallGroupMsg() {
        if (this.dataCase_ == 13) {
            return (ChatMessage3) this.data_;
        }
        return ChatMessage3.getDefaultInstance();
    }

    public final ChatDelivery getMsgRead() {
        if (this.dataCase_ == 14) {
            return (ChatDelivery) this.data_;
        }
        return ChatDelivery.getDefaultInstance();
    }

    /**
     * Case 18. Field numbers 15 to 17 sit between this and getMsgRead, and their payloads are
     * reached only through data_ and dataCase_.
     */
    public final Message2 getRoomMsg() {
        if (this.dataCase_ == 18) {
            return (Message2) this.data_;
        }
        return Message2.getDefaultInstance();
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (this.dataCase_ == 1) {
            // writeMessage emits the tag, then the payload's length, then its bytes. For field 1
            // the tag byte is 10.
            output.writeMessage(1, (AuthRequest) this.data_);
        }
        if (this.dataCase_ == 2) {
            output.writeMessage(2, (AuthRetPacket) this.data_);
        }
        if (this.dataCase_ == 3) {
            output.writeMessage(3, (ResponseMessage) this.data_);
        }
        if (this.dataCase_ == 4) {
            output.writeMessage(4, (DisconnectPacket) this.data_);
        }
        if (this.dataCase_ == 5) {
            output.writeMessage(5, (Ping) this.data_);
        }
        if (this.dataCase_ == 6) {
            output.writeMessage(6, (LastViewTimes) this.data_);
        }
        if (this.dataCase_ == 7) {
            output.writeMessage(7, (AckPacket2) this.data_);
        }
        if (this.dataCase_ == 8) {
            output.writeMessage(8, (LongValueMap) this.data_);
        }
        if (this.dataCase_ == 9) {
            output.writeMessage(9, (ChatMessage5) this.data_);
        }
        if (this.dataCase_ == 10) {
            output.writeMessage(10, (ChatMessage2) this.data_);
        }
        if (this.dataCase_ == 11) {
            output.writeMessage(11, (ChatMessage) this.data_);
        }
        if (this.dataCase_ == 12) {
            output.writeMessage(12, (ChatMessage4) this.data_);
        }
        if (this.dataCase_ == 13) {
            output.writeMessage(13, (ChatMessage3) this.data_);
        }
        if (this.dataCase_ == 14) {
            output.writeMessage(14, (ChatDelivery) this.data_);
        }
        if (this.dataCase_ == 15) {
            output.writeMessage(15, (BadgeInfo) this.data_);
        }
        if (this.dataCase_ == 16) {
            output.writeMessage(16, (ReadReceipt) this.data_);
        }
        if (this.dataCase_ == 17) {
            output.writeMessage(17, (ChatMessage6) this.data_);
        }
        if (this.dataCase_ == 18) {
            output.writeMessage(18, (Message2) this.data_);
        }
        if (this.dataCase_ == 19) {
            output.writeMessage(19, (RoomMessage2) this.data_);
        }
        if (this.dataCase_ == 20) {
            output.writeMessage(20, (RoomEnter) this.data_);
        }
        // The second block begins here. Field 50 needs a two-byte tag, 402, because tags of 128
        // and above take more than one varint byte.
        if (this.dataCase_ == 50) {
            output.writeMessage(50, (FileConfig) this.data_);
        }
        if (this.dataCase_ == 51) {
            output.writeMessage(51, (EmptyMessage2) this.data_);
        }
        if (this.dataCase_ == 52) {
            output.writeMessage(52, (TagList) this.data_);
        }
        if (this.dataCase_ == 53) {
            output.writeMessage(53, (EmptyMessage3) this.data_);
        }
        if (this.dataCase_ == 54) {
            output.writeMessage(54, (EnableMessage) this.data_);
        }
        if (this.dataCase_ == 55) {
            output.writeMessage(55, (LevelMessage) this.data_);
        }
        if (this.dataCase_ == 56) {
            output.writeMessage(56, (ImTraceConfigPacket) this.data_);
        }
        if (this.dataCase_ == 57) {
            output.writeMessage(57, (ImStatLogConfigPacket) this.data_);
        }
        // Empty strings are left off the wire, so a reader's default of "" reproduces them.
        if (!this.lt_.isEmpty()) {
            output.writeString(101, this.lt_);
        }
        // Zero is left off the wire. A negative lv_ is written as a full ten-byte varint, because
        // int64 values are sign-extended to 64 bits.
        if (this.lv_ != 0) {
            output.writeInt64(102, this.lv_);
        }
    }

    @Override
    public final int getSerializedSize() {
        // Reads the value that an earlier call stored in memoizedSerializedSize, where -1 means
        // nothing has been computed yet.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (this.dataCase_ == 1) {
            // The first branch starts from 0. The ones after it add to size2, but because the case
            // is single-valued only one payload term is ever added.
            size2 = 0 + CodedOutputStream.computeMessageSize(1, (AuthRequest) this.data_);
        }
        if (this.dataCase_ == 2) {
            size2 += CodedOutputStream.computeMessageSize(2, (AuthRetPacket) this.data_);
        }
        if (this.dataCase_ == 3) {
            size2 += CodedOutputStream.computeMessageSize(3, (ResponseMessage) this.data_);
        }
        if (this.dataCase_ == 4) {
            size2 += CodedOutputStream.computeMessageSize(4, (DisconnectPacket) this.data_);
        }
        if (this.dataCase_ == 5) {
            size2 += CodedOutputStream.computeMessageSize(5, (Ping) this.data_);
        }
        if (this.dataCase_ == 6) {
            size2 += CodedOutputStream.computeMessageSize(6, (LastViewTimes) this.data_);
        }
        if (this.dataCase_ == 7) {
            size2 += CodedOutputStream.computeMessageSize(7, (AckPacket2) this.data_);
        }
        if (this.dataCase_ == 8) {
            size2 += CodedOutputStream.computeMessageSize(8, (LongValueMap) this.data_);
        }
        if (this.dataCase_ == 9) {
            size2 += CodedOutputStream.computeMessageSize(9, (ChatMessage5) this.data_);
        }
        if (this.dataCase_ == 10) {
            size2 += CodedOutputStream.computeMessageSize(10, (ChatMessage2) this.data_);
        }
        if (this.dataCase_ == 11) {
            size2 += CodedOutputStream.computeMessageSize(11, (ChatMessage) this.data_);
        }
        if (this.dataCase_ == 12) {
            size2 += CodedOutputStream.computeMessageSize(12, (ChatMessage4) this.data_);
        }
        if (this.dataCase_ == 13) {
            size2 += CodedOutputStream.computeMessageSize(13, (ChatMessage3) this.data_);
        }
        if (this.dataCase_ == 14) {
            size2 += CodedOutputStream.computeMessageSize(14, (ChatDelivery) this.data_);
        }
        if (this.dataCase_ == 15) {
            size2 += CodedOutputStream.computeMessageSize(15, (BadgeInfo) this.data_);
        }
        if (this.dataCase_ == 16) {
            size2 += CodedOutputStream.computeMessageSize(16, (ReadReceipt) this.data_);
        }
        if (this.dataCase_ == 17) {
            size2 += CodedOutputStream.computeMessageSize(17, (ChatMessage6) this.data_);
        }
        if (this.dataCase_ == 18) {
            size2 += CodedOutputStream.computeMessageSize(18, (Message2) this.data_);
        }
        if (this.dataCase_ == 19) {
            size2 += CodedOutputStream.computeMessageSize(19, (RoomMessage2) this.data_);
        }
        if (this.dataCase_ == 20) {
            size2 += CodedOutputStream.computeMessageSize(20, (RoomEnter) this.data_);
        }
        if (this.dataCase_ == 50) {
            // Field numbers from 16 to 2047 need a two-byte tag, so this term is one byte larger
            // than it would be for fields 1 to 15 with the same payload.
            size2 += CodedOutputStream.computeMessageSize(50, (FileConfig) this.data_);
        }
        if (this.dataCase_ == 51) {
            size2 += CodedOutputStream.computeMessageSize(51, (EmptyMessage2) this.data_);
        }
        if (this.dataCase_ == 52) {
            size2 += CodedOutputStream.computeMessageSize(52, (TagList) this.data_);
        }
        if (this.dataCase_ == 53) {
            size2 += CodedOutputStream.computeMessageSize(53, (EmptyMessage3) this.data_);
        }
        if (this.dataCase_ == 54) {
            size2 += CodedOutputStream.computeMessageSize(54, (EnableMessage) this.data_);
        }
        if (this.dataCase_ == 55) {
            size2 += CodedOutputStream.computeMessageSize(55, (LevelMessage) this.data_);
        }
        if (this.dataCase_ == 56) {
            size2 += CodedOutputStream.computeMessageSize(56, (ImTraceConfigPacket) this.data_);
        }
        if (this.dataCase_ == 57) {
            size2 += CodedOutputStream.computeMessageSize(57, (ImStatLogConfigPacket) this.data_);
        }
        if (!this.lt_.isEmpty()) {
            // Counts the two-byte tag, the length varint and the UTF-8 bytes. For example, lt_ =
            // "ab" gives 2 + 1 + 2 = 5 bytes.
            size2 += CodedOutputStream.computeStringSize(101, this.lt_);
        }
        if (this.lv_ != 0) {
            // For lv_ = 1 this is a two-byte tag plus one varint byte, 3 in all. A negative value
            // adds ten varint bytes instead.
            size2 += CodedOutputStream.computeInt64Size(102, this.lv_);
        }
        // Later calls return this cached number without recomputing it. It stays correct only
        // while no field changes after the first call.
        this.memoizedSerializedSize = size2;
        return size2;
    }

    /**
     * Parses a whole byte array against the default instance. The runtime drives dynamicMethod's
     * MERGE_FROM_STREAM branch, and malformed input surfaces as InvalidProtocolBufferException.
     */
    public static ImPacket2 parseFrom(byte[] data2) throws InvalidProtocolBufferException {
        return (ImPacket2) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data2);
    }

    /**
     * toBuilder on the frozen default instance reaches NEW_BUILDER in dynamicMethod. The builder
     * therefore starts from an empty packet that it must copy before its first change.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Each mutator calls copyOnWrite and then forwards to the private setter with the same name on
     * the instance. Getters read that instance directly. Only the builder can reach the private
     * setters, so built messages are not changed through this class.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ImPacket2, Builder> implements ReceiptOrBuilder2 {
        private Builder() {
            // The default instance becomes the builder's starting point. copyOnWrite swaps in a
            // private mutable copy before any setter writes.
            super(ImPacket2.DEFAULT_INSTANCE);
        }

        /**
         * Used by NEW_BUILDER in dynamicMethod, which lives in the outer class and cannot call the
         * private no-argument constructor by that route. The byte argument is ignored.
         */
        Builder(byte unused) {
            this();
        }

        public final DataCase getDataCase() {
            // Translates the instance's raw dataCase_ through forNumber. A packet with nothing set
            // gives DATA_NOT_SET, and a number outside the known ranges gives null.
            return DataCase.forNumber(((ImPacket2) this.instance).dataCase_);
        }

        public final ChatMessage5 getCustomMsg() {
            // Reads the builder's current instance, so the result reflects setters already called
            // on this builder.
            return ((ImPacket2) this.instance).getCustomMsg();
        }

        public final ChatMessage2 getMsg() {
            return ((ImPacket2) this.instance).getMsg();
        }

        public final ChatMessage getGroupMsg() {
            return ((ImPacket2) this.instance).getGroupMsg();
        }

        public final Builder setAuth(AuthRequest value) {
            // copyOnWrite runs first, so the write lands on the builder's own instance and not on
            // the default instance or a message already returned. Without it, the frozen default
            // instance would be changed.
            copyOnWrite();
            ((ImPacket2) this.instance).setAuth(value);
            return this;
        }

        public final Builder setMsg(ChatMessage2 value) {
            // Setting a new payload replaces whatever case was there before. For example, calling
            // setAuth and then setMsg leaves case 10 set, and the AuthRequest is gone.
            copyOnWrite();
            ((ImPacket2) this.instance).setMsg(value);
            return this;
        }

        public final Builder setGroupMsg(ChatMessage value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setGroupMsg(value);
            return this;
        }

        public final Builder setRecallMsg(ChatMessage4 value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setRecallMsg(value);
            return this;
        }

        public final Builder setRecallGroupMsg(ChatMessage3 value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setRecallGroupMsg(value);
            return this;
        }

        public final Builder setMsgRead(ChatDelivery value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setMsgRead(value);
            return this;
        }

        public final Builder setBadge(BadgeInfo value) {
            // Stores the payload under case 15. With a null argument, copyOnWrite has already run
            // before the private setter throws NullPointerException, so the copy stays in place
            // but no field changes.
            copyOnWrite();
            ((ImPacket2) this.instance).setBadge(value);
            return this;
        }

        public final Builder setCustomMsg(ChatMessage5 value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setCustomMsg(value);
            return this;
        }

        public final Builder setDelMsg(ReadReceipt value) {
            // The ReadReceipt payload goes into case 16, the DELMSG slot, through the private
            // setDelMsg.
            copyOnWrite();
            ((ImPacket2) this.instance).setDelMsg(value);
            return this;
        }

        public final Builder setDelGroupMsg(ChatMessage6 value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setDelGroupMsg(value);
            return this;
        }

        public final Builder setRoomMsg(Message2 value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setRoomMsg(value);
            return this;
        }

        public final Builder setJoinRoom(RoomMessage2 value) {
            copyOnWrite();
            ((ImPacket2) this.instance).setJoinRoom(value);
            return this;
        }

        public final Builder setQuitRoom(RoomEnter value) {
            // Final builder mutator. Like the others it returns this, so calls can be chained and
            // then finished with build.
            copyOnWrite();
            ((ImPacket2) this.instance).setQuitRoom(value);
            return this;
        }
    }

    /**
     * Writes data_ before dataCase_ and returns early. The cases and casts elsewhere therefore
     * always see a non-null payload that matches the case. lt_ and lv_ are left as they are.
     */
    private void setAuth(AuthRequest value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 1;
            return;
        }
        // A null payload is refused outright instead of clearing the oneof. Without this check,
        // getAuth-style casts would return null for a set case.
        throw new NullPointerException();
    }

    private void setMsg(ChatMessage2 value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 10;
            return;
        }
        throw new NullPointerException();
    }

    private void setGroupMsg(ChatMessage value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 11;
            return;
        }
        throw new NullPointerException();
    }

    private void setRecallMsg(ChatMessage4 value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 12;
            return;
        }
        throw new NullPointerException();
    }

    private void setRecallGroupMsg(ChatMessage3 value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 13;
            return;
        }
        throw new NullPointerException();
    }

    private void setMsgRead(ChatDelivery value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 14;
            return;
        }
        throw new NullPointerException();
    }

    private void setBadge(BadgeInfo value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 15;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Case 9 is set here even though this method appears after the setters for cases 10 to 15.
     * Only the number written to dataCase_ matters, not the order of declaration.
     */
    private void setCustomMsg(ChatMessage5 value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 9;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * The ReadReceipt payload goes under field 16. writeTo later casts case 16 back to
     * ReadReceipt, so the two must agree.
     */
    private void setDelMsg(ReadReceipt value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 16;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * ChatMessage6 is stored under case 17, which matches the cast used for field 17 in writeTo
     * and in the parser.
     */
    private void setDelGroupMsg(ChatMessage6 value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 17;
            return;
        }
        throw new NullPointerException();
    }

    private void setRoomMsg(Message2 value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 18;
            return;
        }
        throw new NullPointerException();
    }

    private void setJoinRoom(RoomMessage2 value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 19;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Case 20 is the highest number in the first block. It pairs with tag 162 (20 << 3 | 2) in
     * MERGE_FROM_STREAM.
     */
    private void setQuitRoom(RoomEnter value) {
        if (value != null) {
            this.data_ = value;
            this.dataCase_ = 20;
            return;
        }
        throw new NullPointerException();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                // Gives a fresh mutable packet with default fields. Builders copy into such an
                // instance when they first write.
                return new ImPacket2();
            case IS_INITIALIZED:
                // The code checks no fields for presence, so it always gives a non-null answer and
                // every packet counts as initialised.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // The message has no repeated or map fields that need freezing, so there is
                // nothing to do here.
                return null;
            case NEW_BUILDER:
                // Uses the package-private byte constructor because the no-argument Builder
                // constructor is private.
                return new Builder((byte) 0);
            case VISIT:
                // The visitor decides how the two packets combine: the merge visitor copies values
                // from other into this, and other visitors compare or combine them. Each call is
                // given whether each side has a value, and the result is assigned back into this
                // message.
                Visitor visitor = (Visitor) arg0;
                ImPacket2 other = (ImPacket2) arg1;
                // Presence for a string means non-empty. For example, if this.lt_ is "" and
                // other.lt_ is "x", a merge takes "x", while a non-empty value in this is kept
                // when other's is empty.
                this.lt_ = visitor.visitString(!this.lt_.isEmpty(), this.lt_, !other.lt_.isEmpty(), other.lt_);
                // Presence for lv_ means non-zero, so a merge never overwrites a set value with
                // other's 0.
                this.lv_ = visitor.visitLong(this.lv_ != 0, this.lv_, other.lv_ != 0, other.lv_);
                // Switches on other's case, because other decides which payload is visited. For
                // each case the visitor is told whether this packet holds the same case, so a
                // merge of the same case combines the two payloads and a different case takes over
                // other's object.
                switch (DataCase.forNumber(other.dataCase_)) {
                    case AUTH:
                        // For a merge where both packets hold AUTH, the two AuthRequest messages
                        // are merged. If this holds MSG instead, data_ becomes other's
                        // AuthRequest, and the code after the switch sets dataCase_ to match.
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 1, this.data_, other.data_);
                        break;
                    case AUTHRET:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 2, this.data_, other.data_);
                        break;
                    case RET:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 3, this.data_, other.data_);
                        break;
                    case DISCONNECT:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 4, this.data_, other.data_);
                        break;
                    case PSH:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 5, this.data_, other.data_);
                        break;
                    case SYNC:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 6, this.data_, other.data_);
                        break;
                    case ACK:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 7, this.data_, other.data_);
                        break;
                    case FIN:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 8, this.data_, other.data_);
                        break;
                    case CUSTOMMSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 9, this.data_, other.data_);
                        break;
                    case MSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 10, this.data_, other.data_);
                        break;
                    case GMSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 11, this.data_, other.data_);
                        break;
                    case RECALLMSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 12, this.data_, other.data_);
                        break;
                    case RECALLGMSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 13, this.data_, other.data_);
                        break;
                    case MSGREAD:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 14, this.data_, other.data_);
                        break;
                    case BADGE:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 15, this.data_, other.data_);
                        break;
                    case DELMSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 16, this.data_, other.data_);
                        break;
                    case DELGMSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 17, this.data_, other.data_);
                        break;
                    case ROOMMSG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 18, this.data_, other.data_);
                        break;
                    case JOINROOM:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 19, this.data_, other.data_);
                        break;
                    case QUITROOM:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 20, this.data_, other.data_);
                        break;
                    case DEBUGLOGUPLOAD:
                        // The second block of cases follows the same pattern, comparing against
                        // numbers 50 to 57 instead of 1 to 20.
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 50, this.data_, other.data_);
                        break;
                    case DEBUGLOGCLEAR:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 51, this.data_, other.data_);
                        break;
                    case DEBUGLOGTAGADD:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 52, this.data_, other.data_);
                        break;
                    case DEBUGLOGTAGCLEAR:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 53, this.data_, other.data_);
                        break;
                    case DEBUGLOGPRINT:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 54, this.data_, other.data_);
                        break;
                    case DEBUGLOGLEVEL:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 55, this.data_, other.data_);
                        break;
                    case IMTRACECONFIG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 56, this.data_, other.data_);
                        break;
                    case IMSTATLOGCONFIG:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 57, this.data_, other.data_);
                        break;
                    case DATA_NOT_SET:
                        // other has no payload, so data_ is not touched. The visitor is told only
                        // whether this packet has one.
                        visitor.visitOneofNotSet(this.dataCase_ != 0);
                        break;
                }
                // Only a merge rewrites dataCase_, and only when other has a payload, so that the
                // case matches the data_ just assigned. With any other visitor, or with other
                // unset, this packet keeps its own case.
                if (visitor == MergeFromVisitor.INSTANCE && other.dataCase_ != 0) {
                    this.dataCase_ = other.dataCase_;
                }
                // Returns the same instance the visitor changed, not a copy.
                return this;
            case MERGE_FROM_STREAM:
                // Reads tags until the end of input or an end-group tag. Fields arrive in any
                // order, and repeated occurrences are allowed. For each oneof payload the last
                // field number seen wins, and consecutive occurrences of the same number are
                // merged.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // done is set only by tag 0 or by skipField returning false. Every known tag reads
                // its value and loops again.
                while (!done) {
                    try {
                        // readTag returns 0 when the input is exhausted, which is how a normal end
                        // of message is detected.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // Tag 0 never appears in valid data, so it serves as the
                                // end-of-stream marker.
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). The same pattern
                            // repeats for each payload: 18 for field 2, 26 for field 3, and so on.
                            case 10:
                                AuthRequest.Builder subBuilder = null;
                                // A builder is taken only when this packet already holds the same
                                // case. That lets a second occurrence of field 1 merge into the
                                // first instead of replacing it.
                                if (this.dataCase_ == 1) {
                                    subBuilder = (AuthRequest.Builder) ((AuthRequest) this.data_).toBuilder();
                                }
                                // Parses the nested length-delimited message into a fresh object
                                // and stores it first, so data_ already has the right type even
                                // before the merge.
                                this.data_ = input.readMessage((Parser) AuthRequest.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    // Lays the newly read AuthRequest over the earlier one.
                                    // buildPartial finishes the merged object without an
                                    // initialisation check.
                                    subBuilder.mergeFrom((AuthRequest) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                // The case is set after data_ holds its final object. A different
                                // earlier case, such as 10, has already been dropped by the
                                // assignment to data_.
                                this.dataCase_ = 1;
                                break;
                            case 18:
                                AuthRetPacket.Builder subBuilder2 = null;
                                if (this.dataCase_ == 2) {
                                    subBuilder2 = (AuthRetPacket.Builder) ((AuthRetPacket) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) AuthRetPacket.parser(), extensionRegistry);
                                if (subBuilder2 != null) {
                                    subBuilder2.mergeFrom((AuthRetPacket) this.data_);
                                    this.data_ = subBuilder2.buildPartial();
                                }
                                this.dataCase_ = 2;
                                break;
                            case 26:
                                ResponseMessage.Builder subBuilder3 = null;
                                if (this.dataCase_ == 3) {
                                    subBuilder3 = (ResponseMessage.Builder) ((ResponseMessage) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ResponseMessage.parser(), extensionRegistry);
                                if (subBuilder3 != null) {
                                    subBuilder3.mergeFrom((ResponseMessage) this.data_);
                                    this.data_ = subBuilder3.buildPartial();
                                }
                                this.dataCase_ = 3;
                                break;
                            case 34:
                                DisconnectPacket.Builder subBuilder4 = null;
                                if (this.dataCase_ == 4) {
                                    subBuilder4 = (DisconnectPacket.Builder) ((DisconnectPacket) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) DisconnectPacket.parser(), extensionRegistry);
                                if (subBuilder4 != null) {
                                    subBuilder4.mergeFrom((DisconnectPacket) this.data_);
                                    this.data_ = subBuilder4.buildPartial();
                                }
                                this.dataCase_ = 4;
                                break;
                            case 42:
                                // The Ping payload is handled the same way, with tag 42 (5 << 3 |
                                // 2), but goes through Ping's own builder class and its getParser
                                // accessor.
                                Ping.PingBuilder subBuilder5 = null;
                                if (this.dataCase_ == 5) {
                                    subBuilder5 = (Ping.PingBuilder) ((Ping) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) Ping.getParser(), extensionRegistry);
                                if (subBuilder5 != null) {
                                    subBuilder5.mergeFrom((Ping) this.data_);
                                    this.data_ = subBuilder5.buildPartial();
                                }
                                this.dataCase_ = 5;
                                break;
                            case 50:
                                LastViewTimes.Builder subBuilder6 = null;
                                if (this.dataCase_ == 6) {
                                    subBuilder6 = (LastViewTimes.Builder) ((LastViewTimes) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) LastViewTimes.parser(), extensionRegistry);
                                if (subBuilder6 != null) {
                                    subBuilder6.mergeFrom((LastViewTimes) this.data_);
                                    this.data_ = subBuilder6.buildPartial();
                                }
                                this.dataCase_ = 6;
                                break;
                            case 58:
                                AckPacket2.Builder subBuilder7 = null;
                                if (this.dataCase_ == 7) {
                                    subBuilder7 = (AckPacket2.Builder) ((AckPacket2) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) AckPacket2.parser(), extensionRegistry);
                                if (subBuilder7 != null) {
                                    subBuilder7.mergeFrom((AckPacket2) this.data_);
                                    this.data_ = subBuilder7.buildPartial();
                                }
                                this.dataCase_ = 7;
                                break;
                            case 66:
                                LongValueMap.Builder subBuilder8 = null;
                                if (this.dataCase_ == 8) {
                                    subBuilder8 = (LongValueMap.Builder) ((LongValueMap) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) LongValueMap.parser(), extensionRegistry);
                                if (subBuilder8 != null) {
                                    subBuilder8.mergeFrom((LongValueMap) this.data_);
                                    this.data_ = subBuilder8.buildPartial();
                                }
                                this.dataCase_ = 8;
                                break;
                            case 74:
                                ChatMessage5.Builder subBuilder9 = null;
                                if (this.dataCase_ == 9) {
                                    subBuilder9 = (ChatMessage5.Builder) ((ChatMessage5) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ChatMessage5.parser(), extensionRegistry);
                                if (subBuilder9 != null) {
                                    subBuilder9.mergeFrom((ChatMessage5) this.data_);
                                    this.data_ = subBuilder9.buildPartial();
                                }
                                this.dataCase_ = 9;
                                break;
                            case 82:
                                ChatMessage2.Builder subBuilder10 = null;
                                if (this.dataCase_ == 10) {
                                    subBuilder10 = (ChatMessage2.Builder) ((ChatMessage2) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ChatMessage2.parser(), extensionRegistry);
                                if (subBuilder10 != null) {
                                    subBuilder10.mergeFrom((ChatMessage2) this.data_);
                                    this.data_ = subBuilder10.buildPartial();
                                }
                                this.dataCase_ = 10;
                                break;
                            case 90:
                                ChatMessage.Builder subBuilder11 = null;
                                if (this.dataCase_ == 11) {
                                    subBuilder11 = (ChatMessage.Builder) ((ChatMessage) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ChatMessage.parser(), extensionRegistry);
                                if (subBuilder11 != null) {
                                    subBuilder11.mergeFrom((ChatMessage) this.data_);
                                    this.data_ = subBuilder11.buildPartial();
                                }
                                this.dataCase_ = 11;
                                break;
                            case 98:
                                ChatMessage4.Builder subBuilder12 = null;
                                if (this.dataCase_ == 12) {
                                    subBuilder12 = (ChatMessage4.Builder) ((ChatMessage4) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ChatMessage4.parser(), extensionRegistry);
                                if (subBuilder12 != null) {
                                    subBuilder12.mergeFrom((ChatMessage4) this.data_);
                                    this.data_ = subBuilder12.buildPartial();
                                }
                                this.dataCase_ = 12;
                                break;
                            case 106:
                                ChatMessage3.Builder subBuilder13 = null;
                                if (this.dataCase_ == 13) {
                                    subBuilder13 = (ChatMessage3.Builder) ((ChatMessage3) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ChatMessage3.parser(), extensionRegistry);
                                if (subBuilder13 != null) {
                                    subBuilder13.mergeFrom((ChatMessage3) this.data_);
                                    this.data_ = subBuilder13.buildPartial();
                                }
                                this.dataCase_ = 13;
                                break;
                            case 114:
                                // Tag 114 is field 14. ChatDelivery supplies its parser through
                                // getParser, and its builder type is ChatDeliveryBuilder.
                                ChatDelivery.ChatDeliveryBuilder subBuilder14 = null;
                                if (this.dataCase_ == 14) {
                                    subBuilder14 = (ChatDelivery.ChatDeliveryBuilder) ((ChatDelivery) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ChatDelivery.getParser(), extensionRegistry);
                                if (subBuilder14 != null) {
                                    subBuilder14.mergeFrom((ChatDelivery) this.data_);
                                    this.data_ = subBuilder14.buildPartial();
                                }
                                this.dataCase_ = 14;
                                break;
                            case 122:
                                BadgeInfo.Builder subBuilder15 = null;
                                if (this.dataCase_ == 15) {
                                    subBuilder15 = (BadgeInfo.Builder) ((BadgeInfo) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) BadgeInfo.parser(), extensionRegistry);
                                if (subBuilder15 != null) {
                                    subBuilder15.mergeFrom((BadgeInfo) this.data_);
                                    this.data_ = subBuilder15.buildPartial();
                                }
                                this.dataCase_ = 15;
                                break;
                            case 130:
                                ReadReceipt.Builder subBuilder16 = null;
                                if (this.dataCase_ == 16) {
                                    subBuilder16 = (ReadReceipt.Builder) ((ReadReceipt) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ReadReceipt.parser(), extensionRegistry);
                                if (subBuilder16 != null) {
                                    subBuilder16.mergeFrom((ReadReceipt) this.data_);
                                    this.data_ = subBuilder16.buildPartial();
                                }
                                this.dataCase_ = 16;
                                break;
                            case 138:
                                ChatMessage6.Builder subBuilder17 = null;
                                if (this.dataCase_ == 17) {
                                    subBuilder17 = (ChatMessage6.Builder) ((ChatMessage6) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ChatMessage6.parser(), extensionRegistry);
                                if (subBuilder17 != null) {
                                    subBuilder17.mergeFrom((ChatMessage6) this.data_);
                                    this.data_ = subBuilder17.buildPartial();
                                }
                                this.dataCase_ = 17;
                                break;
                            case 146:
                                Message2.Builder subBuilder18 = null;
                                if (this.dataCase_ == 18) {
                                    subBuilder18 = (Message2.Builder) ((Message2) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) Message2.parser(), extensionRegistry);
                                if (subBuilder18 != null) {
                                    subBuilder18.mergeFrom((Message2) this.data_);
                                    this.data_ = subBuilder18.buildPartial();
                                }
                                this.dataCase_ = 18;
                                break;
                            case 154:
                                RoomMessage2.Builder subBuilder19 = null;
                                if (this.dataCase_ == 19) {
                                    subBuilder19 = (RoomMessage2.Builder) ((RoomMessage2) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) RoomMessage2.getParser(), extensionRegistry);
                                if (subBuilder19 != null) {
                                    subBuilder19.mergeFrom((RoomMessage2) this.data_);
                                    this.data_ = subBuilder19.buildPartial();
                                }
                                this.dataCase_ = 19;
                                break;
                            case 162:
                                // Tag 162 is field 20, the last of the first block. RoomEnter is
                                // read through getParser and merged with RoomEnterBuilder.
                                RoomEnter.RoomEnterBuilder subBuilder20 = null;
                                if (this.dataCase_ == 20) {
                                    subBuilder20 = (RoomEnter.RoomEnterBuilder) ((RoomEnter) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) RoomEnter.getParser(), extensionRegistry);
                                if (subBuilder20 != null) {
                                    subBuilder20.mergeFrom((RoomEnter) this.data_);
                                    this.data_ = subBuilder20.buildPartial();
                                }
                                this.dataCase_ = 20;
                                break;
                            // Tag 402 is field 50 (50 << 3 | 2 = 402). It opens the second block,
                            // which runs up to tag 458 for field 57.
                            case 402:
                                FileConfig.Builder subBuilder21 = null;
                                if (this.dataCase_ == 50) {
                                    subBuilder21 = (FileConfig.Builder) ((FileConfig) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) FileConfig.parser(), extensionRegistry);
                                if (subBuilder21 != null) {
                                    subBuilder21.mergeFrom((FileConfig) this.data_);
                                    this.data_ = subBuilder21.buildPartial();
                                }
                                this.dataCase_ = 50;
                                break;
                            case 410:
                                EmptyMessage2.Builder subBuilder22 = null;
                                if (this.dataCase_ == 51) {
                                    subBuilder22 = (EmptyMessage2.Builder) ((EmptyMessage2) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) EmptyMessage2.parser(), extensionRegistry);
                                if (subBuilder22 != null) {
                                    subBuilder22.mergeFrom((EmptyMessage2) this.data_);
                                    this.data_ = subBuilder22.buildPartial();
                                }
                                this.dataCase_ = 51;
                                break;
                            case 418:
                                TagList.Builder subBuilder23 = null;
                                if (this.dataCase_ == 52) {
                                    subBuilder23 = (TagList.Builder) ((TagList) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) TagList.parser(), extensionRegistry);
                                if (subBuilder23 != null) {
                                    subBuilder23.mergeFrom((TagList) this.data_);
                                    this.data_ = subBuilder23.buildPartial();
                                }
                                this.dataCase_ = 52;
                                break;
                            case 426:
                                EmptyMessage3.Builder subBuilder24 = null;
                                if (this.dataCase_ == 53) {
                                    subBuilder24 = (EmptyMessage3.Builder) ((EmptyMessage3) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) EmptyMessage3.parser(), extensionRegistry);
                                if (subBuilder24 != null) {
                                    subBuilder24.mergeFrom((EmptyMessage3) this.data_);
                                    this.data_ = subBuilder24.buildPartial();
                                }
                                this.dataCase_ = 53;
                                break;
                            case 434:
                                EnableMessage.Builder subBuilder25 = null;
                                if (this.dataCase_ == 54) {
                                    subBuilder25 = (EnableMessage.Builder) ((EnableMessage) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) EnableMessage.parser(), extensionRegistry);
                                if (subBuilder25 != null) {
                                    subBuilder25.mergeFrom((EnableMessage) this.data_);
                                    this.data_ = subBuilder25.buildPartial();
                                }
                                this.dataCase_ = 54;
                                break;
                            case 442:
                                LevelMessage.Builder subBuilder26 = null;
                                if (this.dataCase_ == 55) {
                                    subBuilder26 = (LevelMessage.Builder) ((LevelMessage) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) LevelMessage.parser(), extensionRegistry);
                                if (subBuilder26 != null) {
                                    subBuilder26.mergeFrom((LevelMessage) this.data_);
                                    this.data_ = subBuilder26.buildPartial();
                                }
                                this.dataCase_ = 55;
                                break;
                            case 450:
                                ImTraceConfigPacket.Builder subBuilder27 = null;
                                if (this.dataCase_ == 56) {
                                    subBuilder27 = (ImTraceConfigPacket.Builder) ((ImTraceConfigPacket) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ImTraceConfigPacket.parser(), extensionRegistry);
                                if (subBuilder27 != null) {
                                    subBuilder27.mergeFrom((ImTraceConfigPacket) this.data_);
                                    this.data_ = subBuilder27.buildPartial();
                                }
                                this.dataCase_ = 56;
                                break;
                            case 458:
                                ImStatLogConfigPacket.Builder subBuilder28 = null;
                                if (this.dataCase_ == 57) {
                                    subBuilder28 = (ImStatLogConfigPacket.Builder) ((ImStatLogConfigPacket) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage((Parser) ImStatLogConfigPacket.parser(), extensionRegistry);
                                if (subBuilder28 != null) {
                                    subBuilder28.mergeFrom((ImStatLogConfigPacket) this.data_);
                                    this.data_ = subBuilder28.buildPartial();
                                }
                                this.dataCase_ = 57;
                                break;
                            // Tag 810 is field 101 with wire type 2. A later occurrence overwrites
                            // an earlier one, and strings are not merged.
                            case 810:
                                this.lt_ = input.readString();
                                break;
                            // Tag 816 is field 102 with varint wire type 0. As with lt_, the last
                            // value read wins.
                            case 816:
                                this.lv_ = input.readInt64();
                                break;
                            default:
                                // Tags not handled above are skipped, so data with newer fields
                                // still parses. skipField returns false on an end-group tag, which
                                // ends this message.
                                if (input.skipField(tag)) {
                                    break;
                                } else {
                                    // Stops at an end-group tag instead of reading past the end of
                                    // this message.
                                    done = true;
                                    break;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly filled packet and wraps it in a RuntimeException so
                        // it can leave dynamicMethod, which declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // A raw read failure is first turned into an
                        // InvalidProtocolBufferException with the same message. It then carries
                        // the unfinished packet like a parse error does.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        // Any other error or unchecked exception goes up unchanged.
                        throw th;
                    }
                }
                // Leaves the switch after parsing and goes to the final return. The packet has
                // been filled in place, so the value returned is not the result.
                break;
            case GET_DEFAULT_INSTANCE:
                // The one frozen prototype, shared by all callers.
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking. The unlocked check keeps later calls off the monitor,
                // and the check inside the lock stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (ImPacket2.class) {
                        if (PARSER == null) {
                            // This parser builds each result from DEFAULT_INSTANCE, which leads
                            // back to MERGE_FROM_STREAM here.
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any request this class does not handle fails loudly instead of returning a wrong
                // value.
                throw new UnsupportedOperationException();
        }
        // Reached only after MERGE_FROM_STREAM. Every other case returns or throws inside the
        // switch.
        return DEFAULT_INSTANCE;
    }

    static {
        // Freezes the prototype after its field initialiser has run. Static initialisers run in
        // source order, so DEFAULT_INSTANCE already exists when this block runs.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
