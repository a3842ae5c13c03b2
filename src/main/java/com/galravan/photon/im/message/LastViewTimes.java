/*
 * Holds one protobuf-lite map field, clvs (field 1), from string keys to int64 values. Parsing
 * through parser() reaches dynamicMethod's MERGE_FROM_STREAM case, which decodes each entry with
 * ClvsEntryHolder.defaultEntry and adds it to clvs_, and getSerializedSize and writeTo use the
 * same entry descriptor to size and write entries. clvs_ starts as the shared empty map field, is
 * replaced by a mutable copy when the first entry arrives, and is frozen by MAKE_IMMUTABLE. The
 * Builder declares no setters, so entries come only from parsing or merging.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

public final class LastViewTimes extends
        GeneratedMessageLite<
                LastViewTimes, LastViewTimes.Builder> implements
        LastViewTimesOrBuilder {
    private LastViewTimes() {
        // The shared empty map field is immutable, so any code that adds entries must first swap
        // in a mutable copy, as MERGE_FROM_STREAM does.
        clvs_ = MapFieldLite.emptyMapField();
    }

    public static final int CLVS_FIELD_NUMBER = 1;
    /**
     * <code>map&lt;string, int64&gt; clvs = 1;</code>
     */
    private MapFieldLite<
            String, Long> clvs_;

    public static Parser<LastViewTimes> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    LastViewTimes, Builder> implements
            LastViewTimesOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    @java.lang.Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new LastViewTimes();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case GET_PARSER: {
                Parser<LastViewTimes> parser = PARSER;
                if (parser == null) {
                    synchronized (LastViewTimes.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser =
                                            new DefaultInstanceBasedParser<LastViewTimes>(
                                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LastViewTimes other = (LastViewTimes) arg1;
                // When merging, entries from other are added to this map, and on the same key the
                // value from other wins.
                clvs_ = visitor.visitMap(
                        clvs_, other.clvs_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited
                        // form in which each map entry is sent; 0 means end of input.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                if (!clvs_.isMutable()) {
                                    clvs_ =
                                            clvs_.mutableCopy();
                                }
                                // parseInto reads one entry's key and value, using "" and 0L for
                                // any that is absent, and puts it into the map, so a repeated key
                                // keeps the last value read.
                                ClvsEntryHolder.defaultEntry.parseInto(clvs_, input, extensionRegistry);
                                break;
                            }
                            default: {
                                // Unknown fields are skipped and dropped; skipField returns false
                                // on an end-group tag, which ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors are wrapped unchecked with the partly filled message attached,
                    // since dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // The map must be frozen here as well, because freezing the message alone would
                // leave its map open to new entries.
                clvs_.makeImmutable();
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    @java.lang.Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks a size not yet computed; once computed, the size is cached for this instance.
        if (size != -1) return size;

        size = 0;
        for (Map.Entry<String, Long> entry : clvs_.entrySet()) {
            // Each entry is sized as a nested message whose key and value are always counted: key
            // "a" with value 5 takes 3 + 2 = 5 bytes inside, plus 1 tag and 1 length byte, giving
            // 7.
            size += ClvsEntryHolder.defaultEntry.computeMessageSize(1, entry.getKey(), entry.getValue());
        }
        memoizedSerializedSize = size;
        return size;
    }

    @java.lang.Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        for (Map.Entry<String, Long> entry : clvs_.entrySet()) {
            ClvsEntryHolder.defaultEntry.serializeTo(output, 1, entry.getKey(), entry.getValue());
        }
    }

    private static final LastViewTimes DEFAULT_INSTANCE;

    static {
        LastViewTimes defaultInstance = new LastViewTimes();

        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    private static volatile Parser<LastViewTimes> PARSER;

    /**
     * Keeping the entry descriptor in a nested class means it is created only when that class is
     * first used to size, write or parse an entry.
     */
    public static final class ClvsEntryHolder {
        static final MapEntryLite<
                String, Long> defaultEntry =
                MapEntryLite
                        .newDefaultInstance(
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.INT64,
                                0L);
    }

}
