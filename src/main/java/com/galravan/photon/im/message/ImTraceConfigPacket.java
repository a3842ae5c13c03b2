/*
 * Holds a protobuf-lite message with an enable flag (field 1) and a 32-bit report interval (field
 * 2). dynamicMethod lets the protobuf runtime create instances and builders, merge two messages
 * and parse bytes into this one. getSerializedSize and writeTo emit only non-default values, so
 * false and 0 take no bytes at all.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ImTraceConfigPacket extends GeneratedMessageLite<ImTraceConfigPacket, ImTraceConfigPacket.Builder> implements IntervalConfigOrBuilder {
    private static final ImTraceConfigPacket DEFAULT_INSTANCE = new ImTraceConfigPacket();
    public static final int ENABLE_FIELD_NUMBER = 1;
    private static volatile Parser<ImTraceConfigPacket> PARSER = null;
    public static final int REPORTINTERVAL_FIELD_NUMBER = 2;
    public boolean enable_;
    /**
     * A signed int32. 0 reads as unset, so it is never written and never overrides another value
     * during a merge.
     */
    public int reportInterval_;

    /**
     * Seeded from DEFAULT_INSTANCE; the base class copies before the first change, so the frozen
     * default stays unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ImTraceConfigPacket, ImTraceConfigPacket.Builder> implements IntervalConfigOrBuilder {
        private Builder() {
            super(ImTraceConfigPacket.DEFAULT_INSTANCE);
        }
    }

    private ImTraceConfigPacket() {
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ImTraceConfigPacket();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ImTraceConfigPacket other = (ImTraceConfigPacket) arg1;
                boolean enable = this.enable_;
                boolean otherEnable = other.enable_;
                this.enable_ = visitor.visitBoolean(enable, enable, otherEnable, otherEnable);
                int reportInterval = this.reportInterval_;
                int otherReportInterval = other.reportInterval_;
                // An interval counts as present only when non-zero, so merging in a message whose
                // interval is 0 keeps this message's value.
                this.reportInterval_ = visitor.visitInt(reportInterval != 0, reportInterval, otherReportInterval != 0, otherReportInterval);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // no oneof case to carry over
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 8 is field 1 and tag 16 is field 2, both varints (field << 3 | 0).
                        // Any other non-zero tag is skipped, and tag 0 ends the input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.enable_ = input.readBool();
                            } else if (tag != 16) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.reportInterval_ = input.readInt32();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked so the error can cross dynamicMethod with the partly
                        // filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile field creates one shared parser lazily.
                if (PARSER == null) {
                    synchronized (ImTraceConfigPacket.class) {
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

    static {
        // Freezes the shared default once the static field above holds it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Cached with -1 as the not-computed marker. For example, enable true and interval 30 give 2 +
     * 2 = 4 bytes. A negative interval is sign-extended and costs 10 value bytes, or 11 with its
     * tag.
     */
    @Override
    public final int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        boolean enable = this.enable_;
        int size = enable ? CodedOutputStream.computeBoolSize(1, enable) + 0 : 0;
        int reportInterval = this.reportInterval_;
        if (reportInterval != 0) {
            size += CodedOutputStream.computeInt32Size(2, reportInterval);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Writes the same fields under the same conditions as getSerializedSize, so precomputed length
     * prefixes match the bytes written.
     */
    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        boolean enable = this.enable_;
        if (enable) {
            codedOutputStream.writeBool(1, enable);
        }
        int reportInterval = this.reportInterval_;
        if (reportInterval != 0) {
            codedOutputStream.writeInt32(2, reportInterval);
        }
    }

    public static ImTraceConfigPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ImTraceConfigPacket> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
