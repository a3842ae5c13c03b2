/*
 * Defines a protobuf-lite message with eight scalar fields: five strings (id_, fr_, to_, msgId_,
 * notice_), two longs (time_, originMsgTime_) and one int (dataType_), encoded with proto3 rules
 * where empty or zero values are never written. Parsing runs through dynamicMethod's
 * MERGE_FROM_STREAM case, which fills a fresh mutable instance tag by tag. Serializing calls
 * getSerializedSize first, then writeTo, and the two must visit the same fields under the same
 * skip rules. DEFAULT_INSTANCE is shared and frozen, so it seeds builders and backs the lazily
 * created parser. Builder changes its own copy through copyOnWrite and offers setters for time,
 * id, fr, to and msgId.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatMessage4 extends GeneratedMessageLite<ChatMessage4, ChatMessage4.Builder> implements ChatMessageOrBuilder4 {
    /**
     * Wire field numbers; the tags tested in MERGE_FROM_STREAM equal number * 8 + wire type, e.g.
     * DATATYPE 7 * 8 + 0 = 56.
     */
    public static final int DATATYPE_FIELD_NUMBER = 7;
    public static final int FR_FIELD_NUMBER = 3;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int MSGID_FIELD_NUMBER = 5;
    public static final int NOTICE_FIELD_NUMBER = 6;
    public static final int ORIGINMSGTIME_FIELD_NUMBER = 8;
    /**
     * Created lazily and at most once in GET_PARSER; volatile so a parser built by one thread is
     * fully visible to others.
     */
    private static volatile Parser<ChatMessage4> PARSER = null;
    public static final int TIME_FIELD_NUMBER = 2;
    public static final int TO_FIELD_NUMBER = 4;
    /**
     * Shared all-default instance returned by getDefaultInstance and used as the template for
     * builders and the parser, so it must never be changed.
     */
    private static final ChatMessage4 DEFAULT_INSTANCE = new ChatMessage4();
    /**
     * Values of 0, and the empty strings below, are proto3 defaults: they are skipped on the wire
     * and come back as the same defaults after parsing.
     */
    private int dataType_;
    private long originMsgTime_;
    public long time_;
    public String id_ = "";
    public String fr_ = "";
    public String to_ = "";
    public String msgId_ = "";
    public String notice_ = "";

    static {
        // Freezes the shared default before any builder or parser can reach it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private ChatMessage4() {
    }

    public static Builder newBuilder() {
        // The builder comes from NEW_BUILDER and starts from all-default values.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static ChatMessage4 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ChatMessage4> parser() {
        // Returns the parser held in PARSER, creating it on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Single dispatch point the lite runtime calls for creation, merging, parsing and parser
     * lookup; what arg0 and arg1 mean depends on the method.
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ChatMessage4();
            case IS_INITIALIZED:
                // Any non-null result marks the message as initialized, which holds because no
                // field is required.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // No per-field work is needed because every field is a String or a primitive.
                return null;
            case NEW_BUILDER:
                return new Builder((byte) 0);
            // Merges other into this one field at a time, with "present" meaning non-empty or
            // non-zero; under the merge visitor a present value in other replaces this one, e.g.
            // this.time_ = 5 and other.time_ = 0 keeps 5, while other.time_ = 9 gives 9.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ChatMessage4 other = (ChatMessage4) arg1;
                this.id_ = visitor.visitString((!this.id_.isEmpty()), this.id_, (!other.id_.isEmpty()), other.id_);
                this.time_ = visitor.visitLong((this.time_ != 0 ? 1 : 0) != 0, this.time_, (other.time_ != 0 ? 1 : 0) != 0, other.time_);
                this.fr_ = visitor.visitString((!this.fr_.isEmpty()), this.fr_, (!other.fr_.isEmpty()), other.fr_);
                this.to_ = visitor.visitString((!this.to_.isEmpty()), this.to_, (!other.to_.isEmpty()), other.to_);
                this.msgId_ = visitor.visitString((!this.msgId_.isEmpty()), this.msgId_, (!other.msgId_.isEmpty()), other.msgId_);
                // true ^ isEmpty() is the same test as !isEmpty().
                this.notice_ = visitor.visitString((true ^ this.notice_.isEmpty()), this.notice_, (true ^ other.notice_.isEmpty()), other.notice_);
                this.dataType_ = visitor.visitInt((this.dataType_ != 0 ? 1 : 0) != 0, this.dataType_, (other.dataType_ != 0 ? 1 : 0) != 0, other.dataType_);
                this.originMsgTime_ = visitor.visitLong((this.originMsgTime_ != 0 ? 1 : 0) != 0, this.originMsgTime_, (other.originMsgTime_ != 0 ? 1 : 0) != 0, other.originMsgTime_);
                GeneratedMessageLite.MergeFromVisitor info = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            // Reads tag/value pairs into this until tag 0, which marks the end of input; if a
            // field repeats, the later value overwrites the earlier.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag = field number << 3 | wire type: 10 is field 1 length-delimited, 16
                        // is field 2 varint, 64 is field 8 varint.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Input that is not valid UTF-8 throws InvalidProtocolBufferException
                            // here.
                            this.id_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.time_ = input.readInt64();
                        } else if (tag == 26) {
                            this.fr_ = input.readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.to_ = input.readStringRequireUtf8();
                        } else if (tag == 42) {
                            this.msgId_ = input.readStringRequireUtf8();
                        } else if (tag == 50) {
                            this.notice_ = input.readStringRequireUtf8();
                        } else if (tag == 56) {
                            this.dataType_ = input.readInt32();
                        } else if (tag == 64) {
                            this.originMsgTime_ = input.readInt64();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the error travels
                        // wrapped, carrying this with the fields read so far.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures become InvalidProtocolBufferException so callers see
                        // one error type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                // The parsed values stay on this; the returned object is the shared default.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the unsynchronized test skips the lock once the parser
                // exists, and the second test inside the lock stops two threads from both creating
                // one.
                if (PARSER == null) {
                    synchronized (ChatMessage4.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not computed yet; the cached total is reused on later calls.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // A message with every field at its default has size 0. For id_ = "ab",
        // computeStringSize(1, "ab") is 1 tag byte + 1 length byte + 2 bytes = 4.
        int totalSize = 0;
        if (!this.id_.isEmpty()) {
            totalSize = 0 + CodedOutputStream.computeStringSize(1, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            // A negative time is sign-extended and costs 10 varint bytes.
            totalSize += CodedOutputStream.computeInt64Size(2, time);
        }
        if (!this.fr_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(3, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(4, this.to_);
        }
        if (!this.msgId_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(5, this.msgId_);
        }
        if (!this.notice_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(6, this.notice_);
        }
        int dataType = this.dataType_;
        if (dataType != 0) {
            totalSize += CodedOutputStream.computeInt32Size(7, dataType);
        }
        long originMsgTime = this.originMsgTime_;
        if (originMsgTime != 0) {
            totalSize += CodedOutputStream.computeInt64Size(8, originMsgTime);
        }
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (!this.id_.isEmpty()) {
            output.writeString(1, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            output.writeInt64(2, time);
        }
        if (!this.fr_.isEmpty()) {
            output.writeString(3, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            output.writeString(4, this.to_);
        }
        if (!this.msgId_.isEmpty()) {
            output.writeString(5, this.msgId_);
        }
        if (!this.notice_.isEmpty()) {
            output.writeString(6, this.notice_);
        }
        int dataType = this.dataType_;
        if (dataType != 0) {
            output.writeInt32(7, dataType);
        }
        long originMsgTime = this.originMsgTime_;
        if (originMsgTime != 0) {
            output.writeInt64(8, originMsgTime);
        }
    }

    /**
     * Each setter calls copyOnWrite first, so a message already built from this builder is not
     * changed by later edits.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ChatMessage4, Builder> implements ChatMessageOrBuilder4 {
        private Builder() {
            super(ChatMessage4.DEFAULT_INSTANCE);
        }

        /**
         * Package-private entry used by NEW_BUILDER; the byte only sets its signature apart from
         * the private no-argument constructor.
         */
        Builder(byte marker) {
            this();
        }

        /**
         * Accepts any long; 0 is left off the wire.
         */
        public final Builder setTime(long value) {
            copyOnWrite();
            this.instance.time_ = value;
            return this;
        }

        /**
         * A null value makes throw null raise NullPointerException, after copyOnWrite has already
         * run; an empty string is accepted and not written.
         */
        public final Builder setId(String value) {
            copyOnWrite();
            if (value != null) {
                this.instance.id_ = value;
                return this;
            }
            throw null;
        }

        /**
         * Same null and empty rules as setId.
         */
        public final Builder setFr(String value) {
            copyOnWrite();
            if (value != null) {
                this.instance.fr_ = value;
                return this;
            }
            throw null;
        }

        /**
         * Same null and empty rules as setId.
         */
        public final Builder setTo(String value) {
            copyOnWrite();
            if (value != null) {
                this.instance.to_ = value;
                return this;
            }
            throw null;
        }

        /**
         * Same null and empty rules as setId.
         */
        public final Builder setMsgId(String value) {
            copyOnWrite();
            if (value != null) {
                this.instance.msgId_ = value;
                return this;
            }
            throw null;
        }
    }
}
