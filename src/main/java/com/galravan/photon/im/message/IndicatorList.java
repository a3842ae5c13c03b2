/*
 * Stores a repeated string field, number 1, as a protobuf-lite message and converts it to and from
 * the wire format. Every instance starts from the frozen DEFAULT_INSTANCE: the Builder wraps it,
 * the parser is built on it, and dynamicMethod carries out the library's requests (new instance,
 * freeze, merge, parse) with the code here. Parsing appends each field-1 string to indicators_ and
 * copies the list first if it is frozen. getSerializedSize and writeTo walk the same list in the
 * same order, so the computed size matches the bytes written.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.GeneratedMessageLite;

public  final class IndicatorList extends
        com.google.protobuf.GeneratedMessageLite<
                IndicatorList, IndicatorList.Builder> implements
        IndicatorListOrBuilder {
    private IndicatorList() {
    }

    /**
     * With the length-delimited wire type this gives the tag 1 << 3 | 2 = 10, which is the case
     * label used when parsing.
     */
    public static final int INDICATORS_FIELD_NUMBER = 1;
    /**
     * Starts as the library's empty list, which cannot be modified. Parsing swaps in a mutable
     * copy before the first add, and MAKE_IMMUTABLE freezes whichever list is held at that point.
     */
    public com.google.protobuf.Internal.ProtobufList<String> indicators_ =
            emptyProtobufList();

    @Override
    public final int getSerializedSize() {
        // memoizedSerializedSize is -1 until a size has been stored. After that, the cached value
        // is returned without walking the list again.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        int dataSize = 0;
        // Each element costs its UTF-8 length as a varint plus its bytes. For ["ab", "c"] that is
        // (1 + 2) + (1 + 1) = 5.
        for (int i = 0; i < indicators_.size(); i++) {
            dataSize += com.google.protobuf.CodedOutputStream
                    .computeStringSizeNoTag(indicators_.get(i));
        }
        size = 0 + dataSize;
        // Adds one byte per element for tag 10, which fits in a single varint byte, so the example
        // above totals 5 + 2 = 7.
        size += 1 * indicators_.size();

        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Each element is written under field 1 in list order, matching what getSerializedSize
        // counted.
        for (int i = 0; i < indicators_.size(); i++) {
            output.writeString(1,
         indicators_.get(i));
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new IndicatorList();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // After this, adds to the list throw, which is why parsing checks isModifiable
                // before adding.
                indicators_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                IndicatorList other = (IndicatorList) arg1;
                // With the library's merge visitor, the elements of other are appended after this
                // message's own elements.
                indicators_= visitor.visitList(indicators_,
                        other.indicators_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {}
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                boolean done = false;
                // Loops until readTag returns 0 at the end of input, or until skipField returns
                // false.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped and their content is dropped, not
                                // kept.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
            // Tag 10 is field 1 as length-delimited. readStringRequireUtf8 rejects invalid UTF-8
            // with InvalidProtocolBufferException.
            case 10: {
                String s = input.readStringRequireUtf8();
                // A frozen or shared empty list is copied first so that the add below does not
                // throw.
                if (!indicators_.isModifiable()) {
                    indicators_ =
                            com.google.protobuf.GeneratedMessageLite.mutableCopy(indicators_);
                }
                indicators_.add(s);
                break;
            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Attaches the partly filled message to the exception and rethrows it
                        // unchecked, because dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Other I/O errors are wrapped as InvalidProtocolBufferException first.
                        // This catch has to come after the one above because
                        // InvalidProtocolBufferException is a subclass of IOException.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // Also reached by falling through once the parse loop above ends.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile PARSER lets the unlocked check see a fully built parser. The second
                // check inside the lock stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (IndicatorList.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<IndicatorList>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final IndicatorList DEFAULT_INSTANCE;
    static {
        // Built and frozen once at class load. It backs getDefaultInstance, each new Builder and
        // the parser.
        DEFAULT_INSTANCE = new IndicatorList();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static IndicatorList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<IndicatorList> PARSER;

    public static com.google.protobuf.Parser<IndicatorList> getParser() {
        // getParserForType goes through the GET_PARSER case, so the parser is created on first
        // use.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    IndicatorList, Builder> implements
            com.galravan.photon.im.message.IndicatorListOrBuilder {
        /**
         * Builders are created through the NEW_BUILDER case. The library builder starts from
         * DEFAULT_INSTANCE and copies it before its first change.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
