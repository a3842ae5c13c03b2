/*
 * Holds one chat message as a protobuf-lite object: at most one payload chosen from seven message
 * kinds, plus id, time, sender and recipient strings and two string-to-string maps. A built
 * message is not changed in place; the nested Builder copies its instance through copyOnWrite and
 * then calls the private setters, which keep data_ and dataCase_ in step. Copying, freezing,
 * merging and parsing all pass through dynamicMethod, which the protobuf runtime calls with an
 * operation code. writeTo and getSerializedSize test the same fields under the same conditions, so
 * the computed size matches the bytes written.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Map;

/**
 * Implements MessageOrBuilder so the message and its Builder share one read-side type.
 */
public  final class Message2 extends GeneratedMessageLite<
        Message2, Message2.Builder> implements
        MessageOrBuilder {
    /**
     * Strings start empty rather than null, because writeTo, getSerializedSize and the merge
     * visitor call isEmpty on them with no null check; an empty string means the field is absent
     * on the wire.
     */
    private Message2() {
        id_ = "";
        fr_ = "";
        to_ = "";
    }
    private int bitField0_;
    /**
     * Field number of the payload held in data_, 0 when there is none; writeTo and
     * getSerializedSize cast data_ by this value, so the two must always change together.
     */
    public int dataCase_ = 0;
    /**
     * Payload whose class depends on dataCase_, for example a TextMessage when dataCase_ is 2; it
     * stays null until a payload is set.
     */
    public Object data_;
    /**
     * Names each payload choice by its field number, so code can switch over the active kind.
     */
    public enum DataCase
            implements com.google.protobuf.Internal.EnumLite {
        RAW(1),
        TEXT(2),
        IMAGE(3),
        AUDIO(4),
        VIDEO(5),
        FILE(6),
        LOCATION(7),
        DATA_NOT_SET(0);
        private final int value;
        private DataCase(int value) {
            this.value = value;
        }

        /**
         * Gives null for any number outside 0..7, for example 8.
         */
        public static DataCase forNumber(int value) {
            switch (value) {
                case 1: return RAW;
                case 2: return TEXT;
                case 3: return IMAGE;
                case 4: return AUDIO;
                case 5: return VIDEO;
                case 6: return FILE;
                case 7: return LOCATION;
                case 0: return DATA_NOT_SET;
                default: return null;
            }
        }
        @Override
        public final int getNumber() {
            return this.value;
        }
    };

    public static final int RAW_FIELD_NUMBER = 1;
    /**
     * All seven kinds share data_, so storing one payload drops whatever payload was held before.
     * getClass() throws NullPointerException on null before any field is touched, so a failed call
     * leaves the message as it was.
     */
    private void setRaw(ChunkData value) {
        value.getClass();
        data_ = value;
        dataCase_ = 1;
    }

    public static final int TEXT_FIELD_NUMBER = 2;
    private void setText(TextMessage value) {
        value.getClass();
        data_ = value;
        dataCase_ = 2;
    }

    public static final int IMAGE_FIELD_NUMBER = 3;
    private void setImage(ImageBody value) {
        value.getClass();
        data_ = value;
        dataCase_ = 3;
    }

    public static final int AUDIO_FIELD_NUMBER = 4;
    private void setAudio(AudioMessage value) {
        value.getClass();
        data_ = value;
        dataCase_ = 4;
    }

    public static final int VIDEO_FIELD_NUMBER = 5;
    private void setVideo(VideoMessage value) {
        value.getClass();
        data_ = value;
        dataCase_ = 5;
    }

    public static final int FILE_FIELD_NUMBER = 6;
    private void setFile(FileInfo value) {
        value.getClass();
        data_ = value;
        dataCase_ = 6;
    }

    public static final int LOCATION_FIELD_NUMBER = 7;
    private void setLocation(LocationInfo value) {
        value.getClass();
        data_ = value;
        dataCase_ = 7;
    }

    /**
     * Fields 51..54 sit apart from the payload numbers 1..7, and their tags need two bytes on the
     * wire, for example 51 << 3 | 2 = 410.
     */
    public static final int ID_FIELD_NUMBER = 51;
    public String id_;
    /**
     * Null is rejected here, since an empty string already stands for not set and the later
     * isEmpty checks cannot take null.
     */
    private void setId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        id_ = value;
    }

    public static final int TIME_FIELD_NUMBER = 52;
    /**
     * Zero counts as unset: writeTo and getSerializedSize skip it, so a time of exactly 0 is not
     * sent.
     */
    public long time_;

    public static final int FR_FIELD_NUMBER = 53;
    public String fr_;
    private void setFr(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        fr_ = value;
    }

    public static final int TO_FIELD_NUMBER = 54;
    public String to_;
    private void setTo(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        to_ = value;
    }

    public static final int EXTRA_FIELD_NUMBER = 100;
    // Entry prototype used to read, write and size the extra map
    public static final class ExtraDefaultEntryHolder {
        static final com.google.protobuf.MapEntryLite<
                String, String> defaultEntry =
                com.google.protobuf.MapEntryLite
                        .<String, String>newDefaultInstance(
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");
    }
    /**
     * Starts as the shared empty map field, so it must be copied before any write, as
     * getMutableExtraMap and the tag 802 parse branch do.
     */
    public MapFieldLite<
            String, String> extra_ =
            MapFieldLite.emptyMapField();

    // Copies the map on first write so a shared immutable map is never changed
    private Map<String, String>
    getMutableExtraMap() {
        if (!extra_.isMutable()) {
            extra_ = extra_.mutableCopy();
        }
        return extra_;
    }

    public static final int INTEREXTRA_FIELD_NUMBER = 101;
    // Entry prototype used to read, write and size the interExtra map
    public static final class InterExtraDefaultEntryHolder {
        static final com.google.protobuf.MapEntryLite<
                String, String> defaultEntry =
                com.google.protobuf.MapEntryLite
                        .<String, String>newDefaultInstance(
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");
    }
    /**
     * Private, and written only by parsing tag 810 and by merging in VISIT; it follows the same
     * copy-before-write rule as extra_.
     */
    private MapFieldLite<
            String, String> interExtra_ =
            MapFieldLite.emptyMapField();

    /**
     * Starts from the frozen default instance, so every field begins unset.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Each setter calls copyOnWrite first, so a message already returned by build() is not
     * changed, and then hands the value to the message's private setter, which keeps the payload
     * case consistent. Setters return this so calls can be chained.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Message2, Builder> implements
            MessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder setRaw(ChunkData value) {
            copyOnWrite();
            instance.setRaw(value);
            return this;
        }

        /**
         * Setting a second payload kind discards the first: setText followed by setImage leaves
         * only the image, with dataCase_ 3.
         */
        public Builder setText(TextMessage value) {
            copyOnWrite();
            instance.setText(value);
            return this;
        }

        public Builder setImage(ImageBody value) {
            copyOnWrite();
            instance.setImage(value);
            return this;
        }

        public Builder setAudio(AudioMessage value) {
            copyOnWrite();
            instance.setAudio(value);
            return this;
        }

        public Builder setVideo(VideoMessage value) {
            copyOnWrite();
            instance.setVideo(value);
            return this;
        }

        public Builder setFile(FileInfo value) {
            copyOnWrite();
            instance.setFile(value);
            return this;
        }

        public Builder setLocation(LocationInfo value) {
            copyOnWrite();
            instance.setLocation(value);
            return this;
        }


        public Builder setId(
                String value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        /**
         * Writes the field directly, since a long needs no null check.
         */
        public Builder setTime(long value) {
            copyOnWrite();
            instance.time_ = value;
            return this;
        }

        public Builder setFr(
                String value) {
            copyOnWrite();
            instance.setFr(value);
            return this;
        }

        public Builder setTo(
                String value) {
            copyOnWrite();
            instance.setTo(value);
            return this;
        }

        /**
         * Adds to the current entries instead of replacing them; a key that is already present
         * takes the new value.
         */
        public Builder putAllExtra(
                Map<String, String> values) {
            copyOnWrite();
            instance.getMutableExtraMap().putAll(values);
            return this;
        }

    }
    /**
     * Single entry point the protobuf-lite runtime calls for each lifecycle operation; the method
     * argument picks the branch, and arg0 and arg1 carry that branch's inputs.
     */
    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Message2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Freezes both maps, so any later write must copy them first; the static block reaches
            // this through makeImmutable for the default instance.
            case MAKE_IMMUTABLE: {
                extra_.makeImmutable();
                interExtra_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // The visitor decides for each field which value to keep, given whether each side has
            // it set. For strings, set means non-empty, and for time it means non-zero.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Message2 other = (Message2) arg1;
                id_ = visitor.visitString(
                        !id_.isEmpty(), id_,
                        !other.id_.isEmpty(), other.id_);
                time_ = visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                fr_ = visitor.visitString(
                        !fr_.isEmpty(), fr_,
                        !other.fr_.isEmpty(), other.fr_);
                to_ = visitor.visitString(
                        !to_.isEmpty(), to_,
                        !other.to_.isEmpty(), other.to_);
                extra_= visitor.visitMap(
                        extra_, other.extra_);
                interExtra_= visitor.visitMap(
                        interExtra_, other.interExtra_);
                // Dispatches on the other message's payload kind; equals tells the visitor whether
                // both sides hold the same kind, so that two payloads of one kind can be combined
                // instead of one replacing the other.
                switch (DataCase.forNumber(other.dataCase_)) {
                    case RAW: {
                        boolean equals = (dataCase_ == 1);
                        data_= visitor.visitOneofMessage(
                                equals, data_, other.data_);
                        break;
                    }
                    case TEXT: {
                        boolean equals = (dataCase_ == 2);
                        data_= visitor.visitOneofMessage(
                                equals, data_, other.data_);
                        break;
                    }
                    case IMAGE: {
                        boolean equals = (dataCase_ == 3);
                        data_= visitor.visitOneofMessage(
                                equals, data_, other.data_);
                        break;
                    }
                    case AUDIO: {
                        boolean equals = (dataCase_ == 4);
                        data_= visitor.visitOneofMessage(
                                equals, data_, other.data_);
                        break;
                    }
                    case VIDEO: {
                        boolean equals = (dataCase_ == 5);
                        data_= visitor.visitOneofMessage(
                                equals, data_, other.data_);
                        break;
                    }
                    case FILE: {
                        boolean equals = (dataCase_ == 6);
                        data_= visitor.visitOneofMessage(
                                equals, data_, other.data_);
                        break;
                    }
                    case LOCATION: {
                        boolean equals = (dataCase_ == 7);
                        data_= visitor.visitOneofMessage(
                                equals, data_, other.data_);
                        break;
                    }
                    // The other message has no payload, so the visitor only learns whether this
                    // one has.
                    case DATA_NOT_SET: {
                        visitor.visitOneofNotSet(dataCase_ != 0);
                        break;
                    }
                }
                // Only a merge copies the case number across: when the other message has a
                // payload, this one now reports that kind, matching the data_ the visitor has just
                // stored.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    if (other.dataCase_ != 0) {
                        dataCase_ = other.dataCase_;
                    }
                    bitField0_ |= other.bitField0_;

                }
                return this;
            }
            // Reads tag after tag until the end of input (tag 0), or until skipField reports an
            // end-group; unknown tags are skipped and not kept. A tag is the field number << 3 |
            // the wire type, so payload field 1, a length-delimited message, arrives as 1 << 3 | 2
            // = 10.
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // When a RAW payload is already present, the new one is merged into it
                            // field by field; otherwise it replaces data_, whatever kind was there
                            // before. The other payload cases below follow the same pattern.
                            case 10: {
                                ChunkData.Builder subBuilder = null;
                                if (dataCase_ == 1) {
                                    subBuilder = ((ChunkData) data_).toBuilder();
                                }
                                data_ =
                                        input.readMessage(ChunkData.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((ChunkData) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 1;
                                break;
                            }
                            case 18: {
                                TextMessage.Builder subBuilder = null;
                                if (dataCase_ == 2) {
                                    subBuilder = ((TextMessage) data_).toBuilder();
                                }
                                data_ =
                                        input.readMessage(TextMessage.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((TextMessage) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 2;
                                break;
                            }
                            case 26: {
                                ImageBody.Builder subBuilder = null;
                                if (dataCase_ == 3) {
                                    subBuilder = ((ImageBody) data_).toBuilder();
                                }
                                data_ =
                                        input.readMessage(ImageBody.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((ImageBody) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 3;
                                break;
                            }
                            case 34: {
                                AudioMessage.Builder subBuilder = null;
                                if (dataCase_ == 4) {
                                    subBuilder = ((AudioMessage) data_).toBuilder();
                                }
                                data_ =
                                        input.readMessage(AudioMessage.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((AudioMessage) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 4;
                                break;
                            }
                            case 42: {
                                VideoMessage.Builder subBuilder = null;
                                if (dataCase_ == 5) {
                                    subBuilder = ((VideoMessage) data_).toBuilder();
                                }
                                data_ =
                                        input.readMessage(VideoMessage.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((VideoMessage) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 5;
                                break;
                            }
                            case 50: {
                                FileInfo.Builder subBuilder = null;
                                if (dataCase_ == 6) {
                                    subBuilder = ((FileInfo) data_).toBuilder();
                                }
                                data_ =
                                        input.readMessage(FileInfo.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((FileInfo) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 6;
                                break;
                            }
                            case 58: {
                                LocationInfo.Builder subBuilder = null;
                                if (dataCase_ == 7) {
                                    subBuilder = ((LocationInfo) data_).toBuilder();
                                }
                                data_ =
                                        input.readMessage(LocationInfo.getParser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((LocationInfo) data_);
                                    data_ = subBuilder.buildPartial();
                                }
                                dataCase_ = 7;
                                break;
                            }
                            // 410 is 51 << 3 | 2, the id string; readStringRequireUtf8 rejects
                            // invalid UTF-8 with InvalidProtocolBufferException.
                            case 410: {
                                String s = input.readStringRequireUtf8();

                                id_ = s;
                                break;
                            }
                            // 416 is 52 << 3 | 0, so time is read as a varint.
                            case 416: {

                                time_ = input.readInt64();
                                break;
                            }
                            case 426: {
                                String s = input.readStringRequireUtf8();

                                fr_ = s;
                                break;
                            }
                            case 434: {
                                String s = input.readStringRequireUtf8();

                                to_ = s;
                                break;
                            }
                            // 802 is 100 << 3 | 2. Each occurrence carries one key/value entry,
                            // which parseInto adds to the map, so when a key repeats, the last
                            // value read wins.
                            case 802: {
                                if (!extra_.isMutable()) {
                                    extra_ =
                                            extra_.mutableCopy();
                                }
                                com.google.protobuf.MapEntryLite<
                                        String, String> extra =
                                        ExtraDefaultEntryHolder.defaultEntry;
                                extra.parseInto(
                                        extra_,
                                        input,
                                        extensionRegistry);
                                break;
                            }
                            // 810 is 101 << 3 | 2, the interExtra entries, handled the same way as
                            // extra.
                            case 810: {
                                if (!interExtra_.isMutable()) {
                                    interExtra_ =
                                            interExtra_.mutableCopy();
                                }
                                com.google.protobuf.MapEntryLite<
                                        String, String> interExtra =
                                        InterExtraDefaultEntryHolder.defaultEntry;
                                interExtra.parseInto(
                                        interExtra_,
                                        input,
                                        extensionRegistry);
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wraps the parse error in a RuntimeException and attaches this partly filled
                    // message, so the caller can see what was read before the failure.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Other I/O errors are first turned into an InvalidProtocolBufferException, so
                    // both kinds of failure reach the caller in the same shape.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Creates the parser on first request with double-checked locking; PARSER is volatile,
            // so another thread sees a fully built parser.
            case GET_PARSER: {
                if (PARSER == null) { synchronized (Message2.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }}
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Writes the payload first, then fields 51..54, then both maps. Only the branch matching
     * dataCase_ fires, so at most one of fields 1..7 appears, and empty strings and a zero time
     * are left out, so the default message writes nothing.
     */
    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        if (dataCase_ == 1) {
            output.writeMessage(1, (ChunkData) data_);
        }
        if (dataCase_ == 2) {
            output.writeMessage(2, (TextMessage) data_);
        }
        if (dataCase_ == 3) {
            output.writeMessage(3, (ImageBody) data_);
        }
        if (dataCase_ == 4) {
            output.writeMessage(4, (AudioMessage) data_);
        }
        if (dataCase_ == 5) {
            output.writeMessage(5, (VideoMessage) data_);
        }
        if (dataCase_ == 6) {
            output.writeMessage(6, (FileInfo) data_);
        }
        if (dataCase_ == 7) {
            output.writeMessage(7, (LocationInfo) data_);
        }
        if (!id_.isEmpty()) {
            output.writeString(51, id_);
        }
        if (time_ != 0L) {
            output.writeInt64(52, time_);
        }
        if (!fr_.isEmpty()) {
            output.writeString(53, fr_);
        }
        if (!to_.isEmpty()) {
            output.writeString(54, to_);
        }
        // Each map pair is written as its own field-100 entry message holding the key and the
        // value.
        for (Map.Entry<String, String> entry
                : extra_.entrySet()) {
            com.google.protobuf.MapEntryLite<
                    String, String> extra = ExtraDefaultEntryHolder.defaultEntry;
            extra.serializeTo(
                    output, 100, entry.getKey(), entry.getValue());
        }
        // interExtra entries follow as field 101 after all extra entries.
        for (Map.Entry<String, String> entry
                : interExtra_.entrySet()) {
            com.google.protobuf.MapEntryLite<
                    String, String> interExtra = InterExtraDefaultEntryHolder.defaultEntry;
            interExtra.serializeTo(
                    output, 101, entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final int getSerializedSize() {
        // A value other than -1 is a size already computed and is returned at once.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Mirrors writeTo condition by condition; for example, an id of two ASCII letters alone
        // adds 2 tag bytes, 1 length byte and 2 data bytes, 5 in all.
        size = 0;
        if (dataCase_ == 1) {
            size += CodedOutputStream
                    .computeMessageSize(1, (ChunkData) data_);
        }
        if (dataCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (TextMessage) data_);
        }
        if (dataCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (ImageBody) data_);
        }
        if (dataCase_ == 4) {
            size += CodedOutputStream
                    .computeMessageSize(4, (AudioMessage) data_);
        }
        if (dataCase_ == 5) {
            size += CodedOutputStream
                    .computeMessageSize(5, (VideoMessage) data_);
        }
        if (dataCase_ == 6) {
            size += CodedOutputStream
                    .computeMessageSize(6, (FileInfo) data_);
        }
        if (dataCase_ == 7) {
            size += CodedOutputStream
                    .computeMessageSize(7, (LocationInfo) data_);
        }
        if (!id_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(51, id_);
        }
        if (time_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(52, time_);
        }
        if (!fr_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(53, fr_);
        }
        if (!to_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(54, to_);
        }
        // Each entry counts its field-100 tag, its length prefix and the encoded key and value.
        for (Map.Entry<String, String> entry
                : extra_.entrySet()) {
            com.google.protobuf.MapEntryLite<
                    String, String> extra = ExtraDefaultEntryHolder.defaultEntry;
            size += extra.computeMessageSize(
                    100, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry
                : interExtra_.entrySet()) {
            com.google.protobuf.MapEntryLite<
                    String, String> interExtra = InterExtraDefaultEntryHolder.defaultEntry;
            size += interExtra.computeMessageSize(
                    101, entry.getKey(), entry.getValue());
        }
        // The cached size is reused on later calls; this holds because builders change copies,
        // never a message that has already been built.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Returns the shared parser, which GET_PARSER creates on first use.
     */
    public static com.google.protobuf.Parser<Message2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Empty, frozen message that newBuilder and the parser start from; the static block creates it
     * during class initialisation and freezes it, so it can be shared.
     */
    private static final Message2 DEFAULT_INSTANCE;
    static {
        Message2 defaultInstance = new Message2();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Message2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Message2> PARSER;

}
