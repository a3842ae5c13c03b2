/*
 * Protocol Buffers lite message with an int32 count at field 1 and two strings, a name at field 2
 * and a description at field 3, of which getCount and getDescription expose two. writeTo and
 * getSerializedSize follow the same order and leave out zero or empty values. dynamicMethod is the
 * base class's single hook for new instances and PayloadBuilder objects, merging, parsing, and the
 * default instance and lazily built parser, while the static block creates and freezes
 * DEFAULT_INSTANCE.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class Summary extends
        GeneratedMessageLite<
                Summary, PayloadBuilder> implements
        SummaryOrBuilder {
    /**
     * Both strings start empty rather than null, so every isEmpty check below works on a fresh
     * instance.
     */
    private Summary() {
        name_ = "";
        description_ = "";
    }
    private int count_;

    public int getCount() {
        return count_;
    }
    private String name_;

    private String description_;

    public String getDescription() {
        return description_;
    }


    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // count_ = 300 writes tag byte 8 then the two-byte varint for 300; zero is omitted.
        if (count_ != 0) {
            output.writeInt32(1, count_);
        }
        if (!name_.isEmpty()) {
            output.writeString(2, name_);
        }
        if (!description_.isEmpty()) {
            output.writeString(3, description_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 is the not-yet-computed mark; the first total is kept in memoizedSerializedSize and
        // returned on later calls.
        if (size != -1) return size;

        size = 0;
        if (count_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, count_);
        }
        if (!name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, name_);
        }
        if (!description_.isEmpty()) {
            // description_ = "ok" adds 4 bytes: tag 26, length 2, then the two characters.
            size += CodedOutputStream.computeStringSize(3, description_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Returns the frozen instance built in the static block, which is non-null once the class is
     * initialized.
     */
    public static Summary getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Summary> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final  Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Summary();
            }
            case NEW_BUILDER: {
                return new PayloadBuilder();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Summary other = (Summary) arg1;
                // Presence flags tell the visitor which side has a non-default value for each
                // field.
                count_ = visitor.visitInt(count_ != 0, count_,
                        other.count_ != 0, other.count_);
                name_ = visitor.visitString(
                        !name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                description_ = visitor.visitString(
                        !description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // 0 marks end of input; other tags hold the field number above a three-bit
                        // wire type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 8 is field 1 as a varint; 18 and 26 below are fields 2 and 3 as
                            // length-delimited strings.
                            case 8: {
                                count_ = input.readInt32();
                                break;
                            }
                            case 18: {
                                // readStringRequireUtf8 rejects malformed UTF-8 with
                                // InvalidProtocolBufferException, handled below; a repeated field
                                // keeps the last value read.
                                String s = input.readStringRequireUtf8();
                                name_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();
                                description_ = s;
                                break;
                            }
                            default: {
                                // skipField returns false on an end-group tag, ending this
                                // message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the error, carrying
                        // this partly parsed message, is rethrown unchecked.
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
                // The volatile field is read once; the second read under the lock keeps racing
                // threads from building two parsers.
                Parser<Summary> parser = PARSER;
                if (parser == null) {
                    synchronized (Summary.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Summary>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            // Nothing to freeze: the fields are an int and two Strings.
            case MAKE_IMMUTABLE: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    static final Summary DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Summary();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Volatile so a parser published under the lock is seen whole by threads reading it without
     * locking.
     */
    private static volatile Parser<Summary> PARSER;


}
