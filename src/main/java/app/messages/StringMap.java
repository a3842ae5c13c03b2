/*
 * Protocol Buffers lite message with a string name at field 1 and a string-to-int32 map at field
 * 2, each pair encoded through StringMapEntryDefaults.DEFAULT_ENTRY. writeTo and getSerializedSize
 * share one field order and omit an empty name, so a message with no name and no entries is zero
 * bytes long. dynamicMethod is the entry point the base class uses to create instances and
 * builders, merge, parse, freeze the map and fetch the default instance or the lazily made parser.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Map;

public  final class StringMap extends GeneratedMessageLite<
        StringMap, StringMapBuilder> implements
        StringMapOrBuilder {
    /**
     * name_ starts empty, not null, so the isEmpty checks below never meet null.
     */
    private StringMap() {
        name_ = "";
    }
    /**
     * Changed only in VISIT, where a merge ORs in the other message's bits.
     */
    private int bitField0;

    private String name_;

    /**
     * Begins as the library's empty map field and is swapped for a mutable copy when parsing adds
     * the first entry.
     */
    private MapFieldLite<
            String, Integer> values_ = MapFieldLite.emptyMapField();

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // name_ = "ab" writes tag 10, length 2 and the two bytes; an empty name writes nothing.
        if (!name_.isEmpty()) {
            output.writeString(1, name_);
        }
        for (Map.Entry<String, Integer> entry
                : values_.entrySet()) {
            StringMapEntryDefaults.DEFAULT_ENTRY.serializeTo(output, 2,
                    entry.getKey(), entry.getValue());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed; the first total is cached in memoizedSerializedSize for later
        // calls.
        if (size != -1) return size;

        size = 0;
        if (!name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, name_);
        }
        for (Map.Entry<String, Integer> entry
                : values_.entrySet()) {
            // Each pair counts its field-2 tag and length prefix plus the encoded key and value.
            size += StringMapEntryDefaults.DEFAULT_ENTRY.computeMessageSize(2,
                            entry.getKey(), entry.getValue());
        }
        memoizedSerializedSize = size;
        return size;
    }

    static final StringMap DEFAULT_INSTANCE;

    private static volatile Parser<StringMap> PARSER;

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StringMap();
            }
            case NEW_BUILDER: {
                return new StringMapBuilder();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only the map needs freezing; the name is a String.
                values_.makeImmutable();
                return null;
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StringMap other = (StringMap) arg1;
                name_ = visitor.visitString(
                        !name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                values_ = visitor.visitMap(values_, other.values_);
                // Other visitors leave the bits alone; only a merge ORs them in.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField0 |= other.bitField0;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag gives 0 at end of input; otherwise the tag is field number << 3
                        // | wire type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 10 is field 1, length-delimited; a repeated name keeps the last one
                            // read.
                            case 10: {
                                String s = input.readStringRequireUtf8();
                                name_ = s;
                                break;
                            }
                            // 18 is field 2, length-delimited, one map entry each; a duplicate key
                            // keeps its later value.
                            case 18: {
                                // The field may be the shared empty map or frozen by
                                // MAKE_IMMUTABLE, so it is copied before inserting.
                                if (!values_.isMutable()) {
                                    values_ =
                                            values_.mutableCopy();
                                }
                                StringMapEntryDefaults.DEFAULT_ENTRY.
                                        parseInto(values_,
                                                input,
                                                extensionRegistry);
                                break;
                            }
                            default: {
                                // skipField returns false on an end-group tag, which ends this
                                // message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped because dynamicMethod declares no checked exceptions; the partly
                        // filled message is attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // after merging, falls through to return the default instance
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (StringMap.class) {
                        // The second check under the lock keeps threads that both saw null from
                        // building two parsers.
                        if (PARSER == null) {
                            PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static Parser<StringMap> getParser() {
        // getParserForType goes back through the GET_PARSER case above.
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new StringMap();
        // Freezes the default's map through MAKE_IMMUTABLE so the shared instance cannot gain
        // entries.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
