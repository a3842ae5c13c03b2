/*
 * Carries one boolean flag as protobuf-lite field 1. The parser reads the varint tagged 8 into
 * enable_ and skips anything else, while getSerializedSize and writeTo emit the field only when it
 * is true. Built instances start from the frozen default instance, whose flag is false.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Because false is never written, a message with the flag off serializes to zero bytes and reads
 * back identically to the default instance.
 */
public final class EnableMessage extends GeneratedMessageLite<EnableMessage, EnableMessage.EnableMessageBuilder>
        implements EnableMessageOrBuilder {
    /**
     * Matches the field number used in the size and write calls and in the read tag 8.
     */
    public static final int ENABLE_FIELD_NUMBER = 1;
    private static final EnableMessage DEFAULT_INSTANCE = new EnableMessage();
    private static volatile Parser<EnableMessage> PARSER;
    /**
     * Defaults to false, the protobuf default for a bool field.
     */
    private boolean enable_;

    static {
        // Freezes the shared template that every builder starts from.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private EnableMessage() {
    }

    public static Parser<EnableMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new EnableMessage();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new EnableMessageBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                EnableMessage other = (EnableMessage) arg1;
                // The flag's own value serves as its "is set" marker, so only true counts as
                // present on either side.
                enable_ = visitor.visitBoolean(enable_, enable_,
                        other.enable_, other.enable_);
                MergeFromVisitor io = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 8 = (1 << 3) | 0, field 1 as a varint; any non-zero varint reads as
                            // true, and a repeated field keeps the last value.
                            case 8: {
                                enable_ = input.readBool();
                                break;
                            }
                            default: {
                                // Unknown fields are skipped and dropped; a false result marks an
                                // end-group tag and ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The exception carries the partly read message so the caller can still
                        // reach it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked lazy creation; the volatile PARSER makes the finished parser
                // visible to other threads.
                if (PARSER == null) {
                    synchronized (EnableMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final int getSerializedSize() {
        // The cached size starts at -1; the first call stores the result for later calls.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Example: true costs 1 tag byte and 1 value byte, 2 in all; false costs 0.
        if (enable_) {
            size += CodedOutputStream.computeBoolSize(1, enable_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public final void writeTo(CodedOutputStream output) throws IOException {
        // Uses the same condition as getSerializedSize so the size and the written bytes always
        // agree.
        if (enable_) {
            output.writeBool(1, enable_);
        }
    }

    public static final class EnableMessageBuilder extends GeneratedMessageLite.Builder<EnableMessage, EnableMessageBuilder>
            implements EnableMessageOrBuilder {
        private EnableMessageBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

}
