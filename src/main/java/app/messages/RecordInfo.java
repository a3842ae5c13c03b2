/*
 * Protocol Buffers lite message for a record, with the strings title, author, publisher and isbn
 * (fields 1, 2, 3 and 5) and an int32 year (field 4). Sizing and writing emit only the fields that
 * differ from zero or the empty string, in field-number order, and the size is cached after the
 * first call. dynamicMethod answers the library's requests: new instances and builders, field-wise
 * merging through a visitor, parsing from a CodedInputStream, and the shared default instance and
 * parser.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class RecordInfo extends
        GeneratedMessageLite<
                RecordInfo, RecordInfoBuilder> implements
        RecordInfoOrBuilder {

    /**
     * Created and marked immutable in the static block before any other use; GET_DEFAULT_INSTANCE,
     * builders and the parser all share it.
     */
    static final RecordInfo defaultInstance;
    /**
     * volatile, so a parser built under the lock in GET_PARSER is seen fully initialized by
     * threads that skip the lock.
     */
    private static volatile Parser<RecordInfo> parserCache;

    static {

        defaultInstance = new RecordInfo();
        defaultInstance.makeImmutable();
    }

    private String title_ = "";
    private String author_ = "";
    private String publisher_ = "";
    private int year_;
    private String isbn_ = "";


    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; after the first call the sum is reused without
        // revisiting the fields.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!title_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, title_);
        }
        if (!author_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, author_);
        }
        if (!publisher_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, publisher_);
        }
        // Example: year_ = 300 needs 9 bits, so it costs 1 tag byte plus 2 varint bytes, 3 in all;
        // a year of 0 is left out and reads back as 0.
        if (year_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, year_);
        }
        if (!isbn_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, isbn_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Must keep the same skip conditions and field order as getSerializedSize; otherwise the
        // reported size would not equal the bytes written.
        if (!title_.isEmpty()) {
            output.writeString(1, title_);
        }
        if (!author_.isEmpty()) {
            output.writeString(2, author_);
        }
        if (!publisher_.isEmpty()) {
            output.writeString(3, publisher_);
        }
        if (year_ != 0) {
            output.writeInt32(4, year_);
        }
        if (!isbn_.isEmpty()) {
            output.writeString(5, isbn_);
        }
    }

    private RecordInfo() {
    }

    public static Parser<RecordInfo> parser() {
        return defaultInstance.getParserForType();
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RecordInfo();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new RecordInfoBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                RecordInfo other = (RecordInfo) arg1;
                // The visitor picks each resulting value from both sides and their presence flags,
                // where a field counts as present when it is nonzero or non-empty.
                title_ = visitor.visitString(!title_.isEmpty(), title_,
                        !other.title_.isEmpty(), other.title_);
                author_ = visitor.visitString(!author_.isEmpty(), author_,
                        !other.author_.isEmpty(), other.author_);
                publisher_ = visitor.visitString(!publisher_.isEmpty(), publisher_,
                        !other.publisher_.isEmpty(), other.publisher_);
                year_ = visitor.visitInt(year_ != 0, year_,
                        other.year_ != 0, other.year_);
                isbn_ = visitor.visitString(!isbn_.isEmpty(), isbn_,
                        !other.isbn_.isEmpty(), other.isbn_);
                MergeFromVisitor mergedInfo = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tags are field number << 3 | wire type: 10 is field 1
                            // length-delimited, 32 is field 4 varint (4 << 3 | 0), and 42 is field
                            // 5 length-delimited (5 << 3 | 2).
                            case 10: {
                                // readStringRequireUtf8 throws InvalidProtocolBufferException on
                                // bytes that are not valid UTF-8.
                                String s = input.readStringRequireUtf8();

                                title_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                author_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                publisher_ = s;
                                break;
                            }
                            case 32: {

                                year_ = input.readInt32();
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                isbn_ = s;
                                break;
                            }
                            // Unrecognized tags are skipped and discarded; skipField returns false
                            // on a group-end tag, which also stops the loop.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly parsed message travels with the exception, which is rethrown
                    // unchecked because dynamicMethod declares no checked exceptions.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O failures are converted to InvalidProtocolBufferException first, so
                    // both paths surface the same wrapped type.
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
                // The lock is taken only while parserCache is still null; the second check stops
                // two threads that both saw null from each creating a parser.
                if (parserCache == null) {
                    synchronized (RecordInfo.class) {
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
}
