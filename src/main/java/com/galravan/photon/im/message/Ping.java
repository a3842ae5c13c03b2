/*
 * Defines a protobuf-lite message with no fields: it always serializes to zero bytes, and parsing
 * reads and skips every field until the input ends. The frozen default instance backs the builder,
 * GET_DEFAULT_INSTANCE and the lazily created parser returned by getParser.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Ping extends GeneratedMessageLite<Ping, Ping.PingBuilder> implements PingOrBuilder {
    private static final Ping DEFAULT_INSTANCE;
    /**
     * Set lazily under the class lock; volatile so the double-checked read sees a fully built
     * parser.
     */
    private static volatile Parser<Ping> PARSER;

    public static final class PingBuilder extends GeneratedMessageLite.Builder<Ping, PingBuilder> implements PingOrBuilder {
        private PingBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    static {
        // Built once and frozen before any builder or parser can use it.
        Ping ping = new Ping();
        DEFAULT_INSTANCE = ping;
        ping.makeImmutable();
    }

    private Ping() {
    }

    public static Parser<Ping> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                // Any non-null result counts as initialized.
                return DEFAULT_INSTANCE;
            case VISIT:
                // There are no fields to merge or compare, so the visitor is not used and this
                // instance is returned unchanged.
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                boolean done = false;
                while (!done) {
                    try {
                        int tag = ((CodedInputStream) obj).readTag();
                        // the message has no fields, so every tag is skipped
                        if (tag == 0 || !((CodedInputStream) obj).skipField(tag)) {
                            // Stops on end of input or on an end-group tag that skipField refuses.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as RuntimeException carrying the partly read message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            // After the loop, control falls through to here and returns the default instance.
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER, so only one parser is installed.
                Parser<Ping> parser = PARSER;
                if (parser == null) {
                    synchronized (Ping.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case MAKE_IMMUTABLE:
                // Nothing to freeze.
                return null;
            case NEW_BUILDER:
                PingBuilder pingBuilder = new PingBuilder();
                return pingBuilder;
            case NEW_MUTABLE_INSTANCE:
                return new Ping();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int getSerializedSize() {
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        // Always zero bytes, cached like the other messages so later calls return early.
        this.memoizedSerializedSize = 0;
        return 0;
    }

    /**
     * Writes nothing, which matches the zero size above.
     */
    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) {
    }
}
