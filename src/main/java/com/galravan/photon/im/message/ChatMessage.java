/*
 * Holds one chat message in protobuf lite form: routing fields (id, time, fr, to, a mention type
 * and list), two string-to-string maps, and at most one payload chosen from seven message kinds.
 * The payload is stored in data_ and tagged by dataCase_. Instances come either from the Builder,
 * which copies the shared frozen default on its first write, or from the parser, which drives the
 * MERGE_FROM_STREAM loop in dynamicMethod. getSerializedSize and writeTo walk the fields in the
 * same order and skip the same default values, so the size they report must stay in step with the
 * bytes written. Merging another message goes through the VISIT branch with the library's merge
 * visitor.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.AbstractMessageLite;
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

/**
 * The lite base class routes new-instance, builder, merge, parse and parser requests through
 * dynamicMethod rather than through separate overrides.
 */
public final class ChatMessage extends GeneratedMessageLite<ChatMessage, ChatMessage.Builder> implements ChatMessageOrBuilder {
    /**
     * These are the field numbers used on the wire: the payload kinds use 1 to 7, the routing
     * fields 51 to 56 and the maps 100 and 101. The tag literals in the parse switch are these
     * numbers shifted left by three, plus a wire type.
     */
    public static final int ATLIST_FIELD_NUMBER = 56;
    public static final int ATTYPE_FIELD_NUMBER = 55;
    public static final int AUDIO_FIELD_NUMBER = 4;
    /**
     * This single frozen instance is returned for GET_DEFAULT_INSTANCE, and every builder starts
     * from it.
     */
    private static final ChatMessage DEFAULT_INSTANCE;
    public static final int EXTRA_FIELD_NUMBER = 100;
    public static final int FILE_FIELD_NUMBER = 6;
    public static final int FR_FIELD_NUMBER = 53;
    public static final int ID_FIELD_NUMBER = 51;
    public static final int IMAGE_FIELD_NUMBER = 3;
    public static final int INTEREXTRA_FIELD_NUMBER = 101;
    public static final int LOCATION_FIELD_NUMBER = 7;
    /**
     * Created lazily in GET_PARSER; it is volatile so that the double-checked locking there
     * publishes a fully built parser.
     */
    private static volatile Parser<ChatMessage> PARSER = null;
    public static final int RAW_FIELD_NUMBER = 1;
    public static final int TEXT_FIELD_NUMBER = 2;
    public static final int TIME_FIELD_NUMBER = 52;
    public static final int TO_FIELD_NUMBER = 54;
    public static final int VIDEO_FIELD_NUMBER = 5;
    /**
     * Keeps the raw enum number rather than an AtType, so a number read from the wire that AtType
     * does not know is still kept and written back out.
     */
    public int atType_;
    /**
     * Only the merge path of VISIT touches this, ORing in the other message's bits.
     */
    private int bitField0_;
    /**
     * The runtime type must match dataCase_, because writeTo and getSerializedSize cast data_
     * based on the case alone.
     */
    public Object data_;
    public long time_;
    /**
     * A value of 0 means no payload; 1 to 7 are the payload's field number, as in DataCase.
     */
    public int dataCase_ = 0;
    /**
     * Starts as the shared empty map field, so anything that writes to it must first take a
     * mutable copy, as the parse loop and the builder do.
     */
    public MapFieldLite<String, String> extra_ = MapFieldLite.emptyMapField();
    public MapFieldLite<String, String> interExtra_ = MapFieldLite.emptyMapField();
    public String id_ = "";
    public String fr_ = "";
    public String to_ = "";
    /**
     * Starts as the shared empty list; the parse loop and addAllAtList copy it before adding.
     */
    public Internal.ProtobufList<String> atList_ = emptyProtobufList();

