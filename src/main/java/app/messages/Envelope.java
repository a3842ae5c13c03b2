/*
 * Holds a protobuf-lite message with three strings, an int32, an int64 and an embedded Config, and
 * encodes and decodes it in the protobuf wire format. writeTo and getSerializedSize visit the
 * fields in field-number order and skip scalars left at their defaults, while the Config is
 * written whenever its reference is non-null. dynamicMethod supplies the base class with
 * instances, builders, field-by-field merging, tag-by-tag parsing and a shared, lazily built
 * parser. A nested Config that appears more than once on the wire is merged rather than replaced.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class Envelope
        extends GeneratedMessageLite
        implements EnvelopeOrBuilder {

    /**
     * Frozen in the static block and shared; seeds EnvelopeBuilder and the parser.
     */
    static final Envelope DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Envelope();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private int priority_;
    private long createdAt_;
    /**
     * Null means the nested message is absent; the getter substitutes Config's default instance,
     * but writing and sizing test the field itself.
     */
    private Config config_;
    private String name_ = "";
    private String label_ = "";
    private String description_ = "";


    public String getName() {
        return name_;
    }

    public String getLabel() {
        return label_;
    }

    public String getDescription() {
        return description_;
    }

    public int getPriority() {
        return priority_;
    }

    public long getCreatedAt() {
        return createdAt_;
    }

    public Config getConfig() {
        // Never returns null, so callers can chain getters on an absent config and read default
        // values.
        return config_ == null ? Config.getDefaultInstance() : config_;
    }


    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        if (!name_.isEmpty()) {
            output.writeString(1, getName());
        }
        if (!label_.isEmpty()) {
            output.writeString(2, getLabel());
        }
        if (!description_.isEmpty()) {
            output.writeString(3, getDescription());
        }
        if (priority_ != 0) {
            output.writeInt32(4, priority_);
        }
        if (createdAt_ != 0L) {
            output.writeInt64(5, createdAt_);
        }
        // Presence comes from the reference, not the content: a set but empty Config still writes
        // field 6 as a 2-byte record (tag 50, then length 0).
        if (config_ != null) {
            output.writeMessage(6, getConfig());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks an uncomputed size; the first result is cached and returned on later calls.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getName());
        }
        if (!label_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(2, getLabel());
        }
        if (!description_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(3, getDescription());
        }
        if (priority_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(4, priority_);
        }
        if (createdAt_ != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(5, createdAt_);
        }
        if (config_ != null) {
            // computeMessageSize adds the tag, a length varint and the nested Config's own
            // serialized size, which Config caches separately.
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(6, getConfig());
        }
        memoizedSerializedSize = size;
        return size;
    }


    private Envelope() {
    }

    public static Envelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<Envelope> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }


    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Envelope();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // The fields are primitives, strings and a Config reference, with no container to
                // freeze.
                return null;
            }
            case NEW_BUILDER: {
                return new EnvelopeBuilder();
            }
            case VISIT: {
                // Combines field by field as Config does; the nested message goes to visitMessage
                // with both references, so absence on either side shows as null.
                Visitor visitor = (Visitor) arg0;
                Envelope other = (Envelope) arg1;
                name_ =
                        visitor.visitString(
                                !name_.isEmpty(),
                                name_,
                                !other.name_.isEmpty(),
                                other.name_);
                label_ =
                        visitor.visitString(
                                !label_.isEmpty(),
                                label_,
                                !other.label_.isEmpty(),
                                other.label_);
                description_ =
                        visitor.visitString(
                                !description_.isEmpty(),
                                description_,
                                !other.description_.isEmpty(),
                                other.description_);
                priority_ =
                        visitor.visitInt(
                                priority_ != 0,
                                priority_,
                                other.priority_ != 0,
                                other.priority_);
                createdAt_ =
                        visitor.visitLong(
                                createdAt_ != 0L,
                                createdAt_,
                                other.createdAt_ != 0L,
                                other.createdAt_);
                config_ = (Config)
                        visitor.visitMessage(config_, other.config_);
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
                        // 40 is createdAt_ (5 << 3 | 0) and 50 is config_ (6 << 3 | 2); readTag
                        // returns 0 at end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                name_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                label_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                description_ = s;
                                break;
                            }
                            case 32: {

                                priority_ = input.readInt32();
                                break;
                            }
                            case 40: {

                                createdAt_ = input.readInt64();
                                break;
                            }
                            case 50: {
                                // If field 6 was already read, the new occurrence is merged into
                                // it: a builder is made from the earlier value, the new record is
                                // parsed and merged on top, so fields set later win and unset ones
                                // keep earlier values.
                                ConfigBuilder subBuilder = null;
                                if (config_ != null) {
                                    subBuilder = (ConfigBuilder) config_.toBuilder();
                                }
                                config_ = (Config)
                                        input.readMessage(Config.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(config_);
                                    // buildPartial produces the message without an initialization
                                    // check.
                                    config_ = (Config) subBuilder.buildPartial();
                                }

                                break;
                            }
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so the error is wrapped
                    // unchecked with the partly filled message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // Also reached by falling through from MERGE_FROM_STREAM after the parse loop ends.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER creates the parser once and
                // publishes it fully built.
                com.google.protobuf.Parser<Envelope> parser = PARSER;
                if (parser == null) {
                    synchronized (Envelope.class) {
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

    private static volatile com.google.protobuf.Parser<Envelope> PARSER;

}
