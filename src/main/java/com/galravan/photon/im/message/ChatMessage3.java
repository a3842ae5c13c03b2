/*
 * A protobuf-lite message with eight scalar fields: five strings (id, fr, to, msgId, notice), two
 * int64 values (time, originMsgTime) and one int32 (dataType), numbered 1 to 8 on the wire. Values
 * are set through Builder, which copies the shared default instance before its first change and
 * then writes into that copy. getSerializedSize and writeTo walk the fields in number order and
 * leave out any field that is empty or zero. dynamicMethod is the single entry the base class
 * calls for framework operations: new instances and builders, field-wise merge, parsing from a
 * stream, and handing out a shared parser. The static default instance and the lazily created
 * PARSER are the only state shared between instances.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatMessage3 extends GeneratedMessageLite<ChatMessage3, ChatMessage3.Builder> implements ChatMessageOrBuilder3 {
    /**
     * Field numbers as written on the wire; each matches the number passed to CodedOutputStream in
     * getSerializedSize and writeTo, and the field part of the tags read in MERGE_FROM_STREAM.
     */
    public static final int DATATYPE_FIELD_NUMBER = 7;
    public static final int FR_FIELD_NUMBER = 3;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int MSGID_FIELD_NUMBER = 5;
    public static final int NOTICE_FIELD_NUMBER = 6;
    public static final int ORIGINMSGTIME_FIELD_NUMBER = 8;
    /**
     * Frozen instance with every field empty or zero; builders start from it and operations that
     * break out of dynamicMethod return it.
     */
    private static final ChatMessage3 DEFAULT_INSTANCE;
    /**
     * Created on first use in GET_PARSER; volatile so the double-checked lock hands other threads
     * a fully built parser.
     */
    private static volatile Parser<ChatMessage3> PARSER;
    public static final int TIME_FIELD_NUMBER = 2;
    public static final int TO_FIELD_NUMBER = 4;
    /**
     * Default values (empty string, zero) double as "unset": such fields are skipped when writing
     * and count as absent when merging.
     */
    private int dataType_;
    public String fr_ = "";
    public String id_ = "";
    public String msgId_ = "";
    public String notice_ = "";
    private long originMsgTime_;
    public String to_ = "";
    public long time_;

    /**
     * Each setter first calls copyOnWrite so the builder holds a private copy of the message,
     * leaving messages built earlier unchanged, then writes the field and returns this for
     * chaining.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ChatMessage3, Builder> implements ChatMessageOrBuilder3 {
        /**
         * Reached from NEW_BUILDER; the byte argument is ignored and only tells this constructor
         * apart from the private one.
         */
        Builder(byte b) {
            this();
        }

        private Builder() {
            super(ChatMessage3.DEFAULT_INSTANCE);
        }

        public final Builder setTime(long value) {
            copyOnWrite();
            // Any long is accepted; 0 means unset and leaves field 2 out of the output.
            instance.time_ = value;
            return this;
        }

        public final Builder setId(String value) {
            copyOnWrite();
            // Goes through the outer null-checking setter, so a null id throws
            // NullPointerException and the field keeps its old value.
            instance.setId(value);
            return this;
        }

        public final Builder setOriginMsgTime(long value) {
            copyOnWrite();
            // 0 leaves field 8 out of the output; a negative value is still written, as a ten-byte
            // varint.
            instance.originMsgTime_ = value;
            return this;
        }

        public final Builder setFr(String value) {
            copyOnWrite();
            instance.setFr(value);
            return this;
        }

        public final Builder setTo(String value) {
            copyOnWrite();
            instance.setTo(value);
            return this;
        }

        public final Builder setMsgId(String value) {
            copyOnWrite();
            instance.setMsgId(value);
            return this;
        }
    }

    static {
        // Built and frozen once at class load, before any builder or parser can reach it through
        // DEFAULT_INSTANCE.
        ChatMessage3 chatMessage3 = new ChatMessage3();
        DEFAULT_INSTANCE = chatMessage3;
        chatMessage3.makeImmutable();
    }

    private ChatMessage3() {
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks the size as not yet computed; later calls return the cached total. Nothing here
        // clears the cache, so it assumes the fields stay as they were at the first call.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Each non-default field adds its tag, any length prefix and its payload. Example: id "ab"
        // costs 1 tag + 1 length + 2 bytes = 4, and time 1 costs 1 tag + 1 byte = 2, so a message
        // with only those two fields is 6 bytes.
        int size = 0;
        if (!this.id_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            size += CodedOutputStream.computeInt64Size(2, time);
        }
        if (!this.fr_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, this.to_);
        }
        if (!this.msgId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, this.msgId_);
        }
        if (!this.notice_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, this.notice_);
        }
        int dataType = this.dataType_;
        if (dataType != 0) {
            // A negative dataType is sign-extended and costs 10 bytes plus its tag byte.
            size += CodedOutputStream.computeInt32Size(7, dataType);
        }
        long originMsgTime = this.originMsgTime_;
        if (originMsgTime != 0) {
            size += CodedOutputStream.computeInt64Size(8, originMsgTime);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Writes the same fields in the same order and under the same conditions as
        // getSerializedSize; the two must stay in step, because output buffers are sized from that
        // count.
        if (!this.id_.isEmpty()) {
            codedOutputStream.writeString(1, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            codedOutputStream.writeInt64(2, time);
        }
        if (!this.fr_.isEmpty()) {
            codedOutputStream.writeString(3, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            codedOutputStream.writeString(4, this.to_);
        }
        if (!this.msgId_.isEmpty()) {
            codedOutputStream.writeString(5, this.msgId_);
        }
        if (!this.notice_.isEmpty()) {
            codedOutputStream.writeString(6, this.notice_);
        }
        int dataType = this.dataType_;
        if (dataType != 0) {
            codedOutputStream.writeInt32(7, dataType);
        }
        long originMsgTime = this.originMsgTime_;
        if (originMsgTime != 0) {
            codedOutputStream.writeInt64(8, originMsgTime);
        }
    }

    public static Builder newBuilder() {
        // Returns a fresh builder seeded from the default instance, so every field starts empty or
        // zero.
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Null is rejected with NullPointerException; an empty string is accepted and is then treated
     * as unset.
     */
    private void setId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.id_ = value;
    }

    public static ChatMessage3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setFr(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.fr_ = value;
    }

    public static Parser<ChatMessage3> parser() {
        // Goes through getParserForType, which ends up in the GET_PARSER case below.
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setTo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.to_ = value;
    }

    private void setMsgId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.msgId_ = value;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object argument, Object otherArgument) {
        boolean done = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ChatMessage3();
            case IS_INITIALIZED:
                // Any non-null result tells the base class the message is initialized; there are
                // no required fields to check.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing to freeze: every field is a primitive or an immutable String.
                return null;
            case NEW_BUILDER:
                return new Builder((byte) 0);
            case VISIT:
                // Merges otherArgument into this message one field at a time; each visit call is
                // told whether each side holds a non-default value, so the visitor can decide
                // which value to keep.
                Visitor visitor = (Visitor) argument;
                ChatMessage3 chatMessage3 = (ChatMessage3) otherArgument;
                boolean hasId = !this.id_.isEmpty();
                String id = this.id_;
                boolean otherHasId = !chatMessage3.id_.isEmpty();
                String otherId = chatMessage3.id_;
                this.id_ = visitor.visitString(hasId, id, otherHasId, otherId);
                long time = this.time_;
                this.time_ = visitor.visitLong(time != 0, time, chatMessage3.time_ != 0, chatMessage3.time_);
                boolean hasFr = !this.fr_.isEmpty();
                String fr = this.fr_;
                boolean otherHasFr = !chatMessage3.fr_.isEmpty();
                String otherFr = chatMessage3.fr_;
                this.fr_ = visitor.visitString(hasFr, fr, otherHasFr, otherFr);
                boolean hasTo = !this.to_.isEmpty();
                String to = this.to_;
                boolean otherHasTo = !chatMessage3.to_.isEmpty();
                String otherTo = chatMessage3.to_;
                this.to_ = visitor.visitString(hasTo, to, otherHasTo, otherTo);
                boolean hasMsgId = !this.msgId_.isEmpty();
                String msgId = this.msgId_;
                boolean otherHasMsgId = !chatMessage3.msgId_.isEmpty();
                String otherMsgId = chatMessage3.msgId_;
                this.msgId_ = visitor.visitString(hasMsgId, msgId, otherHasMsgId, otherMsgId);
                boolean hasNotice = !this.notice_.isEmpty();
                String notice = this.notice_;
                boolean otherHasNotice = !chatMessage3.notice_.isEmpty();
                String otherNotice = chatMessage3.notice_;
                this.notice_ = visitor.visitString(hasNotice, notice, otherHasNotice, otherNotice);
                int dataType = this.dataType_;
                this.dataType_ = visitor.visitInt(dataType != 0, dataType, chatMessage3.dataType_ != 0, chatMessage3.dataType_);
                long originMsgTime = this.originMsgTime_;
                this.originMsgTime_ = visitor.visitLong(originMsgTime != 0, originMsgTime, chatMessage3.originMsgTime_ != 0, chatMessage3.originMsgTime_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) argument;
                // Reads tag by tag until tag 0 (end of input) or an end-group tag that skipField
                // refuses. A tag is the field number shifted left three bits, plus the wire type:
                // 10 is field 1 length-delimited, 16 is field 2 varint, and 42 = 5 << 3 | 2 is
                // msgId. A field seen twice keeps its last value.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // readStringRequireUtf8 rejects bytes that are not valid UTF-8 with
                            // InvalidProtocolBufferException.
                            this.id_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.time_ = input.readInt64();
                        } else if (tag != 26) {
                            if (tag != 34) {
                                if (tag != 42) {
                                    if (tag != 50) {
                                        if (tag != 56) {
                                            if (tag == 64) {
                                                this.originMsgTime_ = input.readInt64();
                                            } else if (!input.skipField(tag)) {
                                                done = true;
                                            }
                                        } else {
                                            this.dataType_ = input.readInt32();
                                        }
                                    } else {
                                        this.notice_ = input.readStringRequireUtf8();
                                    }
                                } else {
                                    this.msgId_ = input.readStringRequireUtf8();
                                }
                            } else {
                                this.to_ = input.readStringRequireUtf8();
                            }
                        } else {
                            this.fr_ = input.readStringRequireUtf8();
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave the loop wrapped in a RuntimeException that carries
                        // this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Other I/O failures are first turned into InvalidProtocolBufferException
                        // with the same text, so callers see one kind of cause.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        // Anything else thrown while reading propagates unchanged.
                        throw th;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The unlocked read skips the lock once the parser exists, and the re-check under
                // the lock stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (ChatMessage3.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any other operation is unsupported for this message.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }
}
