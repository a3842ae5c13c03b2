/*
 * Carries a single int32 period as a protobuf-lite message under field number 1. Instances come
 * from the frozen default, from a builder, or from getParser, whose parser fills a fresh instance
 * through the MERGE_FROM_STREAM branch of dynamicMethod. getSerializedSize caches the encoded
 * length and writeTo emits the period only when it is non-zero, so a zero period encodes to no
 * bytes at all.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class HeartbeatConfig extends GeneratedMessageLite<HeartbeatConfig, HeartbeatConfig.HeartbeatConfigBuilder> implements HeartbeatConfigOrBuilder {
    private static final HeartbeatConfig DEFAULT_INSTANCE;
    private static volatile Parser<HeartbeatConfig> PARSER = null;
    public static final int PERIOD_FIELD_NUMBER = 1;
    /**
     * Public and not final, so it can be changed on any instance; zero is treated as absent on the
     * wire.
     */
    public int period_;

    public static final class HeartbeatConfigBuilder extends GeneratedMessageLite.Builder<HeartbeatConfig, HeartbeatConfigBuilder> implements HeartbeatConfigOrBuilder {
        private HeartbeatConfigBuilder() {
            // The builder wraps the frozen default and copies it before any write.
            super(DEFAULT_INSTANCE);
        }
    }

    static {
        // Built once and frozen; the builder, GET_DEFAULT_INSTANCE and the parser all start from
        // this instance.
        HeartbeatConfig heartbeatConfig = new HeartbeatConfig();
        DEFAULT_INSTANCE = heartbeatConfig;
        heartbeatConfig.makeImmutable();
    }

    private HeartbeatConfig() {
    }

    public static HeartbeatConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<HeartbeatConfig> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                // Any non-null result counts as initialized, so every instance passes.
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                HeartbeatConfig heartbeatConfig = (HeartbeatConfig) obj2;
                // A merge keeps this period unless heartbeatConfig's is non-zero, e.g. 30 merged
                // with 0 stays 30, and 30 merged with 60 becomes 60.
                this.period_ = visitor.visitInt(this.period_ != 0, this.period_, heartbeatConfig.period_ != 0, heartbeatConfig.period_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                boolean done = false;
                while (!done) {
                    try {
                        int tag = ((CodedInputStream) obj).readTag();
                        if (tag == 0) {
                            // Tag 0 means the input ended.
                            done = true;
                        } else if (tag == 8) {
                            // Tag 8 is field 1 with varint wire type (1 << 3 | 0); if the period
                            // repeats, the last value wins.
                            this.period_ = ((CodedInputStream) obj).readInt32();
                        } else if (!((CodedInputStream) obj).skipField(tag)) {
                            // Unknown fields are skipped; an end-group tag that skipField refuses
                            // ends this message.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as RuntimeException carrying the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            case GET_DEFAULT_INSTANCE:
                // When parsing ends normally, control falls through to here; the data stays in the
                // instance that was parsed into.
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER, so only one parser is installed.
                Parser<HeartbeatConfig> parser = PARSER;
                if (parser == null) {
                    synchronized (HeartbeatConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case MAKE_IMMUTABLE:
                // Nothing to freeze, since the only field is a primitive.
                return null;
            case NEW_BUILDER:
                HeartbeatConfigBuilder heartbeatConfigBuilder = new HeartbeatConfigBuilder();
                return heartbeatConfigBuilder;
            case NEW_MUTABLE_INSTANCE:
                // A fresh instance for the parser to fill.
                return new HeartbeatConfig();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int getSerializedSize() {
        int cached = this.memoizedSerializedSize;
        // -1 means not yet computed; later calls return the cached total.
        if (cached != -1) {
            return cached;
        }
        int period = this.period_;
        // One tag byte plus the varint, e.g. period 30 gives 2 bytes and -1 gives 11.
        int size = period != 0 ? 0 + CodedOutputStream.computeInt32Size(1, period) : 0;
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        int period = this.period_;
        // Mirrors getSerializedSize: zero is skipped, so the written length matches the cached
        // size.
        if (period != 0) {
            codedOutputStream.writeInt32(1, period);
        }
    }
}
