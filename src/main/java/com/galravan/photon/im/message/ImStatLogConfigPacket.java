/*
 * Holds a protobuf-lite message with an enable flag (field 1), an indicator filter message (field
 * 2) and a oneof report strategy that is either an EmptyMessage under field 101 or a
 * HeartbeatConfig under field 102. The protobuf runtime drives it through dynamicMethod, which
 * creates instances and builders, merges two messages through a visitor and parses wire bytes into
 * this instance. getSerializedSize and writeTo then emit only non-default fields, in field-number
 * order. reportStrategy_ and reportStrategyCase_ must always change together, because the case
 * tells which type the object field holds.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ImStatLogConfigPacket extends GeneratedMessageLite<ImStatLogConfigPacket, ImStatLogConfigPacket.Builder> implements ReportConfigOrBuilder {
    /**
     * Shared empty message that serves as the prototype for builders and the seed for the parser;
     * the static block below freezes it.
     */
    private static final ImStatLogConfigPacket DEFAULT_INSTANCE = new ImStatLogConfigPacket();
    public static final int ENABLE_FIELD_NUMBER = 1;
    public static final int INDICATORFILTER_FIELD_NUMBER = 2;
    private static volatile Parser<ImStatLogConfigPacket> PARSER = null;
    public static final int PERIODICREPORT_FIELD_NUMBER = 102;
    public static final int REALTIMEREPORT_FIELD_NUMBER = 101;
    public boolean enable_;
    private IndicatorList indicatorFilter_;
    /**
     * Holds the member of whichever oneof case is set: an EmptyMessage when the case is 101, a
     * HeartbeatConfig when it is 102.
     */
    public Object reportStrategy_;
    /**
     * Oneof discriminator: 0 means no strategy is set; otherwise it equals the field number of the
     * member in reportStrategy_.
     */
    public int reportStrategyCase_ = 0;

    /**
     * Names the oneof cases by field number; forNumber returns null for any number other than 0,
     * 101 and 102.
     */
    public enum ReportStrategyCase implements Internal.EnumLite {
        REALTIMEREPORT(101),
        PERIODICREPORT(102),
        REPORTSTRATEGY_NOT_SET(0);
        
        private final int value;

        public static ReportStrategyCase forNumber(int i) {
            if (i == 0) {
                return REPORTSTRATEGY_NOT_SET;
            }
            if (i == 101) {
                return REALTIMEREPORT;
            }
            if (i != 102) {
                return null;
            }
            return PERIODICREPORT;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }

        private ReportStrategyCase(int i) {
            this.value = i;
        }
    }

    private ImStatLogConfigPacket() {
    }

    /**
     * Single entry point the protobuf-lite runtime calls for construction, merging, parsing and
     * parser lookup; arg0 and arg1 mean different things for each operation.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ImStatLogConfigPacket();
            // Returns a non-null object, which the runtime reads as the message being initialized.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ImStatLogConfigPacket other = (ImStatLogConfigPacket) arg1;
                boolean enable = this.enable_;
                boolean otherEnable = other.enable_;
                // A boolean counts as present only when true, so a merge copies the other flag
                // only if it is true.
                this.enable_ = visitor.visitBoolean(enable, enable, otherEnable, otherEnable);
                // Merges the two filters when both exist; otherwise it keeps whichever one is
                // non-null.
                this.indicatorFilter_ = visitor.visitMessage(this.indicatorFilter_, other.indicatorFilter_);
                int otherCase = other.reportStrategyCase_;
                boolean present = false;
                // Dispatches on the other message's case. present says whether this message
                // already holds that same member, so visitOneofMessage merges into it rather than
                // replacing it.
                switch (ReportStrategyCase.forNumber(otherCase)) {
                    case REALTIMEREPORT:
                        if (this.reportStrategyCase_ == 101) {
                            present = true;
                        }
                        this.reportStrategy_ = visitor.visitOneofMessage(present, this.reportStrategy_, other.reportStrategy_);
                        break;
                    case PERIODICREPORT:
                        if (this.reportStrategyCase_ == 102) {
                            present = true;
                        }
                        this.reportStrategy_ = visitor.visitOneofMessage(present, this.reportStrategy_, other.reportStrategy_);
                        break;
                    case REPORTSTRATEGY_NOT_SET:
                        if (this.reportStrategyCase_ != 0) {
                            present = true;
                        }
                        visitor.visitOneofNotSet(present);
                        break;
                    default:
                        break;
                }
                // Only a merge adopts the other's case, and only when the other sets one; an unset
                // other leaves this strategy as it is.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE && otherCase != 0) {
                    this.reportStrategyCase_ = otherCase;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                // Each tag is (field << 3) | wire type: field 1 as a varint is 8, field 2 as a
                // length-delimited message is 18, field 101 is 101*8+2 = 810 and field 102 is 818.
                // A tag of 0 ends the input.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.enable_ = input.readBool();
                            } else if (tag == 18) {
                                // A second field 2 in the stream merges into the filter read
                                // earlier instead of replacing it.
                                IndicatorList.Builder builder = this.indicatorFilter_ != null ? this.indicatorFilter_.toBuilder() : null;
                                IndicatorList indicatorList = input.readMessage(IndicatorList.getParser(), extensionRegistry);
                                this.indicatorFilter_ = indicatorList;
                                if (builder != null) {
                                    builder.mergeFrom(indicatorList);
                                    this.indicatorFilter_ = builder.buildPartial();
                                }
                            } else if (tag == 810) {
                                // Merges only when the oneof already holds field 101; if it held a
                                // HeartbeatConfig, the new EmptyMessage replaces it and the case
                                // becomes 101.
                                com.galravan.photon.im.message.EmptyMessage.Builder builder2 = this.reportStrategyCase_ == 101 ? ((EmptyMessage) this.reportStrategy_).toBuilder() : null;
                                this.reportStrategy_ = input.readMessage(EmptyMessage.parser(), extensionRegistry);
                                if (builder2 != null) {
                                    builder2.mergeFrom((EmptyMessage) this.reportStrategy_);
                                    this.reportStrategy_ = builder2.buildPartial();
                                }
                                this.reportStrategyCase_ = 101;
                            } else if (tag != 818) {
                                // Unknown fields are skipped and dropped; skipField returns false
                                // on an end-group tag, which also ends parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // Same merge-or-replace rule, applied to the HeartbeatConfig under
                                // field 102.
                                com.galravan.photon.im.message.HeartbeatConfig.Builder builder3 = this.reportStrategyCase_ == 102 ? ((HeartbeatConfig) this.reportStrategy_).toBuilder() : null;
                                this.reportStrategy_ = input.readMessage(HeartbeatConfig.getParser(), extensionRegistry);
                                if (builder3 != null) {
                                    builder3.mergeFrom((HeartbeatConfig) this.reportStrategy_);
                                    this.reportStrategy_ = builder3.buildPartial();
                                }
                                this.reportStrategyCase_ = 102;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the error unchecked so it can pass out of dynamicMethod, with the
                        // partly filled message attached.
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
                // Double-checked locking on the volatile field builds one shared parser lazily,
                // even when several threads ask at once.
                if (PARSER == null) {
                    synchronized (ImStatLogConfigPacket.class) {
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
        // Freezes the shared default. Static initializers run in textual order, so this runs after
        // DEFAULT_INSTANCE is assigned.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /** The indicator filter; the empty list when the config carries none. */
    public IndicatorList getIndicatorList() {
        return this.indicatorFilter_ == null ? IndicatorList.getDefaultInstance() : this.indicatorFilter_;
    }

    /**
     * Cached in memoizedSerializedSize, where -1 means not yet computed. For example, enable alone
     * gives 1 tag byte plus 1 value byte, which is 2.
     */
    @Override
    public final int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        boolean enable = this.enable_;
        int size = enable ? CodedOutputStream.computeBoolSize(1, enable) + 0 : 0;
        if (this.indicatorFilter_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getIndicatorFilter());
        }
        // Tags 810 and 818 are both 128 or more, so each takes two varint bytes before the length
        // prefix.
        if (this.reportStrategyCase_ == 101) {
            size += CodedOutputStream.computeMessageSize(101, (EmptyMessage) this.reportStrategy_);
        }
        if (this.reportStrategyCase_ == 102) {
            size += CodedOutputStream.computeMessageSize(102, (HeartbeatConfig) this.reportStrategy_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Must write exactly the fields getSerializedSize counted, because length prefixes written by
     * enclosing messages come from that count.
     */
    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        boolean enable = this.enable_;
        if (enable) {
            codedOutputStream.writeBool(1, enable);
        }
        if (this.indicatorFilter_ != null) {
            codedOutputStream.writeMessage(2, getIndicatorFilter());
        }
        if (this.reportStrategyCase_ == 101) {
            codedOutputStream.writeMessage(101, (EmptyMessage) this.reportStrategy_);
        }
        if (this.reportStrategyCase_ == 102) {
            codedOutputStream.writeMessage(102, (HeartbeatConfig) this.reportStrategy_);
        }
    }

    public static ImStatLogConfigPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ImStatLogConfigPacket> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Never returns null. An absent filter reads as the default IndicatorList, so callers can't
     * tell an absent filter from an empty one that was sent.
     */
    public final IndicatorList getIndicatorFilter() {
        IndicatorList indicatorList = this.indicatorFilter_;
        return indicatorList == null ? IndicatorList.getDefaultInstance() : indicatorList;
    }

    /**
     * Starts from DEFAULT_INSTANCE, and the base class copies it before the first change, so the
     * shared default is left untouched.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ImStatLogConfigPacket, ImStatLogConfigPacket.Builder> implements ReportConfigOrBuilder {
        private Builder() {
            super(ImStatLogConfigPacket.DEFAULT_INSTANCE);
        }
    }
}
