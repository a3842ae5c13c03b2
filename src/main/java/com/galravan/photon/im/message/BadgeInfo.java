/*
 * Carries a single integer badge count and converts it to and from the protobuf wire format as
 * field 1. newBuilder returns a builder that copies the message before setting the count.
 * getSerializedSize and writeTo skip the field when it is 0. Parsing runs through dynamicMethod's
 * MERGE_FROM_STREAM branch, which reads tag 8 and skips any other field. DEFAULT_INSTANCE, created
 * and frozen in the static block, is the zero-count starting point for builders and parsers.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class BadgeInfo extends
        GeneratedMessageLite<
                BadgeInfo, BadgeInfo.BadgeInfoBuilder> implements
        BadgeInfoOrBuilder {
    private BadgeInfo() {
    }

    public static final int CURRENTBADGE_FIELD_NUMBER = 1;
    /**
     * 0 means unset: it is neither sized nor written, so a badge of 0 and an absent badge read
     * back the same.
     */
    private int currentBadge_;

    private void setCurrentBadge(int value) {

        currentBadge_ = value;
    }

    public static BadgeInfoBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static final class BadgeInfoBuilder extends
            GeneratedMessageLite.Builder<
                    BadgeInfo, BadgeInfoBuilder> implements
            BadgeInfoOrBuilder {
        // Construct using com.galravan.photon.im.message.BadgeInfo.newBuilder()
        private BadgeInfoBuilder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Copies the message before delegating, so a BadgeInfo already built keeps its old count.
         */
        public BadgeInfoBuilder setCurrentBadge(int value) {
            copyOnWrite();
            instance.setCurrentBadge(value);
            return this;
        }
    }

    public static Parser<BadgeInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks the size as not yet computed; after the first call the cached value is
        // returned.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        // Example: a count of 5 costs 1 tag byte + 1 varint byte = 2; a negative count is
        // sign-extended to 10 varint bytes, giving 11.
        if (currentBadge_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, currentBadge_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (currentBadge_ != 0) {
            output.writeInt32(1, currentBadge_);
        }
    }


    /**
     * Assigned once in the static block at the end of the class, before any builder or parser uses
     * it.
     */
    private static final BadgeInfo DEFAULT_INSTANCE;

    private static volatile Parser<BadgeInfo> PARSER;


    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BadgeInfo();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Nothing to freeze, since the only field is a primitive int.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new BadgeInfoBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                BadgeInfo other = (BadgeInfo) arg1;
                // Passes whether each side is non-zero so the visitor can tell a set count from
                // the default.
                currentBadge_ = visitor.visitInt(currentBadge_ != 0, currentBadge_,
                        other.currentBadge_ != 0, other.currentBadge_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // No presence bits to merge.
                }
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
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // 8 = (1 << 3) | 0, a varint field 1; a repeated occurrence overwrites
                            // the earlier count.
                            case 8: {

                                currentBadge_ = input.readInt32();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Double-checked locking on the volatile PARSER, so at most one parser is created and
            // it is published fully built.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (BadgeInfo.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    static {
        // Builds the default, publishes it to the final field, then freezes it.
        BadgeInfo defaultInstance = new BadgeInfo();
        DEFAULT_INSTANCE = defaultInstance;


        defaultInstance.makeImmutable();
    }
}
