/*
 * Protocol Buffers lite message holding an int32 id (field 1) and the UTF-8 strings name_ and
 * description_ (fields 2 and 3). getSerializedSize and writeTo test the fields in the same order
 * and skip zero or empty values, so the reported size matches the bytes written. Parsing, merging
 * and builder creation reach the fields through dynamicMethod. One immutable default instance and
 * one lazily created parser are shared by all callers.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ItemInfo extends
        GeneratedMessageLite<
                ItemInfo, ItemInfoBuilder> implements
        ItemInfoOrBuilder {

    /**
     * Built and marked immutable once in the static block; it also seeds builders and the parser.
     */
    static final ItemInfo defaultInstance;
    private static volatile Parser<ItemInfo> parserCache;

    static {

        defaultInstance = new ItemInfo();
        defaultInstance.makeImmutable();
    }

    private int id_;
    private String name_ = "";
    private String description_ = "";


    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until the first computation; later calls return the
        // cached sum.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Zero is not written, so readers see a missing field 1 as 0. Example: id_ = 150 costs 1
        // tag byte plus 2 varint bytes; a negative id costs 11, because int32 is sign-extended to
        // ten bytes.
        if (id_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, id_);
        }
        // Example: name_ = "abc" adds 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
        if (!name_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, name_);
        }
        if (!description_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, description_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // The conditions and their order must match getSerializedSize, or the precomputed size
        // would be wrong.
        if (id_ != 0) {
            output.writeInt32(1, id_);
        }
        if (!name_.isEmpty()) {
            output.writeString(2, name_);
        }
        if (!description_.isEmpty()) {
            output.writeString(3, description_);
        }
    }

    private ItemInfo() {
    }

    public static ItemInfo getDefaultInstance() {
        return defaultInstance;
    }

    public static Parser<ItemInfo> parser() {
        return defaultInstance.getParserForType();
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ItemInfo();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {

                return null;
            }
            case NEW_BUILDER: {
                return new ItemInfoBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ItemInfo other = (ItemInfo) arg1;
                // Each call receives both values with a presence flag meaning nonzero or
                // non-empty; its result replaces this object's field.
                id_ = visitor.visitInt(id_ != 0, id_,
                        other.id_ != 0, other.id_);
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                description_ = visitor.visitString(!description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                MergeFromVisitor mergedInfo = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    // Stops on tag 0 (end of input) or when skipField returns false; a field that
                    // appears twice keeps the later value.
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 = field 1 << 3 | wire type 0 (varint).
                            case 8: {

                                id_ = input.readInt32();
                                break;
                            }
                            // Tag 18 = 2 << 3 | 2 (length-delimited); invalid UTF-8 throws
                            // InvalidProtocolBufferException.
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                name_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                description_ = s;
                                break;
                            }
                            // Unknown fields are skipped and not kept anywhere.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrown unchecked because dynamicMethod declares no checked exceptions,
                    // with the partly filled message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
                // falls through to return the default instance
            }
            case GET_DEFAULT_INSTANCE: {
                return defaultInstance;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile parserCache: only the first callers take
                // the lock, and the inner check keeps racing threads from building two parsers.
                if (parserCache == null) {
                    synchronized (ItemInfo.class) {
                        if (parserCache == null) {
                            parserCache = new DefaultInstanceBasedParser<>(
                                    defaultInstance);
                        }
                    }
                }
                return parserCache;
            }
        }
        throw new UnsupportedOperationException();
    }

    public int getId() {
        return id_;
    }

    public String getDescription() {
        return description_;
    }

}
