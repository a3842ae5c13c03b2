/*
 * Represents a protobuf-lite message that has no fields at all. Parsing reads tags until the end
 * of input and skips every one, so any well-formed bytes decode to an empty message, and
 * serializing always produces zero bytes. Builders start from the frozen default instance like the
 * other messages in this package.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Every instance carries the same content, so the shared default instance can stand in wherever an
 * empty message is needed.
 */
public final class EmptyMessage2 extends GeneratedMessageLite<EmptyMessage2, EmptyMessage2.EmptyMessageBuilder>
        implements EmptyMessageOrBuilder2 {
    private static final EmptyMessage2 DEFAULT_INSTANCE = new EmptyMessage2();
    private static volatile Parser<EmptyMessage2> PARSER;

    static {
        // Freezes the shared template; with no fields, this only marks it as built.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private EmptyMessage2() {
    }

    public static Parser<EmptyMessage2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new EmptyMessage2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // No map or list fields exist, so there is nothing to freeze.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new EmptyMessageBuilder();
            }
            // With no fields there is nothing to combine, so the message is returned unchanged.
            case VISIT: {
                MergeFromVisitor visitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag of 0 means the input is exhausted.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Every field present on the wire is unknown here, so each one is
                                // skipped and dropped; a false result marks an end-group tag and
                                // ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The exception carries the message being read so the caller can still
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
                // Double-checked lazy creation; PARSER is volatile so other threads see the
                // finished parser.
                if (PARSER == null) {
                    synchronized (EmptyMessage2.class) {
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
        // The cached size starts at -1 and is 0 once computed.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Writes nothing, consistent with the size of 0 reported above.
     */
    public final void writeTo(CodedOutputStream output) {
    }

    public static final class EmptyMessageBuilder extends GeneratedMessageLite.Builder<EmptyMessage2, EmptyMessageBuilder> implements EmptyMessageOrBuilder2 {
        private EmptyMessageBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

}
