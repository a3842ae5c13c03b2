/*
 * Protocol-buffer lite message with no fields, so every instance encodes to zero bytes. Parsing
 * reads and discards every field until the input ends, and merging changes nothing. The builder
 * has no setters, so each built message matches DEFAULT_INSTANCE in content. dynamicMethod answers
 * the runtime's requests and creates the parser lazily from the frozen default instance.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class EmptyMessage3 extends
        GeneratedMessageLite<EmptyMessage3, EmptyMessage3.Builder> implements
        EmptyMessageOrBuilder3 {
    private EmptyMessage3() {
    }

    /**
     * Returns the parser that GET_PARSER creates lazily.
     */
    public static Parser<EmptyMessage3> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new EmptyMessage3();
            }
            case IS_INITIALIZED: {
                // With no required fields, a non-null reply marks the message as initialized.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing mutable exists to freeze.
                return null;
            }
            case NEW_BUILDER: {
                return new EmptyMessage3.Builder();
            }
            case VISIT: {
                // There are no fields or has-bits to merge, so the merge-visitor check does
                // nothing and this is returned unchanged.
                if (arg0 == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                }
                return this;
            }
            // Every tag except 0 is skipped, so any input, even bytes carrying other fields,
            // parses to an empty message; control then falls through to return the default
            // instance.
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
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked, with the partial message attached, because
                        // dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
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
                // Double-checked locking on the volatile PARSER means only one parser is
                // published.
                if (PARSER == null) {
                    synchronized (EmptyMessage3.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<EmptyMessage3>(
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
        // The size is always 0; -1 means not yet computed, and the cached 0 is returned after
        // that.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Writes nothing, which matches the size of 0.
     */
    @Override
    public final void writeTo(CodedOutputStream output) {
    }

    private static final EmptyMessage3 DEFAULT_INSTANCE;

    static {
        // Frozen once; it seeds builders and parsing.
        DEFAULT_INSTANCE = new EmptyMessage3();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Builder with no setters; building yields an empty message.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<EmptyMessage3, Builder>
            implements EmptyMessageOrBuilder3 {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    /**
     * Set lazily under the class lock in GET_PARSER.
     */
    private static volatile Parser<EmptyMessage3> PARSER;
}
