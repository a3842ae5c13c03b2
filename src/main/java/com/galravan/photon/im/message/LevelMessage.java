/*
 * Carries one signed 32-bit level as protobuf-lite field 1. The parser reads the varint tagged 8
 * into level_ and skips other fields, while getSerializedSize and writeTo emit the level only when
 * it is non-zero. Built instances start from the frozen default instance, whose level is 0.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Because 0 is never written, a level of 0 serializes to zero bytes and cannot be told apart from
 * an unset level.
 */
public final class LevelMessage extends GeneratedMessageLite<LevelMessage, LevelMessage.LevelMessageBuilder>
        implements LevelMessageOrBuilder {
    /**
     * Matches the field number used in the size and write calls and in the read tag 8.
     */
    public static final int LEVEL_FIELD_NUMBER = 1;
    private static final LevelMessage DEFAULT_INSTANCE = new LevelMessage();
    private static volatile Parser<LevelMessage> PARSER;
    /**
     * Defaults to 0, the protobuf default for an int32 field.
     */
    private int level_;

    static {
        // Freezes the shared template that every builder starts from.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private LevelMessage() {
    }

    public static Parser<LevelMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new LevelMessage();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new LevelMessageBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LevelMessage other = (LevelMessage) arg1;
                // A non-zero level counts as set, matching the condition used when writing.
                level_ = visitor.visitInt(level_ != 0, level_,
                        other.level_ != 0, other.level_);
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
                            // 8 = (1 << 3) | 0, field 1 as a varint; a later occurrence overwrites
                            // an earlier one.
                            case 8: {
                                level_ = input.readInt32();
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
                    synchronized (LevelMessage.class) {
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
        if (level_ != 0) {
            // Example: a level of 1 costs 2 bytes (tag plus one varint byte), while -1 is
            // sign-extended to a 10-byte varint, 11 bytes in all.
            size += CodedOutputStream.computeInt32Size(1, level_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public final void writeTo(CodedOutputStream output) throws IOException {
        // Uses the same condition as getSerializedSize so the size and the written bytes always
        // agree.
        if (level_ != 0) {
            output.writeInt32(1, level_);
        }
    }

    public static final class LevelMessageBuilder extends GeneratedMessageLite.Builder<LevelMessage, LevelMessageBuilder>
            implements LevelMessageOrBuilder {
        private LevelMessageBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

}
