/*
 * Holds a protobuf-lite message of title, subtitle, url, a timestamp and a count, and encodes and
 * decodes it in the protobuf wire format. writeTo and getSerializedSize emit fields 1 to 5 in
 * order and skip empty strings and zero numbers, so the cached size matches the bytes written.
 * dynamicMethod gives the base class new instances, a builder, field-by-field merging, tag-by-tag
 * parsing and a lazily created shared parser.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class Item2
        extends GeneratedMessageLite
        implements ItemOrBuilder2 {

    /**
     * Immutable shared empty instance, returned by getDefaultInstance and used to build the
     * parser.
     */
    static final Item2 DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Item2();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private int count_;
    private long timestamp_;
    /**
     * The empty string means unset, which is why it is never written.
     */
    private String title_ = "";
    private String subtitle_ = "";
    private String url_ = "";


    public String getTitle() {
        return title_;
    }

    public String getSubtitle() {
        return subtitle_;
    }

    public long getTimestamp() {
        return timestamp_;
    }

    public String getUrl() {
        return url_;
    }

    public int getCount() {
        return count_;
    }


    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // The order and skip conditions here must stay in step with getSerializedSize.
        if (!title_.isEmpty()) {
            output.writeString(1, getTitle());
        }
        if (!subtitle_.isEmpty()) {
            output.writeString(2, getSubtitle());
        }
        if (timestamp_ != 0L) {
            output.writeInt64(3, timestamp_);
        }
        if (!url_.isEmpty()) {
            output.writeString(4, getUrl());
        }
        if (count_ != 0) {
            output.writeInt32(5, count_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; after the first call the stored size is returned as is.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!title_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getTitle());
        }
        if (!subtitle_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(2, getSubtitle());
        }
        if (timestamp_ != 0L) {
            // A timestamp of 1000 takes a 1-byte tag plus 2 varint bytes = 3 bytes.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(3, timestamp_);
        }
        if (!url_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(4, getUrl());
        }
        if (count_ != 0) {
            // A count of 5 under field 5 costs tag 40 (1 byte) plus 1 value byte = 2 bytes; a
            // negative count takes 1 + 10 = 11.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(5, count_);
        }
        memoizedSerializedSize = size;
        return size;
    }


    private Item2() {
    }

    public static Item2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<Item2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }


    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Item2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // None of the fields is a container, so nothing needs freezing.
                return null;
            }
            case NEW_BUILDER: {
                return new DetailBuilder();
            }
            case VISIT: {
                // Presence for each field means differing from its default, so a zero count or an
                // empty title in other looks unset to the visitor.
                Visitor visitor = (Visitor) arg0;
                Item2 other = (Item2) arg1;
                title_ =
                        visitor.visitString(
                                !title_.isEmpty(),
                                title_,
                                !other.title_.isEmpty(),
                                other.title_);
                subtitle_ =
                        visitor.visitString(
                                !subtitle_.isEmpty(),
                                subtitle_,
                                !other.subtitle_.isEmpty(),
                                other.subtitle_);
                timestamp_ =
                        visitor.visitLong(
                                timestamp_ != 0L,
                                timestamp_,
                                other.timestamp_ != 0L,
                                other.timestamp_);
                url_ =
                        visitor.visitString(
                                !url_.isEmpty(),
                                url_,
                                !other.url_.isEmpty(),
                                other.url_);
                count_ =
                        visitor.visitInt(
                                count_ != 0,
                                count_,
                                other.count_ != 0,
                                other.count_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                try {
                    while (!done) {
                        // Tags follow field << 3 | wire type: 24 is timestamp_ (3 << 3 | 0), 34 is
                        // url_ (4 << 3 | 2) and 40 is count_ (5 << 3 | 0); 0 signals end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // Invalid UTF-8 raises InvalidProtocolBufferException rather than
                                // being stored.
                                String s = input.readStringRequireUtf8();

                                // A repeated occurrence overwrites the earlier value, so the last
                                // one read wins.
                                title_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                subtitle_ = s;
                                break;
                            }
                            case 24: {

                                timestamp_ = input.readInt64();
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                url_ = s;
                                break;
                            }
                            case 40: {

                                count_ = input.readInt32();
                                break;
                            }
                            default: {
                                // Unknown fields are skipped and not kept; a false return on an
                                // end-group tag stops parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Unchecked wrapper, since dynamicMethod declares no checked exceptions; the
                    // partly filled message travels with the error.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // Also the exit of MERGE_FROM_STREAM, reached by fall-through once parsing ends.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the volatile PARSER is read once without the lock, then
                // re-read inside it, so only one parser is ever created.
                com.google.protobuf.Parser<Item2> parser = PARSER;
                if (parser == null) {
                    synchronized (Item2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser =
                                    new DefaultInstanceBasedParser(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Null until the first GET_PARSER call.
     */
    private static volatile com.google.protobuf.Parser<Item2> PARSER;

}
