/*
 * Holds one chat message as an immutable protobuf-lite value: a string id, a nested ChunkData
 * payload, a 64-bit time, sender and receiver strings, and two string-to-string maps. A message is
 * built either through ChatMessageBuilder, which copies the shared default instance on its first
 * write, or by the parser, which runs the MERGE_FROM_STREAM loop in dynamicMethod.
 * getSerializedSize and writeTo visit the fields in the same order and skip the same default
 * values, so the reported size matches the bytes written. Both maps start as the shared empty map
 * field and are replaced by a mutable copy before any insert.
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
import java.util.Collections;
import java.util.Map;

/**
 * A field holding its default (empty string, zero time, null payload, empty map) is never written,
 * so after a round trip an unset field and one set to its default read back the same.
 */
public final class ChatMessage5 extends GeneratedMessageLite<ChatMessage5, ChatMessage5.ChatMessageBuilder>
        implements ChatMessageOrBuilder5 {
    /**
     * These numbers match the ones passed to the size and write calls and the tag values checked
     * in the read loop; changing one means changing all three places.
     */
    public static final int ID_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    public static final int TIME_FIELD_NUMBER = 3;
    public static final int FR_FIELD_NUMBER = 4;
    public static final int TO_FIELD_NUMBER = 5;
    public static final int EXTRA_FIELD_NUMBER = 100;
    public static final int INTEREXTRA_FIELD_NUMBER = 101;
    /**
     * Shared template that every new builder starts from; it is frozen in the static block below
     * before anyone can use it.
     */
    private static final ChatMessage5 DEFAULT_INSTANCE = new ChatMessage5();
    /**
     * Declared volatile so the double-checked locking in GET_PARSER publishes a fully built parser
     * to other threads.
     */
    private static volatile Parser<ChatMessage5> PARSER;
    public long time_;
    public MapFieldLite<String, String> extra_ = MapFieldLite.emptyMapField();
    MapFieldLite<String, String> interExtra_ = MapFieldLite.emptyMapField();
    private int bitField0_;
    public String id_ = "";
    /**
     * Null means the payload is absent; readers should go through getData, which substitutes the
     * ChunkData default instance.
     */
    private ChunkData data_;
    public String fr_ = "";
    public String to_ = "";

    static {
        // Freezes both map fields of the template, so builders that start from it must take a
        // mutable copy before they insert anything.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private ChatMessage5() {
    }

    /**
     * Starts from the default instance and merges in every set field of prototype, so the returned
     * builder can be changed without touching prototype.
     */
    public static ChatMessageBuilder newBuilderFrom(ChatMessage5 prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }


    public static ChatMessageBuilder newBuilder() {
        return (ChatMessageBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static ChatMessage5 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ChatMessage5> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }


    /**
     * Never returns null: an absent payload is reported as the ChunkData default instance, so
     * callers cannot use null to tell whether field 2 was set.
     */
    public final ChunkData getData() {
        return data_ == null ? ChunkData.getDefaultInstance() : data_;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ChatMessage5();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // After this, put calls on either map fail, which is why every writer checks
                // isMutable and copies first.
                this.extra_.makeImmutable();
                interExtra_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new ChatMessageBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ChatMessage5 other = (ChatMessage5) arg1;
                // The boolean arguments tell the visitor whether each side holds a value: a
                // non-empty string or a non-zero time counts as set, matching the conditions used
                // when writing.
                id_ = visitor.visitString(!id_.isEmpty(), id_,
                        !other.id_.isEmpty(), other.id_);
                // Unlike the scalar fields, the payload is passed as a whole message so the
                // visitor can combine the two payloads instead of picking one.
                data_ = (ChunkData) visitor.visitMessage(data_, other.data_);
                time_ = visitor.visitLong(time_ != 0, time_,
                        other.time_ != 0, other.time_);
                fr_ = visitor.visitString(!fr_.isEmpty(), fr_,
                        !other.fr_.isEmpty(), other.fr_);
                to_ = visitor.visitString(!to_.isEmpty(), to_,
                        !other.to_.isEmpty(), other.to_);
                extra_ = visitor.visitMap(extra_, other.extra_);
                interExtra_ = visitor.visitMap(interExtra_, other.interExtra_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag packs the field number and wire type as (field << 3) | type; a
                        // tag of 0 means the input is exhausted.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 10 = (1 << 3) | 2, field 1 sent length-delimited; the bytes must be
                            // valid UTF-8 or the read throws.
                            case 10: {
                                id_ = input.readStringRequireUtf8();

                                break;
                            }
                            // 18 = (2 << 3) | 2, the embedded payload message.
                            case 18: {
                                ChunkData.Builder subBuilder = null;
                                // If field 2 appears more than once, the later copy is merged into
                                // the earlier one instead of replacing it, as protobuf requires
                                // for repeated embedded messages.
                                if (data_ != null) {
                                    subBuilder = data_.toBuilder();
                                }
                                data_ = input.readMessage(ChunkData.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(data_);
                                    data_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // 24 = (3 << 3) | 0, a varint; a later occurrence simply overwrites
                            // the earlier time.
                            case 24: {
                                time_ = input.readInt64();

                                break;
                            }
                            // 34 = (4 << 3) | 2, the sender string.
                            case 34: {
                                fr_ = input.readStringRequireUtf8();

                                break;
                            }
                            // 42 = (5 << 3) | 2, the receiver string.
                            case 42: {
                                to_ = input.readStringRequireUtf8();

                                break;
                            }
                            // 802 = (100 << 3) | 2. Each occurrence carries one key/value entry,
                            // so the map is made mutable first because it may still be the frozen
                            // shared empty map.
                            case 802: {
                                if (!this.extra_.isMutable()) {
                                    this.extra_ = this.extra_.mutableCopy();
                                }
                                ExtraEntryHolder.defaultEntry.parseInto(this.extra_, input, extensionRegistry);
                                break;
                            }
                            // 810 = (101 << 3) | 2, one entry of the second map, handled the same
                            // way as field 100.
                            case 810: {
                                if (!interExtra_.isMutable()) {
                                    interExtra_ = interExtra_.mutableCopy();
                                }
                                InterExtraEntryHolder.defaultEntry.parseInto(interExtra_, input, extensionRegistry);
                                break;
                            }
                            default: {
                                // Unknown fields are skipped and dropped, not kept; skipField
                                // returns false on an end-group tag, which also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message rides on the exception, so a caller can still
                        // reach whatever fields were read before the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are turned into the protobuf exception type so that
                        // both failures reach the caller in the same form.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The parser is created lazily once; the second null check inside the lock stops
                // two threads that both saw null from each building one.
                if (PARSER == null) {
                    synchronized (ChatMessage5.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final int getSerializedSize() {
        // memoizedSerializedSize starts at -1; the first call stores the sum so later calls return
        // it without walking the fields again.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Example: an id of "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
        if (!id_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, id_);
        }
        if (data_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getData());
        }
        // Example: a time of 5 costs 1 tag byte and 1 varint byte, 2 in all; a negative time is
        // encoded as a 10-byte varint, 11 with its tag.
        if (time_ != 0) {
            size += CodedOutputStream.computeInt64Size(3, time_);
        }
        if (!fr_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, fr_);
        }
        if (!to_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, to_);
        }
        // Each map entry is framed as its own embedded key/value message under field 100, so an
        // empty map adds nothing.
        for (Map.Entry<String, String> entry : extra_.entrySet()) {
            size += ExtraEntryHolder.defaultEntry.computeMessageSize(100, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : interExtra_.entrySet()) {
            size += InterExtraEntryHolder.defaultEntry.computeMessageSize(101, entry.getKey(), entry.getValue());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Must keep the same field order and the same skip conditions as getSerializedSize, or the
     * precomputed size and the actual output disagree.
     */
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (!id_.isEmpty()) {
            output.writeString(1, id_);
        }
        if (data_ != null) {
            output.writeMessage(2, getData());
        }
        if (time_ != 0) {
            output.writeInt64(3, time_);
        }
        if (!fr_.isEmpty()) {
            output.writeString(4, fr_);
        }
        if (!to_.isEmpty()) {
            output.writeString(5, to_);
        }
        for (Map.Entry<String, String> entry : extra_.entrySet()) {
            ExtraEntryHolder.defaultEntry.serializeTo(output, 100, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : interExtra_.entrySet()) {
            InterExtraEntryHolder.defaultEntry.serializeTo(output, 101, entry.getKey(), entry.getValue());
        }
    }

    // Map entry used to read and write the extra field.
    public static final class ExtraEntryHolder {
        /**
         * One immutable entry prototype shared by parsing, size computation and writing; key and
         * value both use the string wire type.
         */
        static final MapEntryLite<String, String> defaultEntry =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");
    }

    // Map entry used to read and write the interExtra field.
    public static final class InterExtraEntryHolder {
        /**
         * Same shape as the extra entry, used only for field 101.
         */
        static final MapEntryLite<String, String> defaultEntry =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");
    }

    /**
     * Each mutator calls copyOnWrite before touching instance, so messages already returned by
     * build are not changed by later calls.
     */
    public static final class ChatMessageBuilder extends GeneratedMessageLite.Builder<ChatMessage5, ChatMessageBuilder> implements ChatMessageOrBuilder5 {
        private ChatMessageBuilder() {
            // The builder starts out holding the frozen default instance and copies it on the
            // first write.
            super(DEFAULT_INSTANCE);
        }

        public final ChatMessageBuilder setTime(long value) {
            // Time has no null case, so no check follows; 0 is a legal value but is treated as
            // unset and not written.
            copyOnWrite();
            instance.time_ = value;
            return this;
        }

        public final ChatMessageBuilder setData(ChunkData data) {
            copyOnWrite();
            // The check runs after copyOnWrite, so a null argument still leaves the builder with
            // its own copy but unchanged field values.
            if (data == null) {
                throw new NullPointerException();
            }
            instance.data_ = data;
            return this;
        }

        public final ChatMessageBuilder setId(String value) {
            copyOnWrite();
            if (value == null) {
                throw new NullPointerException();
            }
            instance.id_ = value;
            return this;
        }


        public final ChatMessageBuilder putInterExtra(String key, String value) {
            copyOnWrite();
            // The map may be the frozen shared empty map or one shared with a built message, so a
            // mutable copy is taken before the first insert.
            if (!instance.interExtra_.isMutable()) {
                instance.interExtra_ = instance.interExtra_.mutableCopy();
            }
            // A duplicate key replaces the value stored earlier for that key.
            instance.interExtra_.put(key, value);
            return this;
        }

        public final ChatMessageBuilder putAllInterExtra(Map<String, String> values) {
            copyOnWrite();
            if (!instance.interExtra_.isMutable()) {
                instance.interExtra_ = instance.interExtra_.mutableCopy();
            }
            // Every entry of values is copied in, and keys already present are overwritten.
            instance.interExtra_.putAll(values);
            return this;
        }


        public final Map<String, String> getInterExtra() {
            // Returns a read-only view of the builder's current map; changes must go through
            // putInterExtra or putAllInterExtra.
            return Collections.unmodifiableMap(Collections.unmodifiableMap(((ChatMessage5) instance).interExtra_));
        }

        public final ChatMessageBuilder setFrom(String from) {
            copyOnWrite();
            if (from == null) {
                throw new NullPointerException();
            }
            // The sender is stored in fr_, which is written as field 4.
            instance.fr_ = from;
            return this;
        }

        public final ChatMessageBuilder setTo(String to) {
            copyOnWrite();
            if (to == null) {
                throw new NullPointerException();
            }
            instance.to_ = to;
            return this;
        }
    }

}
