/*
 * Protocol Buffers lite message holding an int32 count as field 1 and a string-to-int32 map as
 * field 2. writeTo and getSerializedSize walk the two fields in the same order, leaving out a zero
 * count and encoding each map pair through CountMapEntryDefaults.DEFAULT_ENTRY. The library
 * reaches everything else through dynamicMethod: new instances and builders, merging another
 * message or a byte stream into this one, freezing the map, and the default instance and parser.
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

public  final class CountMap extends GeneratedMessageLite<
        CountMap, CountMapBuilder> implements
        CountMapOrBuilder {
    /**
     * Private, so within this class instances come only from NEW_MUTABLE_INSTANCE and the static
     * initializer.
     */
    private CountMap() {
    }

    /**
     * Changed only in VISIT, where a merge ORs in the other message's bits.
     */
    private int bitField0;
    private int count_;

    /**
     * Starts as the library's empty map field; parsing swaps in a mutable copy before adding the
     * first entry.
     */
    private MapFieldLite<
            String, Integer> values_ = MapFieldLite.emptyMapField();

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero count is left off the wire; count_ = 5 writes the tag byte 8 followed by the byte
        // 5.
        if (count_ != 0) {
            output.writeInt32(1, count_);
        }
        for (Map.Entry<String, Integer> entry
                : values_.entrySet()) {
            CountMapEntryDefaults.DEFAULT_ENTRY.serializeTo(output, 2,
                    entry.getKey(), entry.getValue());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks a size not yet computed; once stored below, later calls return the cached value
        // without walking the fields.
        if (size != -1) return size;

        size = 0;
        // count_ = 5 adds 2 bytes, while a negative count such as -1 adds 11, since int32
        // negatives are sign-extended to a ten-byte varint.
        if (count_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, count_);
        }
        for (Map.Entry<String, Integer> entry
                : values_.entrySet()) {
            size += CountMapEntryDefaults.DEFAULT_ENTRY.computeMessageSize(2,
                            entry.getKey(), entry.getValue());
        }
        memoizedSerializedSize = size;
        return size;
    }

    static final CountMap DEFAULT_INSTANCE;

    /**
     * Volatile so a parser published inside the GET_PARSER lock is seen whole by threads that read
     * it without locking.
     */
    private static volatile Parser<CountMap> PARSER;

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new CountMap();
            }
            case NEW_BUILDER: {
                return new CountMapBuilder();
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
                CountMap other = (CountMap) arg1;
                count_ = visitor.visitInt(count_ != 0, count_,
                        other.count_ != 0, other.count_);
                values_ = visitor.visitMap(values_, other.values_);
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
                        // A tag is the field number shifted left three bits ORed with the wire
                        // type; readTag returns 0 at the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                count_ = input.readInt32();
                                break;
                            }
                            // 18 is field 2 with wire type 2 (length-delimited), one map entry per
                            // occurrence; a key seen twice keeps its later value.
                            case 18: {
                                // The field may still be the empty map from emptyMapField() or one
                                // frozen by MAKE_IMMUTABLE, so it is copied before the first
                                // insert.
                                if (!values_.isMutable()) {
                                    values_ =
                                            values_.mutableCopy();
                                }
                                CountMapEntryDefaults.DEFAULT_ENTRY.
                                        parseInto(values_,
                                                input,
                                                extensionRegistry);
                                break;
                            }
                            default: {
                                // Unknown fields are skipped; skipField returns false on an
                                // end-group tag, which ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the parse error,
                        // carrying this partly filled message, is wrapped in an unchecked one.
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
                    synchronized (CountMap.class) {
                        // Checked again under the lock so threads that both saw null still build
                        // only one parser.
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

    public static Parser<CountMap> getParser() {
        // getParserForType comes back through the GET_PARSER case, so this returns the shared
        // lazily built parser.
        return DEFAULT_INSTANCE.getParserForType();
        }

    static {
        DEFAULT_INSTANCE = new CountMap();
        // Freezing runs the MAKE_IMMUTABLE case, so the shared default's map cannot take entries.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
