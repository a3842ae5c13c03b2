/*
 * Protocol Buffers lite message for a status reply: a UTF-8 message (field 1), an enum code stored
 * as its raw number (field 2) and an int64 timestamp (field 3). Sizing and writing leave out an
 * empty message and a zero timestamp, and leave out the code when it equals Opcode.RET's number.
 * Parsing, merging and builder creation go through dynamicMethod, and all callers share the
 * default instance and the parser.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StatusReply extends
        GeneratedMessageLite<
                StatusReply, StatusReplyBuilder> implements
        StatusReplyOrBuilder {

    /**
     * Built and marked immutable once during class initialization; returned for every
     * GET_DEFAULT_INSTANCE request.
     */
    static final StatusReply defaultInstance;
    /**
     * volatile to support the double-checked lazy creation in GET_PARSER.
     */
    private static volatile Parser<StatusReply> parserCache;
    static {

        defaultInstance = new StatusReply();
        defaultInstance.makeImmutable();
    }
    private String message_ = "";
    private int code_;
    private long timestamp_;


    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; once set, the sum is returned without walking the fields
        // again.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!message_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, message_);
        }
        // computeEnumSize sizes the raw number as an int32 varint; for example, code_ = 3 costs 1
        // tag byte plus 1 value byte.
        if (code_ != Opcode.RET.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(2, code_);
        }
        // Example: timestamp_ = 1000 needs 10 bits, so it takes 2 varint bytes plus 1 tag byte, 3
        // in all; negative values take 10 varint bytes.
        if (timestamp_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(3, timestamp_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!message_.isEmpty()) {
            output.writeString(1, message_);
        }
        // Same conditions and order as getSerializedSize, so the written length matches the
        // computed size.
        if (code_ != Opcode.RET.getNumber()) {
            output.writeEnum(2, code_);
        }
        if (timestamp_ != 0L) {
            output.writeInt64(3, timestamp_);
        }
    }

    private StatusReply() {
    }

    public static Parser<StatusReply> parser() {
        return defaultInstance.getParserForType();
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StatusReply();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new StatusReplyBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                StatusReply other = (StatusReply) arg1;
                // Each visit call gets both values with presence flags (non-empty or nonzero) and
                // returns the value stored back into this object.
                message_ = visitor.visitString(!message_.isEmpty(), message_,
                        !other.message_.isEmpty(), other.message_);
                code_ = visitor.visitInt(code_ != 0, code_,
                        other.code_ != 0, other.code_);
                timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                        other.timestamp_ != 0L, other.timestamp_);
                MergeFromVisitor mergedInfo = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag yields 0 at end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                message_ = s;
                                break;
                            }
                            // Tag 16 = field 2 << 3 | wire type 0; the raw number is kept as read,
                            // so values outside the known constants survive a round trip.
                            case 16: {
                                int rawValue = input.readEnum();
                                code_ = rawValue;
                                break;
                            }
                            // Tag 24 = field 3 << 3 | 0, an int64 varint.
                            case 24: {

                                timestamp_ = input.readInt64();
                                break;
                            }
                            // Unknown tags are skipped and dropped; skipField returns false on a
                            // group-end tag, which ends parsing.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped unchecked because dynamicMethod declares no checked exceptions;
                    // setUnfinishedMessage carries along what was parsed so far.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
                // falls through to return the default instance
            }
            case GET_DEFAULT_INSTANCE: {
                return defaultInstance;
            }
            case GET_PARSER: {
                // The lock is entered only while the cache is empty; the inner check prevents a
                // second parser when threads race.
                if (parserCache == null) {
                    synchronized (StatusReply.class) {
                        if (parserCache == null) {
                            parserCache = new DefaultInstanceBasedParser<>(
                                    defaultInstance);
                        }
                    }
                }
                return parserCache;
            }
        }
        throw new UnsupportedOperationException();
    }

}