    static {
        // Freezing the default's list and maps keeps holders of the shared default from changing
        // it; builders and the parser copy before they write.
        ChatMessage defaultInstance = new ChatMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    private ChatMessage() {
    }

    /**
     * The builder's instance is the shared default until its first setter makes a private copy.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges the argument into a fresh builder through the merge visitor: nonempty scalars
     * overwrite, list entries are appended and map entries are put.
     */
    public static Builder newBuilder(ChatMessage chatMessage) {
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(chatMessage);
    }

    public static ChatMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ChatMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Single entry point for every generated operation; obj and obj2 mean different things per
     * case, namely the visitor and the other message for VISIT, and the input stream and extension
     * registry for MERGE_FROM_STREAM.
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        boolean isImage;
        boolean isText;
        boolean hasAtType = false;
        boolean hasTime = false;
        // flag has two roles: in VISIT it marks that both messages hold the same payload kind, and
        // in MERGE_FROM_STREAM it marks the end of input.
        boolean flag = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ChatMessage();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the containers so that a built message's list and maps reject later
                // writes.
                this.atList_.makeImmutable();
                this.extra_.makeImmutable();
                this.interExtra_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder((byte) 0);
            case VISIT:
                Visitor visitor = (Visitor) obj;
                ChatMessage chatMessage = (ChatMessage) obj2;
                // For strings, presence means nonempty. With the merge visitor the other value
                // replaces this one only when it is nonempty, so merging an id of "" into "a"
                // keeps "a".
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !chatMessage.id_.isEmpty(), chatMessage.id_);
                // For proto3 scalars, presence is inferred from a nonzero value, so a time of 0 or
                // an atType of 0 counts as unset and never overwrites during a merge.
                long time = this.time_;
                if (time != 0) {
                    hasTime = true;
                }
                this.time_ = visitor.visitLong(hasTime, time, chatMessage.time_ != 0, chatMessage.time_);
                this.fr_ = visitor.visitString(!this.fr_.isEmpty(), this.fr_, !chatMessage.fr_.isEmpty(), chatMessage.fr_);
                this.to_ = visitor.visitString(!this.to_.isEmpty(), this.to_, !chatMessage.to_.isEmpty(), chatMessage.to_);
                int atType = this.atType_;
                if (atType != 0) {
                    hasAtType = true;
                }
                this.atType_ = visitor.visitInt(hasAtType, atType, chatMessage.atType_ != 0, chatMessage.atType_);
                // With the merge visitor, the other message's list entries are appended after this
                // one's, and its map entries are put in, winning on equal keys.
                this.atList_ = visitor.visitList(this.atList_, chatMessage.atList_);
                this.extra_ = visitor.visitMap(this.extra_, chatMessage.extra_);
                this.interExtra_ = visitor.visitMap(this.interExtra_, chatMessage.interExtra_);
                // The payload is handled according to the other message's case. The boolean passed
                // in says whether this message already holds the same kind, which decides whether
                // the two payloads are combined or the other's is taken.
                DataCase dataCase = DataCase.forNumber(chatMessage.dataCase_);
                switch (dataCase) {
                    case RAW:
                        if (this.dataCase_ == 1) {
                            flag = true;
                        }
                        this.data_ = visitor.visitOneofMessage(flag, this.data_, chatMessage.data_);
                        break;
                    case TEXT:
                        if (this.dataCase_ == 2) {
                            isText = true;
                        } else {
                            isText = false;
                        }
                        this.data_ = visitor.visitOneofMessage(isText, this.data_, chatMessage.data_);
                        break;
                    case IMAGE:
                        if (this.dataCase_ == 3) {
                            isImage = true;
                        } else {
                            isImage = false;
                        }
                        this.data_ = visitor.visitOneofMessage(isImage, this.data_, chatMessage.data_);
                        break;
                    case AUDIO:
                        if (this.dataCase_ == 4) {
                            flag = true;
                        }
                        this.data_ = visitor.visitOneofMessage(flag, this.data_, chatMessage.data_);
                        break;
                    case VIDEO:
                        if (this.dataCase_ == 5) {
                            flag = true;
                        }
                        this.data_ = visitor.visitOneofMessage(flag, this.data_, chatMessage.data_);
                        break;
                    case FILE:
                        if (this.dataCase_ == 6) {
                            flag = true;
                        }
                        this.data_ = visitor.visitOneofMessage(flag, this.data_, chatMessage.data_);
                        break;
                    case LOCATION:
                        if (this.dataCase_ == 7) {
                            flag = true;
                        }
                        this.data_ = visitor.visitOneofMessage(flag, this.data_, chatMessage.data_);
                        break;
                    // The other message has no payload, so data_ stays as it is; the boolean only
                    // reports whether this message has one.
                    case DATA_NOT_SET:
                        if (this.dataCase_ != 0) {
                            flag = true;
                        }
                        visitor.visitOneofNotSet(flag);
                        break;
                }
                // Only a merge adopts the other message's case number, keeping dataCase_ in line
                // with the data_ just assigned. For example, if this message holds TEXT (2) and
                // the other holds IMAGE (3), data_ becomes the image and dataCase_ becomes 3.
                Visitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                if (visitor == mergeVisitor) {
                    int otherCase = chatMessage.dataCase_;
                    if (otherCase != 0) {
                        this.dataCase_ = otherCase;
                    }
                    this.bitField0_ |= chatMessage.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                // The loop ends on tag 0, which marks the end of input, or on a tag that skipField
                // refuses.
                while (!flag) {
                    try {
                        // A tag is the field number shifted left by three, ORed with the wire
                        // type. For example, 10 is 1<<3|2 (length-delimited field 1), and 416 is
                        // 52<<3|0 (varint time).
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                flag = true;
                                continue;
                            case 10:
                                // When the same payload kind is already present, the newly read
                                // message is merged into a builder of the old one, so a field that
                                // appears twice in the stream is combined; a payload of a
                                // different kind is simply replaced.
                                ChunkData.Builder builder = this.dataCase_ == 1 ? ((ChunkData) this.data_).toBuilder() : null;
                                this.data_ = input.readMessage(ChunkData.parser(), extensionRegistry);
                                if (builder != null) {
                                    builder.mergeFrom((ChunkData) this.data_);
                                    this.data_ = builder.buildPartial();
                                }
                                this.dataCase_ = 1;
                                continue;
                            case 18:
                                TextMessage.Builder builder2 = this.dataCase_ == 2 ? ((TextMessage) this.data_).toBuilder() : null;
                                this.data_ = input.readMessage(TextMessage.parser(), extensionRegistry);
                                if (builder2 != null) {
                                    builder2.mergeFrom((TextMessage) this.data_);
                                    this.data_ = builder2.buildPartial();
                                }
                                this.dataCase_ = 2;
                                continue;
                            case 26:
                                ImageBody.Builder builder3 = this.dataCase_ == 3 ? ((ImageBody) this.data_).toBuilder() : null;
                                this.data_ = input.readMessage(ImageBody.parser(), extensionRegistry);
                                if (builder3 != null) {
                                    builder3.mergeFrom((ImageBody) this.data_);
                                    this.data_ = builder3.buildPartial();
                                }
                                this.dataCase_ = 3;
                                continue;
                            case 34:
                                AudioMessage.Builder builder4 = this.dataCase_ == 4 ? ((AudioMessage) this.data_).toBuilder() : null;
                                this.data_ = input.readMessage(AudioMessage.parser(), extensionRegistry);
                                if (builder4 != null) {
                                    builder4.mergeFrom((AudioMessage) this.data_);
                                    this.data_ = builder4.buildPartial();
                                }
                                this.dataCase_ = 4;
                                continue;
                            case 42:
                                VideoMessage.Builder builder5 = this.dataCase_ == 5 ? ((VideoMessage) this.data_).toBuilder() : null;
                                this.data_ = input.readMessage(VideoMessage.parser(), extensionRegistry);
                                if (builder5 != null) {
                                    builder5.mergeFrom((VideoMessage) this.data_);
                                    this.data_ = builder5.buildPartial();
                                }
                                this.dataCase_ = 5;
                                continue;
                            case 50:
                                FileInfo.Builder builder6 = this.dataCase_ == 6 ? ((FileInfo) this.data_).toBuilder() : null;
                                this.data_ = input.readMessage(FileInfo.parser(), extensionRegistry);
                                if (builder6 != null) {
                                    builder6.mergeFrom((FileInfo) this.data_);
                                    this.data_ = builder6.buildPartial();
                                }
                                this.dataCase_ = 6;
                                continue;
                            case 58:
                                LocationInfo.Builder builder7 = this.dataCase_ == 7 ? ((LocationInfo) this.data_).toBuilder() : null;
                                this.data_ = input.readMessage(LocationInfo.getParser(), extensionRegistry);
                                if (builder7 != null) {
                                    builder7.mergeFrom((LocationInfo) this.data_);
                                    this.data_ = builder7.buildPartial();
                                }
                                this.dataCase_ = 7;
                                continue;
                            // 410 is 51*8+2, the id string. For this and every scalar, a later
                            // occurrence in the stream replaces an earlier one.
                            case 410:
                                this.id_ = input.readStringRequireUtf8();
                                continue;
                            // 416 is 52*8+0, time as a varint.
                            case 416:
                                this.time_ = input.readInt64();
                                continue;
                            case 426:
                                this.fr_ = input.readStringRequireUtf8();
                                continue;
                            case 434:
                                this.to_ = input.readStringRequireUtf8();
                                continue;
                            // 440 is 55*8+0. readEnum yields the raw number, so values unknown to
                            // AtType are kept.
                            case 440:
                                this.atType_ = input.readEnum();
                                continue;
                            // 450 is 56*8+2. Each occurrence appends one string, so the list
                            // follows stream order. The copy is taken first because the list may
                            // still be the shared frozen empty list.
                            case 450:
                                String value = input.readStringRequireUtf8();
                                if (!this.atList_.isModifiable()) {
                                    this.atList_ = GeneratedMessageLite.mutableCopy(this.atList_);
                                }
                                this.atList_.add(value);
                                continue;
                            // 802 is 100*8+2. Each occurrence is one key/value entry parsed into
                            // extra_, and a repeated key overwrites the earlier value; 810 works
                            // the same way for interExtra_.
                            case 802:
                                if (!this.extra_.isMutable()) {
                                    this.extra_ = this.extra_.mutableCopy();
                                }
                                MapEntryLite<String, String> extraEntry = ExtraDefaultHolder.defaultEntry;
                                MapFieldLite<String, String> mapFieldLite = this.extra_;
                                extraEntry.parseInto(mapFieldLite, input, extensionRegistry);
                                continue;
                            case 810:
                                if (!this.interExtra_.isMutable()) {
                                    this.interExtra_ = this.interExtra_.mutableCopy();
                                }
                                MapEntryLite<String, String> interExtraEntry = InterExtraDefaultHolder.defaultEntry;
                                MapFieldLite<String, String> mapFieldLite2 = this.interExtra_;
                                interExtraEntry.parseInto(mapFieldLite2, input, extensionRegistry);
                                continue;
                            // Unknown fields are skipped. skipField returns false for an end-group
                            // tag, which ends the loop.
                            default:
                                if (input.skipField(tag)) {
                                    continue;
                                }
                                flag = true;
                                continue;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse failures are
                        // wrapped in RuntimeException, carrying this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // A plain IOException is first turned into an
                        // InvalidProtocolBufferException with the same message.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                }
                break;
            // Falls through to the final return of DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the lock is taken only while PARSER is still null, and
                // the check is repeated inside it.
                if (PARSER == null) {
                    synchronized (ChatMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after the break from GET_DEFAULT_INSTANCE and from MERGE_FROM_STREAM.
        return DEFAULT_INSTANCE;
    }

    @Override
    public final int getSerializedSize() {
        // A value of -1 means not yet computed. The cached value is returned unchanged afterwards,
        // which holds only because a built message is not changed.
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // Each payload size counts the tag, the length prefix and the body. Only the branch
        // matching dataCase_ adds anything.
        int total = this.dataCase_ == 1 ? 0 + CodedOutputStream.computeMessageSize(1, (ChunkData) this.data_) : 0;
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
        // Empty strings, a zero time and AtTypeDefault are left out, exactly as writeTo leaves
        // them out.
        if (!this.id_.isEmpty()) {
            total += CodedOutputStream.computeStringSize(51, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            total += CodedOutputStream.computeInt64Size(52, time);
        }
        if (!this.fr_.isEmpty()) {
            total += CodedOutputStream.computeStringSize(53, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            total += CodedOutputStream.computeStringSize(54, this.to_);
        }
        if (this.atType_ != AtType.AtTypeDefault.getNumber()) {
            total += CodedOutputStream.computeEnumSize(55, this.atType_);
        }
        // The strings are sized without tags, and the tags are added once per entry. Tag 450 is
        // above 127, so its varint takes two bytes. For example, the entries "ab" and "c" give
        // listSize 3+2=5, plus 4 tag bytes, for 9.
        int listSize = 0;
        for (int index = 0; index < this.atList_.size(); index++) {
            listSize += CodedOutputStream.computeStringSizeNoTag(this.atList_.get(index));
        }
        // each atList entry carries a two-byte tag
        int size = total + listSize + (this.atList_.size() * 2);
        // Each map entry is sized as an embedded message under field 100 or 101, holding a key
        // subfield and a value subfield.
        for (Map.Entry<String, String> entry : this.extra_.entrySet()) {
            size += ExtraDefaultHolder.defaultEntry.computeMessageSize(100, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry2 : this.interExtra_.entrySet()) {
            size += InterExtraDefaultHolder.defaultEntry.computeMessageSize(101, entry2.getKey(), entry2.getValue());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Writes the fields in ascending field-number order, with the same skip rules as
     * getSerializedSize, whose total callers may use to size the output.
     */
    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (this.dataCase_ == 1) {
            codedOutputStream.writeMessage(1, (ChunkData) this.data_);
        }
        if (this.dataCase_ == 2) {
            codedOutputStream.writeMessage(2, (TextMessage) this.data_);
        }
        if (this.dataCase_ == 3) {
            codedOutputStream.writeMessage(3, (ImageBody) this.data_);
        }
        if (this.dataCase_ == 4) {
            codedOutputStream.writeMessage(4, (AudioMessage) this.data_);
        }
        if (this.dataCase_ == 5) {
            codedOutputStream.writeMessage(5, (VideoMessage) this.data_);
        }
        if (this.dataCase_ == 6) {
            codedOutputStream.writeMessage(6, (FileInfo) this.data_);
        }
        if (this.dataCase_ == 7) {
            codedOutputStream.writeMessage(7, (LocationInfo) this.data_);
        }
        if (!this.id_.isEmpty()) {
            codedOutputStream.writeString(51, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            codedOutputStream.writeInt64(52, time);
        }
        if (!this.fr_.isEmpty()) {
            codedOutputStream.writeString(53, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            codedOutputStream.writeString(54, this.to_);
        }
        if (this.atType_ != AtType.AtTypeDefault.getNumber()) {
            codedOutputStream.writeEnum(55, this.atType_);
        }
        // Each element is written as its own field-56 string, so the element count equals the
        // number of tags.
        for (int i = 0; i < this.atList_.size(); i++) {
            codedOutputStream.writeString(56, this.atList_.get(i));
        }
        // Entries are written in the map field's iteration order.
        for (Map.Entry<String, String> entry : this.extra_.entrySet()) {
            ExtraDefaultHolder.defaultEntry.serializeTo(codedOutputStream, 100, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry2 : this.interExtra_.entrySet()) {
            InterExtraDefaultHolder.defaultEntry.serializeTo(codedOutputStream, 101, entry2.getKey(), entry2.getValue());
        }
    }

    /**
     * Every setter calls copyOnWrite first, so the builder mutates only its private copy and never
     * the shared default or a message already handed out.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ChatMessage, Builder> implements ChatMessageOrBuilder {
        private Builder() {
            super(ChatMessage.DEFAULT_INSTANCE);
        }

        /**
         * This is the constructor NEW_BUILDER calls; the byte argument is ignored.
         */
        Builder(byte b) {
            this();
        }

        /**
         * A time of 0 cannot be told apart from unset, and it is not written.
         */
        public final Builder setTime(long j) {
            copyOnWrite();
            ((ChatMessage) this.instance).time_ = j;
            return this;
        }

        /**
         * There is one payload slot, so this replaces any other kind already set. A null argument
         * reaches throw null, which raises NullPointerException after copyOnWrite has already run.
         */
        public final Builder setFile(FileInfo fileInfo) {
            copyOnWrite();
            if (fileInfo != null) {
                ((ChatMessage) this.instance).data_ = fileInfo;
                ((ChatMessage) this.instance).dataCase_ = 6;
                return this;
            }
            throw null;
        }

        /**
         * Stores getNumber(). AtTypeDefault (0) is then left out when writing.
         */
        public final Builder setAtType(AtType atType) {
            copyOnWrite();
            if (atType != null) {
                ((ChatMessage) this.instance).atType_ = atType.getNumber();
                return this;
            }
            throw null;
        }

        /**
         * Sets case 3 and replaces any earlier payload; null raises NullPointerException.
         */
        public final Builder setImage(ImageBody imageBody) {
            copyOnWrite();
            if (imageBody != null) {
                ((ChatMessage) this.instance).data_ = imageBody;
                ((ChatMessage) this.instance).dataCase_ = 3;
                return this;
            }
            throw null;
        }

        /**
         * Sets case 7 and replaces any earlier payload; null raises NullPointerException.
         */
        public final Builder setLocation(LocationInfo locationInfo) {
            copyOnWrite();
            if (locationInfo != null) {
                ((ChatMessage) this.instance).data_ = locationInfo;
                ((ChatMessage) this.instance).dataCase_ = 7;
                return this;
            }
            throw null;
        }

        /**
         * Sets case 1 and replaces any earlier payload; null raises NullPointerException.
         */
        public final Builder setRaw(ChunkData chunkData) {
            copyOnWrite();
            if (chunkData != null) {
                ((ChatMessage) this.instance).data_ = chunkData;
                ((ChatMessage) this.instance).dataCase_ = 1;
                return this;
            }
            throw null;
        }

        /**
         * Sets case 2 and replaces any earlier payload; null raises NullPointerException.
         */
        public final Builder setText(TextMessage textMessage) {
            copyOnWrite();
            if (textMessage != null) {
                ((ChatMessage) this.instance).data_ = textMessage;
                ((ChatMessage) this.instance).dataCase_ = 2;
                return this;
            }
            throw null;
        }

        /**
         * Sets case 4 and replaces any earlier payload; null raises NullPointerException.
         */
        public final Builder setAudio(AudioMessage audioMessage) {
            copyOnWrite();
            if (audioMessage != null) {
                ((ChatMessage) this.instance).data_ = audioMessage;
                ((ChatMessage) this.instance).dataCase_ = 4;
                return this;
            }
            throw null;
        }

        /**
         * Sets case 5 and replaces any earlier payload; null raises NullPointerException.
         */
        public final Builder setVideo(VideoMessage videoMessage) {
            copyOnWrite();
            if (videoMessage != null) {
                ((ChatMessage) this.instance).data_ = videoMessage;
                ((ChatMessage) this.instance).dataCase_ = 5;
                return this;
            }
            throw null;
        }

        /**
         * Appends to the existing entries rather than replacing them, copying the list first if it
         * is frozen.
         */
        public final Builder addAllAtList(Iterable<String> iterable) {
            copyOnWrite();
            if (!((ChatMessage) this.instance).atList_.isModifiable()) {
                ((ChatMessage) this.instance).atList_ = GeneratedMessageLite.mutableCopy(((ChatMessage) this.instance).atList_);
            }
            AbstractMessageLite.addAll(iterable, ((ChatMessage) this.instance).atList_);
            return this;
        }

        /**
         * Null raises NullPointerException; an empty id counts as unset and is not written.
         */
        public final Builder setId(String str) {
            copyOnWrite();
            if (str != null) {
                ((ChatMessage) this.instance).id_ = str;
                return this;
            }
            throw null;
        }

        /**
         * Copies the map if it is frozen, then puts the entry; an existing key gets the new value.
         */
        public final Builder putInterExtra(String str, String str2) {
            copyOnWrite();
            if (!((ChatMessage) this.instance).interExtra_.isMutable()) {
                ChatMessage chatMessage = (ChatMessage) this.instance;
                chatMessage.interExtra_ = chatMessage.interExtra_.mutableCopy();
            }
            ((ChatMessage) this.instance).interExtra_.put(str, str2);
            return this;
        }

        /**
         * Copies the map if it is frozen, then adds every entry, overwriting values on equal keys.
         */
        public final Builder putAllExtra(Map<String, String> map) {
            copyOnWrite();
            if (!((ChatMessage) this.instance).extra_.isMutable()) {
                ChatMessage chatMessage = (ChatMessage) this.instance;
                chatMessage.extra_ = chatMessage.extra_.mutableCopy();
            }
            ((ChatMessage) this.instance).extra_.putAll(map);
            return this;
        }

        /**
         * Returns a read-only view of the current instance's map; entries change only through the
         * put methods.
         */
        public final Map<String, String> getInterExtraMap() {
            return Collections.unmodifiableMap(Collections.unmodifiableMap(((ChatMessage) this.instance).interExtra_));
        }

        /**
         * Null raises NullPointerException; an empty value is not written.
         */
        public final Builder setFr(String str) {
            copyOnWrite();
            if (str != null) {
                ((ChatMessage) this.instance).fr_ = str;
                return this;
            }
            throw null;
        }

        public final Builder putAllInterExtra(Map<String, String> map) {
            copyOnWrite();
            if (!((ChatMessage) this.instance).interExtra_.isMutable()) {
                ChatMessage chatMessage = (ChatMessage) this.instance;
                chatMessage.interExtra_ = chatMessage.interExtra_.mutableCopy();
            }
            ((ChatMessage) this.instance).interExtra_.putAll(map);
            return this;
        }

        /**
         * Null raises NullPointerException; an empty value is not written.
         */
        public final Builder setTo(String str) {
            copyOnWrite();
            if (str != null) {
                ((ChatMessage) this.instance).to_ = str;
                return this;
            }
            throw null;
        }
    }

    /**
     * A prototype entry with a string key and a string value, both defaulting to "". It is used to
     * parse, size and write field 100, and this nested class is initialized only when first used.
     */
    public static final class ExtraDefaultHolder {
        static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    /**
     * The same prototype for field 101.
     */
    public static final class InterExtraDefaultHolder {
        static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    /**
     * DATA_NOT_SET (0) means no payload; every other constant carries its payload's field number.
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

        private DataCase(int i) {
            this.number = i;
        }

        /**
         * Returns null for any number outside 0 to 7, for example 8.
         */
        public static DataCase forNumber(int i) {
            if (i == 0) {
                return DATA_NOT_SET;
            }
            if (i == 1) {
                return RAW;
            }
            if (i == 2) {
                return TEXT;
            }
            if (i == 3) {
                return IMAGE;
            }
            if (i == 4) {
                return AUDIO;
            }
            if (i == 5) {
                return VIDEO;
            }
            if (i == 6) {
                return FILE;
            }
            if (i != 7) {
                return null;
            }
            return LOCATION;
        }

        @Override
        public final int getNumber() {
            return this.number;
        }
    }

    /**
     * UNRECOGNIZED carries -1.
     */
    public enum AtType implements Internal.EnumLite {
        AtTypeDefault(0),
        AtTypeNotAll(1),
        AtTypeAll(2),
        UNRECOGNIZED(-1);
        
        /**
         * Delegates to forNumber, so unknown numbers map to null.
         */
        private static final Internal.EnumLiteMap<AtType> internalValueMap = new Internal.EnumLiteMap<AtType>() {
            public final AtType findValueByNumber(int i) {
                return AtType.forNumber(i);
            }
        };
        private final int number;

        private AtType(int i) {
            this.number = i;
        }

        /**
         * Returns null for anything but 0, 1 or 2; it never returns UNRECOGNIZED.
         */
        public static AtType forNumber(int i) {
            if (i == 0) {
                return AtTypeDefault;
            }
            if (i == 1) {
                return AtTypeNotAll;
            }
            if (i != 2) {
                return null;
            }
            return AtTypeAll;
        }

        @Override
        public final int getNumber() {
            return this.number;
        }
    }
}
