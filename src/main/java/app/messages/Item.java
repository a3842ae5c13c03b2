/*
 * Protocol Buffers lite message with an int32 kind at field 1, a map at field 2 and a string label
 * at field 3. writeTo and getSerializedSize visit the fields in that order and skip zero or empty
 * values, so a default Item serializes to zero bytes. dynamicMethod is the single hook the
 * GeneratedMessageLite base calls to create instances and ItemBuilder objects, merge another Item
 * or a byte stream, freeze the map, and hand out DEFAULT_INSTANCE or the lazily built parser.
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
import java.util.Set;

 public  final class Item extends GeneratedMessageLite<
        Item, ItemBuilder> implements
        ItemOrBuilder {
    /**
     * Starting label_ at an empty string lets every isEmpty check below run without a null test.
     */
    private Item() {
        label_ = "";
    }
    /**
     * Only touched in VISIT, where a merge ORs in the other message's bits.
     */
    private int bitField0;

    private int kind_;

    /**
     * Declared without type arguments, so the loops below cast its entry set; entries are written,
     * sized and parsed through MapEntryDefaults.defaultEntry.
     */
    private MapFieldLite values_ = MapFieldLite.emptyMapField();

    private String label_;


    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero kind is not written; kind_ = 3 writes tag byte 8 then the byte 3.
        if (kind_ != 0) {
            output.writeInt32(1, kind_);
        }
        for (Map.Entry entry
                : (Set<Map.Entry>) values_.entrySet()) {
            MapEntryDefaults.defaultEntry.serializeTo(output, 2,
                    entry.getKey(), entry.getValue());
        }
        // An empty label is omitted; label_ = "abc" costs 5 bytes: tag, length 3, then the three
        // characters.
        if (!label_.isEmpty()) {
            output.writeString(3, label_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed; the first result is cached in memoizedSerializedSize and
        // returned on later calls.
        if (size != -1) return size;

        size = 0;
        if (kind_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, kind_);
        }
        for (Map.Entry entry
                : (Set<Map.Entry>) values_.entrySet()) {
            // Each map pair adds its own field-2 tag, length prefix and encoded key and value.
            size += MapEntryDefaults.defaultEntry.computeMessageSize(2,
                            entry.getKey(), entry.getValue());
        }
        if (!label_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, label_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static final Item DEFAULT_INSTANCE;

    public static Parser<Item> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Item();
            }
            case NEW_BUILDER: {
                return new ItemBuilder();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                values_.makeImmutable();
                return null;
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Item other = (Item) arg1;
                // Presence flags tell the visitor which side holds a non-default value.
                kind_ = visitor.visitInt(kind_ != 0, kind_,
                        other.kind_ != 0, other.kind_);
                values_ = visitor.visitMap(values_, other.values_);
                label_ = visitor.visitString(
                        !label_.isEmpty(), label_,
                        !other.label_.isEmpty(), other.label_);
                // Bits are combined only for a merge, not for other visitors.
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
                        // Tags pack the field number above a three-bit wire type; 0 means the
                        // input is exhausted.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 8 is field 1 as a varint; a repeated occurrence keeps the last value
                            // read.
                            case 8: {
                                kind_ = input.readInt32();
                                break;
                            }
                            case 18: {
                                // Copied before the first insert, since the field may be the
                                // shared empty map or one frozen by MAKE_IMMUTABLE.
                                if (!values_.isMutable()) {
                                    values_ =
                                            values_.mutableCopy();
                                }
                                MapEntryDefaults.defaultEntry.
                                        parseInto(values_,
                                                input,
                                                extensionRegistry);
                                break;
                            }
                            // 26 is field 3 as a length-delimited string; readStringRequireUtf8
                            // throws InvalidProtocolBufferException on malformed UTF-8, handled
                            // below.
                            case 26: {
                                String s = input.readStringRequireUtf8();
                                label_ = s;
                                break;
                            }
                            default: {
                                // Unknown fields are skipped; false from skipField signals an
                                // end-group tag and stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked because dynamicMethod declares no checked exceptions;
                        // the partly parsed message rides along.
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
                // The volatile field is read into a local so the common path reads it only once.
                Parser<Item> parser = PARSER;
                if (parser == null) {
                    synchronized (Item.class) {
                        // Rechecked under the lock so racing threads construct only one parser.
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Item>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static volatile Parser<Item> PARSER;

    static {
        DEFAULT_INSTANCE = new Item();
        // Runs MAKE_IMMUTABLE, freezing the shared default's map.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
