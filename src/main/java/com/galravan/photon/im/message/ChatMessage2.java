/*
 * Protocol-buffer lite message with a seven-way oneof body held in data_ and tagged by dataCase_,
 * plus id, time, fr and to scalars and two string-to-string maps, extra and interExtra. The lite
 * runtime drives every operation through dynamicMethod: it creates instances and builders, freezes
 * the maps, merges through a visitor, parses from a CodedInputStream and hands out a lazily
 * created parser. Builder edits a private instance after copyOnWrite and writes its fields
 * directly. getSerializedSize caches its sum, and writeTo emits the same fields under the same
 * conditions. Default values are not written: an empty string, a zero time, no oneof case or an
 * empty map.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class ChatMessage2 extends GeneratedMessageLite<ChatMessage2, ChatMessage2.Builder> implements ChatMessageOrBuilder2 {
    /**
     * Wire field numbers. A parsing tag is the number shifted left three bits, ORed with the wire
     * type. So IMAGE 3 with length-delimited type 2 gives tag 26, and TIME 52 with varint type 0
     * gives tag 416.
     */
    public static final int AUDIO_FIELD_NUMBER = 4;
    public static final int EXTRA_FIELD_NUMBER = 100;
    public static final int FILE_FIELD_NUMBER = 6;
    public static final int FR_FIELD_NUMBER = 53;
    public static final int ID_FIELD_NUMBER = 51;
    public static final int IMAGE_FIELD_NUMBER = 3;
    public static final int INTEREXTRA_FIELD_NUMBER = 101;
    public static final int LOCATION_FIELD_NUMBER = 7;
    /**
     * Built on the first GET_PARSER request. It is volatile so the double-checked lock in
     * dynamicMethod publishes a fully built parser to other threads.
     */
    private static volatile Parser<ChatMessage2> PARSER = null;
    public static final int RAW_FIELD_NUMBER = 1;
    public static final int TEXT_FIELD_NUMBER = 2;
    public static final int TIME_FIELD_NUMBER = 52;
    public static final int TO_FIELD_NUMBER = 54;
    public static final int VIDEO_FIELD_NUMBER = 5;
    /**
     * Shared prototype that newBuilder and parser start from. The static block below freezes it.
     */
    private static final ChatMessage2 DEFAULT_INSTANCE = new ChatMessage2();
    /**
     * Presence bits. In this class they are only combined by OR during a merge.
     */
    private int bitField0;
    // Field number of the oneof member held in data_, 0 when none is set.
    public int dataCase_ = 0;
    /**
     * The oneof member object. Its type follows dataCase_: 1 ChunkData, 2 TextMessage, 3
     * ImageBody, 4 AudioMessage, 5 VideoMessage, 6 FileInfo, 7 LocationInfo. It is only read
     * through casts guarded by that case.
     */
    public Object data_;
    /**
     * Starts as the shared empty map field, which is immutable, so every writer first swaps in
     * mutableCopy().
     */
    public MapFieldLite<String, String> extra_ = MapFieldLite.emptyMapField();
    public String fr_ = "";
    public String id_ = "";
    public MapFieldLite<String, String> interExtra_ = MapFieldLite.emptyMapField();
    /**
     * Zero counts as unset: it is neither written nor treated as present when merging.
     */
    public long time_;
    public String to_ = "";

    /**
     * Names the oneof cases by their field numbers, with DATA_NOT_SET standing for 0.
     */
    public enum DataCase implements Internal.EnumLite {
        RAW(1),
        TEXT(2),
        IMAGE(3),
        AUDIO(4),
        VIDEO(5),
        FILE(6),
        LOCATION(7),
        DATA_NOT_SET(0);
        
        private final int number;

        /**
         * Maps a field number to its case; for example, 5 gives VIDEO. Any number outside 0 to 7
         * gives null.
         */
        public static DataCase forNumber(int value) {
            switch (value) {
                case 0:
                    return DATA_NOT_SET;
                case 1:
                    return RAW;
                case 2:
                    return TEXT;
                case 3:
                    return IMAGE;
                case 4:
                    return AUDIO;
                case 5:
                    return VIDEO;
                case 6:
                    return FILE;
                case 7:
                    return LOCATION;
                default:
                    return null;
            }
        }

        private DataCase(int value) {
            this.number = value;
        }

        @Override
        public final int getNumber() {
            return this.number;
        }
    }

    /**
     * Private, so code outside this class gets instances through getDefaultInstance, builders or
     * parsing.
     */
    private ChatMessage2() {
    }

    /**
     * Single entry point the lite runtime calls for each operation. For VISIT, arg0 and arg1 carry
     * the visitor and the other message; for MERGE_FROM_STREAM they carry the input stream and the
     * extension registry. Cases that break fall through to the final return of DEFAULT_INSTANCE.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        boolean sameCase;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ChatMessage2();
            // A non-null result reports the message as initialized; no field is checked.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Freezes both maps so the instance can be shared. Later writers must copy the maps
            // before changing them.
            case MAKE_IMMUTABLE:
                this.extra_.makeImmutable();
                this.interExtra_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder((byte) 0);
            // Field-by-field merge or comparison, depending on the visitor. Each scalar passes a
            // presence flag that treats an empty string or zero as absent. So with the merge
            // visitor, a non-empty value from other replaces this one, and an empty value leaves
            // this one in place.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ChatMessage2 other = (ChatMessage2) arg1;
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                long time = this.time_;
                boolean hasTime = time != 0;
                long otherTime = other.time_;
                // For example, merging an other whose time is 0 keeps this time, while an other
                // time of 5 replaces it.
                this.time_ = visitor.visitLong(hasTime, time, otherTime != 0, otherTime);
                this.fr_ = visitor.visitString(!this.fr_.isEmpty(), this.fr_, !other.fr_.isEmpty(), other.fr_);
                this.to_ = visitor.visitString(!this.to_.isEmpty(), this.to_, !other.to_.isEmpty(), other.to_);
                // With the merge visitor, other's entries are added to this map, and its values
                // win on equal keys.
                this.extra_ = visitor.visitMap(this.extra_, other.extra_);
                this.interExtra_ = visitor.visitMap(this.interExtra_, other.interExtra_);
                boolean caseSet = false;
                // Dispatches on other's case. sameCase tells the visitor whether both sides hold
                // the same member, so a merge can combine the two bodies instead of replacing this
                // one.
                switch (DataCase.forNumber(other.dataCase_)) {
                    case RAW:
                        if (this.dataCase_ == 1) {
                            sameCase = true;
                        } else {
                            sameCase = false;
                        }
                        this.data_ = visitor.visitOneofMessage(sameCase, this.data_, other.data_);
                        break;
                    case TEXT:
                        if (this.dataCase_ == 2) {
                            sameCase = true;
                        } else {
                            sameCase = false;
                        }
                        this.data_ = visitor.visitOneofMessage(sameCase, this.data_, other.data_);
                        break;
                    case IMAGE:
                        if (this.dataCase_ == 3) {
                            sameCase = true;
                        } else {
                            sameCase = false;
                        }
                        this.data_ = visitor.visitOneofMessage(sameCase, this.data_, other.data_);
                        break;
                    case AUDIO:
                        if (this.dataCase_ == 4) {
                            sameCase = true;
                        } else {
                            sameCase = false;
                        }
                        this.data_ = visitor.visitOneofMessage(sameCase, this.data_, other.data_);
                        break;
                    case VIDEO:
                        if (this.dataCase_ == 5) {
                            sameCase = true;
                        } else {
                            sameCase = false;
                        }
                        this.data_ = visitor.visitOneofMessage(sameCase, this.data_, other.data_);
                        break;
                    case FILE:
                        if (this.dataCase_ == 6) {
                            sameCase = true;
                        } else {
                            sameCase = false;
                        }
                        this.data_ = visitor.visitOneofMessage(sameCase, this.data_, other.data_);
                        break;
                    case LOCATION:
                        if (this.dataCase_ == 7) {
                            sameCase = true;
                        } else {
                            sameCase = false;
                        }
                        this.data_ = visitor.visitOneofMessage(sameCase, this.data_, other.data_);
                        break;
                    // When other has no body, the visitor only learns whether this side has a case
                    // set.
                    case DATA_NOT_SET:
                        if (this.dataCase_ != 0) {
                            caseSet = true;
                        }
                        visitor.visitOneofNotSet(caseSet);
                        break;
                }
                // Only a real merge takes over the other message's oneof case and presence bits.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // A zero case on the other side keeps this side's case. For example, merging
                    // an other with no body into a message with case 2 leaves dataCase_ at 2.
                    int otherCase = other.dataCase_;
                    if (otherCase != 0) {
                        this.dataCase_ = otherCase;
                    }
                    this.bitField0 |= other.bitField0;
                }
                return this;
            // Reads fields until the input ends. For a oneof member, an existing body of the same
            // case is merged with the newly parsed one, so two occurrences of field 2 combine. A
            // different case simply replaces data_ and dataCase_.
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // readTag returns 0 at the end of the input, which ends the loop.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            ChunkData.Builder subBuilder = null;
                            // The old body is captured before data_ is overwritten below; without
                            // this capture, its fields would be lost instead of merged.
                            if (this.dataCase_ == 1) {
                                subBuilder = ((ChunkData) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(ChunkData.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom((ChunkData) this.data_);
                                // buildPartial keeps the merged body without an initialization
                                // check.
                                this.data_ = subBuilder.buildPartial();
                            }
                            this.dataCase_ = 1;
                        } else if (tag == 18) {
                            TextMessage.Builder subBuilder2 = null;
                            if (this.dataCase_ == 2) {
                                subBuilder2 = ((TextMessage) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(TextMessage.parser(), extensionRegistry);
                            if (subBuilder2 != null) {
                                subBuilder2.mergeFrom((TextMessage) this.data_);
                                this.data_ = subBuilder2.buildPartial();
                            }
                            this.dataCase_ = 2;
                        } else if (tag == 26) {
                            ImageBody.Builder subBuilder3 = null;
                            if (this.dataCase_ == 3) {
                                subBuilder3 = ((ImageBody) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(ImageBody.parser(), extensionRegistry);
                            if (subBuilder3 != null) {
                                subBuilder3.mergeFrom((ImageBody) this.data_);
                                this.data_ = subBuilder3.buildPartial();
                            }
                            this.dataCase_ = 3;
                        } else if (tag == 34) {
                            AudioMessage.Builder subBuilder4 = null;
                            if (this.dataCase_ == 4) {
                                subBuilder4 = ((AudioMessage) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(AudioMessage.parser(), extensionRegistry);
                            if (subBuilder4 != null) {
                                subBuilder4.mergeFrom((AudioMessage) this.data_);
                                this.data_ = subBuilder4.buildPartial();
                            }
                            this.dataCase_ = 4;
                        } else if (tag == 42) {
                            VideoMessage.Builder subBuilder5 = null;
                            if (this.dataCase_ == 5) {
                                subBuilder5 = ((VideoMessage) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(VideoMessage.parser(), extensionRegistry);
                            if (subBuilder5 != null) {
                                subBuilder5.mergeFrom((VideoMessage) this.data_);
                                this.data_ = subBuilder5.buildPartial();
                            }
                            this.dataCase_ = 5;
                        } else if (tag == 50) {
                            FileInfo.Builder subBuilder6 = null;
                            if (this.dataCase_ == 6) {
                                subBuilder6 = ((FileInfo) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(FileInfo.parser(), extensionRegistry);
                            if (subBuilder6 != null) {
                                subBuilder6.mergeFrom((FileInfo) this.data_);
                                this.data_ = subBuilder6.buildPartial();
                            }
                            this.dataCase_ = 6;
                        } else if (tag == 58) {
                            LocationInfo.Builder subBuilder7 = null;
                            if (this.dataCase_ == 7) {
                                subBuilder7 = ((LocationInfo) this.data_).toBuilder();
                            }
                            this.data_ = input.readMessage(LocationInfo.getParser(), extensionRegistry);
                            if (subBuilder7 != null) {
                                subBuilder7.mergeFrom((LocationInfo) this.data_);
                                this.data_ = subBuilder7.buildPartial();
                            }
                            this.dataCase_ = 7;
                        } else if (tag == 802) {
                            if (!this.extra_.isMutable()) {
                                this.extra_ = this.extra_.mutableCopy();
                            }
                            // Reads one length-delimited entry and puts it. A later entry with the
                            // same key overwrites an earlier one.
                            ExtraDefaultEntry.defaultEntry.parseInto(this.extra_, input, extensionRegistry);
                        } else if (tag == 810) {
                            if (!this.interExtra_.isMutable()) {
                                this.interExtra_ = this.interExtra_.mutableCopy();
                            }
                            InterExtraDefaultEntry.defaultEntry.parseInto(this.interExtra_, input, extensionRegistry);
                        } else if (tag == 410) {
                            this.id_ = input.readStringRequireUtf8();
                        } else if (tag == 416) {
                            this.time_ = input.readInt64();
                        } else if (tag == 426) {
                            this.fr_ = input.readStringRequireUtf8();
                        } else if (tag == 434) {
                            this.to_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            // Breaks to the shared return of DEFAULT_INSTANCE below.
            case GET_DEFAULT_INSTANCE:
                break;
            // Double-checked locking: the outer unsynchronized read keeps later calls cheap, and
            // the second check inside the lock stops two threads from each building a parser.
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ChatMessage2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            // Any other runtime operation is rejected.
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
    }

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already assigned when
        // this freezes its maps.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns a builder over the shared prototype. The prototype itself is not edited.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges the set fields of prototype into a fresh builder, following the merge rules in VISIT.
     */
    public static Builder newBuilder(ChatMessage2 prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static ChatMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser that GET_PARSER creates once and caches.
     */
    public static Parser<ChatMessage2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Mutable front end for the message. Each setter calls copyOnWrite first, so a message already
     * returned by build is not changed by later edits, and then writes the instance's fields
     * directly.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ChatMessage2, Builder> implements ChatMessageOrBuilder2 {
        private Builder() {
            super(ChatMessage2.DEFAULT_INSTANCE);
        }

        /**
         * Used by NEW_BUILDER. The byte argument only selects this overload and is ignored.
         */
        Builder(byte ignored) {
            this();
        }

        /**
         * Setting zero makes the time unset, since getSerializedSize and writeTo skip it.
         */
        public final Builder setTime(long time) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            chatMessage2.time_ = time;
            return this;
        }

        /**
         * Setting any oneof member replaces whatever body was set before, because data_ and
         * dataCase_ hold a single member. A null argument raises NullPointerException through
         * throw null.
         */
        public final Builder setFile(FileInfo fileInfo) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (fileInfo != null) {
                chatMessage2.data_ = fileInfo;
                chatMessage2.dataCase_ = 6;
                return this;
            }
            throw null;
        }

        /**
         * Puts the image in the oneof under case 3, replacing any other body. A null argument
         * raises NullPointerException.
         */
        public final Builder setImage(ImageBody imageBody) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (imageBody != null) {
                chatMessage2.data_ = imageBody;
                chatMessage2.dataCase_ = 3;
                return this;
            }
            throw null;
        }

        /**
         * Puts the location in the oneof under case 7, replacing any other body. A null argument
         * raises NullPointerException.
         */
        public final Builder setLocation(LocationInfo locationInfo) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (locationInfo != null) {
                chatMessage2.data_ = locationInfo;
                chatMessage2.dataCase_ = 7;
                return this;
            }
            throw null;
        }

        /**
         * Puts the chunk in the oneof under case 1, replacing any other body. A null argument
         * raises NullPointerException.
         */
        public final Builder setRaw(ChunkData chunkData) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (chunkData != null) {
                chatMessage2.data_ = chunkData;
                chatMessage2.dataCase_ = 1;
                return this;
            }
            throw null;
        }

        /**
         * Puts the text in the oneof under case 2, replacing any other body. A null argument
         * raises NullPointerException.
         */
        public final Builder setText(TextMessage textMessage) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (textMessage != null) {
                chatMessage2.data_ = textMessage;
                chatMessage2.dataCase_ = 2;
                return this;
            }
            throw null;
        }

        /**
         * Puts the audio in the oneof under case 4, replacing any other body. A null argument
         * raises NullPointerException.
         */
        public final Builder setAudio(AudioMessage audioMessage) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (audioMessage != null) {
                chatMessage2.data_ = audioMessage;
                chatMessage2.dataCase_ = 4;
                return this;
            }
            throw null;
        }

        /**
         * Puts the video in the oneof under case 5, replacing any other body. A null argument
         * raises NullPointerException.
         */
        public final Builder setVideo(VideoMessage videoMessage) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (videoMessage != null) {
                chatMessage2.data_ = videoMessage;
                chatMessage2.dataCase_ = 5;
                return this;
            }
            throw null;
        }

        /**
         * An empty id counts as unset and is not written. A null argument raises
         * NullPointerException.
         */
        public final Builder setId(String str) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (str != null) {
                chatMessage2.id_ = str;
                return this;
            }
            throw null;
        }

        /**
         * The map may still be the shared or frozen one, so it is replaced by a mutable copy
         * before the put. An existing key has its value overwritten.
         */
        public final Builder putInterExtra(String key, String value) {
            copyOnWrite();
            MapFieldLite<String, String> mapFieldLite = this.instance.interExtra_;
            if (!this.instance.interExtra_.isMutable()) {
                this.instance.interExtra_ = mapFieldLite.mutableCopy();
                mapFieldLite = this.instance.interExtra_;
            }
            mapFieldLite.put(key, value);
            return this;
        }

        /**
         * Copies every pair of map into extra_, overwriting values under keys that are already
         * there.
         */
        public final Builder putAllExtra(Map<String, String> map) {
            copyOnWrite();
            MapFieldLite<String, String> fieldMap = this.instance.extra_;
            if (!this.instance.extra_.isMutable()) {
                this.instance.extra_ = fieldMap.mutableCopy();
                fieldMap = this.instance.extra_;
            }
            fieldMap.putAll(map);
            return this;
        }

        /**
         * Returns a read-only view of the current instance's map. No copyOnWrite is needed because
         * nothing is written.
         */
        public final Map<String, String> getInterExtraMap() {
            return Collections.unmodifiableMap(Collections.unmodifiableMap(((ChatMessage2) this.instance).interExtra_));
        }

        /**
         * An empty value counts as unset and is not written. A null argument raises
         * NullPointerException.
         */
        public final Builder setFr(String str) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (str != null) {
                chatMessage2.fr_ = str;
                return this;
            }
            throw null;
        }

        /**
         * Uses the same copy-then-putAll steps as putAllExtra, applied to interExtra_.
         */
        public final Builder putAllInterExtra(Map<String, String> map) {
            copyOnWrite();
            MapFieldLite<String, String> fieldMap = this.instance.interExtra_;
            if (!this.instance.interExtra_.isMutable()) {
                this.instance.interExtra_ = fieldMap.mutableCopy();
                fieldMap = this.instance.interExtra_;
            }
            fieldMap.putAll(map);
            return this;
        }

        /**
         * An empty value counts as unset and is not written. A null argument raises
         * NullPointerException.
         */
        public final Builder setTo(String str) {
            copyOnWrite();
            ChatMessage2 chatMessage2 = this.instance;
            if (str != null) {
                chatMessage2.to_ = str;
                return this;
            }
            throw null;
        }
    }

    /**
     * Entry template for field 100, with a string key and value that each default to "". Parsing,
     * sizing and writing of extra_ all go through it.
     */
    public static final class ExtraDefaultEntry {
        static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    /**
     * Entry template for field 101, used in the same way for interExtra_.
     */
    public static final class InterExtraDefaultEntry {
        static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    /**
     * Sums the encoded size of every set field and caches the total in memoizedSerializedSize,
     * where -1 means not yet computed. Example: an id of "ab" costs 5 bytes, made of two bytes for
     * tag 410 as a varint, one length byte and two data bytes.
     */
    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int total = 0;
        // dataCase_ holds one value, so at most one of these seven checks adds bytes.
        if (this.dataCase_ == 1) {
            total = 0 + CodedOutputStream.computeMessageSize(1, (ChunkData) this.data_);
        }
        if (this.dataCase_ == 2) {
            total += CodedOutputStream.computeMessageSize(2, (TextMessage) this.data_);
        }
        if (this.dataCase_ == 3) {
            total += CodedOutputStream.computeMessageSize(3, (ImageBody) this.data_);
        }
        if (this.dataCase_ == 4) {
            total += CodedOutputStream.computeMessageSize(4, (AudioMessage) this.data_);
        }
        if (this.dataCase_ == 5) {
            total += CodedOutputStream.computeMessageSize(5, (VideoMessage) this.data_);
        }
        if (this.dataCase_ == 6) {
            total += CodedOutputStream.computeMessageSize(6, (FileInfo) this.data_);
        }
        if (this.dataCase_ == 7) {
            total += CodedOutputStream.computeMessageSize(7, (LocationInfo) this.data_);
        }
        if (!this.id_.isEmpty()) {
            total += CodedOutputStream.computeStringSize(51, this.id_);
        }
        long time = this.time_;
        // A zero time is skipped. A negative time encodes as a ten-byte varint, because int64 is
        // not zigzag-encoded.
        if (time != 0) {
            total += CodedOutputStream.computeInt64Size(52, time);
        }
        if (!this.fr_.isEmpty()) {
            total += CodedOutputStream.computeStringSize(53, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            total += CodedOutputStream.computeStringSize(54, this.to_);
        }
        // Each pair is sized as a nested entry message under field 100, including its tag and
        // length prefix.
        for (Map.Entry<String, String> entry : this.extra_.entrySet()) {
            total += ExtraDefaultEntry.defaultEntry.computeMessageSize(100, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry2 : this.interExtra_.entrySet()) {
            total += InterExtraDefaultEntry.defaultEntry.computeMessageSize(101, entry2.getKey(), entry2.getValue());
        }
        // Later calls return this cached total without walking the fields again.
        this.memoizedSerializedSize = total;
        return total;
    }

    /**
     * Writes the same fields under the same conditions as getSerializedSize, so the bytes written
     * match the cached size. Fields go out in ascending number order: 1 to 7, then 51 to 54, then
     * 100 and 101.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Only the member matching dataCase_ is written, cast to its own type.
        if (this.dataCase_ == 1) {
            output.writeMessage(1, (ChunkData) this.data_);
        }
        if (this.dataCase_ == 2) {
            output.writeMessage(2, (TextMessage) this.data_);
        }
        if (this.dataCase_ == 3) {
            output.writeMessage(3, (ImageBody) this.data_);
        }
        if (this.dataCase_ == 4) {
            output.writeMessage(4, (AudioMessage) this.data_);
        }
        if (this.dataCase_ == 5) {
            output.writeMessage(5, (VideoMessage) this.data_);
        }
        if (this.dataCase_ == 6) {
            output.writeMessage(6, (FileInfo) this.data_);
        }
        if (this.dataCase_ == 7) {
            output.writeMessage(7, (LocationInfo) this.data_);
        }
        if (!this.id_.isEmpty()) {
            output.writeString(51, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            output.writeInt64(52, time);
        }
        if (!this.fr_.isEmpty()) {
            output.writeString(53, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            output.writeString(54, this.to_);
        }
        // Writes one entry message per pair, in the order of the map's entry set.
        for (Map.Entry<String, String> entry : this.extra_.entrySet()) {
            ExtraDefaultEntry.defaultEntry.serializeTo(output, 100, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry2 : this.interExtra_.entrySet()) {
            InterExtraDefaultEntry.defaultEntry.serializeTo(output, 101, entry2.getKey(), entry2.getValue());
        }
    }
}
