/*
 * Holds a protobuf-lite message of sixteen wire fields (strings, int32s, int64s, booleans and a
 * string-to-string map) and encodes and decodes it in the protobuf wire format. getSerializedSize
 * and writeTo walk the fields in the same field-number order, and both skip any scalar left at its
 * default, so the computed size matches the bytes written. The base class drives everything else
 * through dynamicMethod: creating instances and builders, merging one message into another,
 * parsing a stream tag by tag, and lazily building the shared parser. The immutable
 * DEFAULT_INSTANCE seeds builders and the parser and stands in for an absent message.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Final and with a private constructor, so every instance comes from the static block,
 * NEW_MUTABLE_INSTANCE or the parser.
 */
public final class Config
        extends GeneratedMessageLite
        implements ConfigOrBuilder {

    /**
     * Shared empty message returned by getDefaultInstance and used as the seed of ConfigBuilder
     * and of the parser; it is frozen in the static block during class initialisation.
     */
    static final Config DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Config();
        // makeImmutable reaches the MAKE_IMMUTABLE branch, which freezes the attributes map of
        // this shared instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Starts as the library's shared empty map field; it is replaced by a mutable copy the first
     * time an entry is parsed, and frozen by MAKE_IMMUTABLE.
     */
    private MapFieldLite<String, String> attributes_;
    /**
     * Bit flags; the only write in this class is in VISIT, which ORs in the other message's flags
     * during a merge.
     */
    private int bits;
    private int limit_;
    private int port_;
    private int retries_;
    private int timeoutMs_;
    private int weight_;
    private long expiresAt_;
    private long updatedAt_;
    private boolean active_;
    private boolean enabled_;
    /**
     * Strings default to the empty string, so the isEmpty checks in sizing, writing and merging
     * treat empty as unset.
     */
    private String host_ = "";
    private String owner_ = "";
    private String region_ = "";
    private String version_ = "";
    private String zone_ = "";
    private String hash_ = "";


    /**
     * Returns a read-only view over the current map, so callers cannot add, change or remove
     * entries through it.
     */
    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes_);
    }

    public String getHost() {
        return host_;
    }

    public String getZone() {
        return zone_;
    }

    public int getPort() {
        return port_;
    }

    public String getRegion() {
        return region_;
    }

    public String getOwner() {
        return owner_;
    }

    public int getWeight() {
        return weight_;
    }

    public String getHash() {
        return hash_;
    }

    public int getLimit() {
        return limit_;
    }

    public int getRetries() {
        return retries_;
    }

    public int getTimeoutMs() {
        return timeoutMs_;
    }

    public String getVersion() {
        return version_;
    }

    public long getExpiresAt() {
        return expiresAt_;
    }

    public long getUpdatedAt() {
        return updatedAt_;
    }

    public boolean isActive() {
        return active_;
    }

    public boolean isEnabled() {
        return enabled_;
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; once stored below, later calls return the cached value
        // without looking at the fields again, so it reflects the values at the first call.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!host_.isEmpty()) {
            // Each string costs a tag, a length varint and its UTF-8 bytes: host "abc" under field
            // 1 adds 1 + 1 + 3 = 5 bytes.
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, getHost());
        }
        if (!region_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(2, getRegion());
        }
        if (!zone_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(3, getZone());
        }
        if (port_ != 0) {
            // Int32 values are varints: port 8080 adds 1 tag byte plus 2 value bytes = 3, while a
            // negative value is sign-extended and takes 10 value bytes.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(4, port_);
        }
        if (!version_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(5, getVersion());
        }
        if (!hash_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(6, getHash());
        }
        if (weight_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(7, weight_);
        }
        if (!owner_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(8, getOwner());
        }
        if (limit_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(9, limit_);
        }
        if (retries_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(10, retries_);
        }
        if (timeoutMs_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(11, timeoutMs_);
        }
        // Each map entry is sized as its own length-delimited record under field 12, with key and
        // value encoded through MapEntryDefaults2, so three entries add three records.
        for (Map.Entry<String, String> entry
                : attributes_.entrySet()) {
            size += MapEntryDefaults2.mapEntryDefault.computeMessageSize(12, entry.getKey(), entry.getValue());
        }
        if (updatedAt_ != 0L) {
            // Int64 varints: an updatedAt_ of 1000 adds 1 tag byte plus 2 value bytes = 3.
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(13, updatedAt_);
        }
        if (expiresAt_ != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(14, expiresAt_);
        }
        if (enabled_) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(15, enabled_);
        }
        // Field 16 has tag 16 << 3 = 128, which needs a 2-byte varint, so a true active_ adds 3
        // bytes while a true enabled_ under field 15 (tag 120) adds 2.
        if (active_) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(16, active_);
        }
        memoizedSerializedSize = size;

        return size;
    }


    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Writes fields in the same order and under the same default-skipping conditions as
        // getSerializedSize; the two must change together, or the precomputed size will not match
        // the bytes written.
        if (!host_.isEmpty()) {
            output.writeString(1, getHost());
        }
        if (!region_.isEmpty()) {
            output.writeString(2, getRegion());
        }
        if (!zone_.isEmpty()) {
            output.writeString(3, getZone());
        }
        if (port_ != 0) {
            output.writeInt32(4, port_);
        }
        if (!version_.isEmpty()) {
            output.writeString(5, getVersion());
        }
        if (!hash_.isEmpty()) {
            output.writeString(6, getHash());
        }
        if (weight_ != 0) {
            output.writeInt32(7, weight_);
        }
        if (!owner_.isEmpty()) {
            output.writeString(8, getOwner());
        }
        if (limit_ != 0) {
            output.writeInt32(9, limit_);
        }
        if (retries_ != 0) {
            output.writeInt32(10, retries_);
        }
        if (timeoutMs_ != 0) {
            output.writeInt32(11, timeoutMs_);
        }
        // Map entries go out in the map's iteration order, one record per entry.
        for (Map.Entry<String, String> entry
                : attributes_.entrySet()) {
            MapEntryDefaults2.mapEntryDefault.serializeTo(
                    output, 12, entry.getKey(), entry.getValue());
        }
        if (updatedAt_ != 0L) {
            output.writeInt64(13, updatedAt_);
        }
        if (expiresAt_ != 0L) {
            output.writeInt64(14, expiresAt_);
        }
        if (enabled_) {
            output.writeBool(15, enabled_);
        }
        if (active_) {
            output.writeBool(16, active_);
        }
    }


    private Config() {
        attributes_ = MapFieldLite.emptyMapField();
    }

    public static Config getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<Config> parser() {
        // getParserForType reaches the GET_PARSER branch below, so every caller shares one lazily
        // created parser.
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh mutable instance for the parser or a builder to fill; its map starts as
                // the shared empty field.
                return new Config();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only the map is a mutable container; every other field is a primitive or a
                // String.
                attributes_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                // Builders start from DEFAULT_INSTANCE, as ConfigBuilder's constructor shows.
                return new ConfigBuilder();
            }
            case VISIT: {
                // Combines this message with other field by field through the visitor. Each call
                // passes whether each side differs from its default, along with both values, so
                // the visitor can tell a set value from an unset one without separate presence
                // bits.
                Visitor visitor = (Visitor) arg0;
                Config other = (Config) arg1;
                host_ =
                        visitor.visitString(
                                !host_.isEmpty(),
                                host_,
                                !other.host_.isEmpty(),
                                other.host_);
                region_ =
                        visitor.visitString(
                                !region_.isEmpty(),
                                region_,
                                !other.region_.isEmpty(),
                                other.region_);
                zone_ =
                        visitor.visitString(
                                !zone_.isEmpty(),
                                zone_,
                                !other.zone_.isEmpty(),
                                other.zone_);
                port_ =
                        visitor.visitInt(
                                port_ != 0,
                                port_,
                                other.port_ != 0,
                                other.port_);
                version_ =
                        visitor.visitString(
                                !version_.isEmpty(),
                                version_,
                                !other.version_.isEmpty(),
                                other.version_);
                hash_ =
                        visitor.visitString(
                                !hash_.isEmpty(),
                                hash_,
                                !other.hash_.isEmpty(),
                                other.hash_);
                weight_ =
                        visitor.visitInt(
                                weight_ != 0,
                                weight_,
                                other.weight_ != 0,
                                other.weight_);
                owner_ =
                        visitor.visitString(
                                !owner_.isEmpty(),
                                owner_,
                                !other.owner_.isEmpty(),
                                other.owner_);
                limit_ =
                        visitor.visitInt(
                                limit_ != 0,
                                limit_,
                                other.limit_ != 0,
                                other.limit_);
                retries_ =
                        visitor.visitInt(
                                retries_ != 0,
                                retries_,
                                other.retries_ != 0,
                                other.retries_);
                timeoutMs_ =
                        visitor.visitInt(
                                timeoutMs_ != 0,
                                timeoutMs_,
                                other.timeoutMs_ != 0,
                                other.timeoutMs_);
                // Map merging is left entirely to the visitor, which receives both maps.
                attributes_ =
                        visitor.visitMap(attributes_, other.attributes_);
                updatedAt_ =
                        visitor.visitLong(
                                updatedAt_ != 0L,
                                updatedAt_,
                                other.updatedAt_ != 0L,
                                other.updatedAt_);
                expiresAt_ =
                        visitor.visitLong(
                                expiresAt_ != 0L,
                                expiresAt_,
                                other.expiresAt_ != 0L,
                                other.expiresAt_);
                // A boolean's value doubles as its presence flag, since false is its default.
                enabled_ =
                        visitor.visitBoolean(
                                enabled_,
                                enabled_,
                                other.enabled_,
                                other.enabled_);
                active_ =
                        visitor.visitBoolean(
                                active_,
                                active_,
                                other.active_,
                                other.active_);
                // Only the merge visitor combines bit flags; any other visitor leaves bits
                // untouched.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bits |= other.bits;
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
                        // readTag returns 0 at end of input; each tag is field << 3 | wire type,
                        // so 10 is field 1 length-delimited (1 << 3 | 2) and 32 is field 4 varint
                        // (4 << 3 | 0).
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // Bytes that are not valid UTF-8 raise
                                // InvalidProtocolBufferException instead of being stored.
                                String s = input.readStringRequireUtf8();

                                // A later occurrence of the same field overwrites an earlier one,
                                // so the last value on the wire wins.
                                host_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                region_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                zone_ = s;
                                break;
                            }
                            case 32: {

                                port_ = input.readInt32();
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                version_ = s;
                                break;
                            }
                            case 50: {
                                String s = input.readStringRequireUtf8();

                                hash_ = s;
                                break;
                            }
                            case 56: {

                                weight_ = input.readInt32();
                                break;
                            }
                            case 66: {
                                String s = input.readStringRequireUtf8();

                                owner_ = s;
                                break;
                            }
                            case 72: {

                                limit_ = input.readInt32();
                                break;
                            }
                            case 80: {

                                retries_ = input.readInt32();
                                break;
                            }
                            case 88: {

                                timeoutMs_ = input.readInt32();
                                break;
                            }
                            case 98: {
                                // The starting map is the shared immutable empty field, so a
                                // mutable copy is taken before the first entry goes in; later
                                // entries reuse that copy.
                                if (!attributes_.isMutable()) {
                                    attributes_ =
                                            attributes_.mutableCopy();
                                }
                                // Parses one entry record (98 = 12 << 3 | 2) and puts its key and
                                // value into the map, so a repeated key keeps the last value read.
                                MapEntryDefaults2.mapEntryDefault.parseInto(
                                        attributes_, input, extensionRegistry);
                                break;
                            }
                            case 104: {

                                updatedAt_ = input.readInt64();
                                break;
                            }
                            case 112: {

                                expiresAt_ = input.readInt64();
                                break;
                            }
                            case 120: {

                                enabled_ = input.readBool();
                                break;
                            }
                            // 128 = 16 << 3 | 0, the first tag in this message that needs two
                            // varint bytes.
                            case 128: {

                                active_ = input.readBool();
                                break;
                            }
                            default: {
                                // Unknown tags are skipped and not kept; skipField returns false
                                // on an end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so parse errors are wrapped
                    // unchecked, carrying this partly filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O failures are turned into InvalidProtocolBufferException, so
                    // callers see one exception type.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // Reached both directly and by falling through from MERGE_FROM_STREAM once its loop
            // ends, which the fallthrough suppression covers.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the unlocked read serves every call after the first, and
                // the re-read inside the lock stops two threads from each creating a parser.
                // PARSER is volatile, so the published parser is seen fully built.
                com.google.protobuf.Parser<Config> parser = PARSER;
                if (parser == null) {
                    synchronized (Config.class) {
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
     * Null until the first GET_PARSER request.
     */
    private static volatile com.google.protobuf.Parser<Config> PARSER;

}
