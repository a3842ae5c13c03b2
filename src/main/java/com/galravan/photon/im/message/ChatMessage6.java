/*
 * Protocol-buffer lite message with four wire fields: a string id (field 1), an int64 time (2), a
 * string group id (3) and a repeated list of message-id strings (4). Callers build instances
 * through Builder, whose setters run copyOnWrite and then call the message's private setters. The
 * frozen DEFAULT_INSTANCE seeds both builders and the parser. The lite runtime drives parsing,
 * merging, freezing and parser creation through dynamicMethod. getSerializedSize and writeTo
 * follow proto3 rules, leaving out empty strings and a zero time, and the cached size assumes
 * fields no longer change once it has been computed.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatMessage6 extends
        GeneratedMessageLite<ChatMessage6, ChatMessage6.Builder> implements
        AckOrBuilder {
    /**
     * Starts every field at its proto3 default: empty strings, an implicit 0 for time_, and the
     * shared immutable empty list, which must be copied before any add.
     */
    private ChatMessage6() {
        id_ = "";
        groupId_ = "";
        msgIds_ = emptyProtobufList();
    }

    /**
     * Field numbers on the wire; each parse case below uses the tag number<<3 | wire type, e.g.
     * field 1 as a length-delimited string gives 1<<3|2 = 10.
     */
    public static final int ID_FIELD_NUMBER = 1;
    public String id_;

    public static final int TIME_FIELD_NUMBER = 2;
    public long time_;

    public static final int GROUPID_FIELD_NUMBER = 3;
    public String groupId_;

    public static final int MSGIDS_FIELD_NUMBER = 4;
    public Internal.ProtobufList<String> msgIds_;

    /**
     * The list may be the shared empty list or one frozen by makeImmutable, so it is swapped for a
     * mutable copy first; the new values are appended after any existing ids.
     */
    private void addAllMsgIds(Iterable<String> values) {
        if (!msgIds_.isModifiable()) {
            msgIds_ = GeneratedMessageLite.mutableCopy(msgIds_);
        }
        AbstractMessageLite.addAll(values, msgIds_);
    }

    /**
     * Rejects null so that id_ is never null; getSerializedSize and writeTo call isEmpty on it
     * without a check.
     */
    private void setId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        id_ = value;
    }

    /**
     * Same null rule as setId; groupId_ is likewise dereferenced unchecked when sizing and
     * writing.
     */
    private void setGroupId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        groupId_ = value;
    }

    /**
     * Returns a new Builder whose starting values are those of the default instance.
     */
    public static ChatMessage6.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static ChatMessage6 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Delegates to the GET_PARSER case, which creates the parser lazily on first request.
     */
    public static Parser<ChatMessage6> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Single entry point the lite runtime calls for each reflective operation; each MethodToInvoke
     * case returns its own result, and any operation not listed reaches the
     * UnsupportedOperationException at the end.
     */
    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ChatMessage6();
            }
            case IS_INITIALIZED: {
                // No required fields exist, so a non-null reply is given to mark the message as
                // initialized.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only the repeated list needs freezing; the strings and the long are already
                // immutable values.
                msgIds_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                // arg0 is the visitor and arg1 the message to combine with; for the merge visitor
                // a field from other replaces this one only when other's has-flag (non-empty
                // string, non-zero time) is true, and other's ids are appended to the list.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ChatMessage6 other = (ChatMessage6) arg1;
                id_ = visitor.visitString(!id_.isEmpty(), id_,
                        !other.id_.isEmpty(), other.id_);
                time_ = visitor.visitLong(time_ != 0L, time_,
                        other.time_ != 0L, other.time_);
                groupId_ = visitor.visitString(!groupId_.isEmpty(), groupId_,
                        !other.groupId_.isEmpty(), other.groupId_);
                msgIds_= visitor.visitList(msgIds_, other.msgIds_);
                // Has-bits are OR-ed together only when merging, to match the per-field merge
                // above.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            // Reads tag by tag until the input ends; after the loop, control falls through into
            // GET_DEFAULT_INSTANCE, so the value returned is the default instance, not this.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;

                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // A tag of 0 means the stream has no more data.
                            case 0:
                                done = true;
                                break;
                            // Unknown fields are skipped and not kept; skipField returns false on
                            // an end-group tag, which also ends the loop. Placing default first
                            // does not change matching, because Java selects the case by value.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited; readStringRequireUtf8 rejects
                            // invalid UTF-8 with an exception that is caught below.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                id_ = s;
                                break;
                            }
                            // Tag 16 is field 2 as a varint; a later occurrence overwrites an
                            // earlier one.
                            case 16: {

                                time_ = input.readInt64();
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                groupId_ = s;
                                break;
                            }
                            // Tag 34 is field 4; each occurrence appends one id, so ids keep their
                            // wire order and duplicates are kept.
                            case 34: {
                                String s = input.readStringRequireUtf8();
                                if (!msgIds_.isModifiable()) {
                                    msgIds_ =
                                            GeneratedMessageLite.mutableCopy(msgIds_);
                                }
                                msgIds_.add(s);
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly filled message and wraps the exception unchecked,
                        // because dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are first turned into InvalidProtocolBufferException,
                        // so both failure paths carry the same type and the partial message.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER means concurrent first calls
                // publish a single parser.
                if (PARSER == null) {
                    synchronized (ChatMessage6.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<ChatMessage6>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getSerializedSize() {
        // memoizedSerializedSize holds -1 until it is computed; after that the cached value is
        // returned, which is why fields must not change once the size is known.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Only non-default singular fields count, the same tests writeTo uses; the two must agree
        // or the cached size will not match the bytes written. Example: time_ = 300 is a two-byte
        // varint plus a one-byte tag, adding 3.
        size = 0;
        if (!id_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, id_);
        }
        if (time_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, time_);
        }
        if (!groupId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, groupId_);
        }
        {
            // Each id costs a length prefix plus its bytes, and tag 34 fits in one byte, hence 1
            // per element. Example: the ids "ab" and "c" give (1+2)+(1+1) = 5 data bytes plus 2
            // tag bytes, 7 in all.
            int dataSize = 0;
            for (int i = 0; i < msgIds_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(msgIds_.get(i));
            }
            size += dataSize;
            size += 1 * msgIds_.size();
        }

        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes fields in ascending number order with the same skip rules as getSerializedSize;
        // an empty list writes nothing for field 4.
        if (!id_.isEmpty()) {
            output.writeString(1, id_);
        }
        if (time_ != 0L) {
            output.writeInt64(2, time_);
        }
        if (!groupId_.isEmpty()) {
            output.writeString(3, groupId_);
        }
        for (int i = 0; i < msgIds_.size(); i++) {
            output.writeString(4, msgIds_.get(i));
        }
    }

    /**
     * Has-bits word; in this class it changes only when merging in VISIT.
     */
    private int bitField0_;
    private static final ChatMessage6 DEFAULT_INSTANCE;

    static {
        // Frozen once here; builders and the parser both start from it, so it must never be
        // mutated.
        DEFAULT_INSTANCE = new ChatMessage6();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Each setter calls copyOnWrite first, so an instance already returned by build is not
     * changed, and then returns this so calls can be chained.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<ChatMessage6, Builder>
            implements AckOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * There is no null case for a long; a value of 0 means the field is left out when written.
         */
        public final Builder setTime(long value) {
            copyOnWrite();
            instance.time_ = value;
            return this;
        }

        /**
         * Appends to any ids already present rather than replacing them.
         */
        public final Builder addAllMsgIds(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllMsgIds(values);
            return this;
        }

        /**
         * A null id throws NullPointerException from the message's setter, after copyOnWrite has
         * already run.
         */
        public final ChatMessage6.Builder setId(String value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        public final ChatMessage6.Builder setGroupId(String value) {
            copyOnWrite();
            instance.setGroupId(value);
            return this;
        }

    }

    /**
     * Has no initializer because GET_PARSER fills it lazily; volatile makes the published parser
     * visible to other threads.
     */
    private static volatile Parser<ChatMessage6> PARSER;
}
