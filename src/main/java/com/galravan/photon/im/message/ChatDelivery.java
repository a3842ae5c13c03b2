/*
 * Holds one protobuf-lite message with six numbered fields: a string id (1), a 64-bit time (2), fr
 * and to strings (3, 4), a repeated string list msgIds (5) and a repeated int32 list dataType (6).
 * Callers build instances through ChatDeliveryBuilder, which starts from the shared frozen default
 * and copies it on the first write. Wire bytes are read through getParser, whose parser fills a
 * fresh instance via the MERGE_FROM_STREAM branch of dynamicMethod. Output goes through
 * getSerializedSize, which caches its total, and writeTo, which emits non-default scalars and
 * every list element.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatDelivery extends GeneratedMessageLite<ChatDelivery, ChatDelivery.ChatDeliveryBuilder> implements ChatDeliveryOrBuilder {
    /**
     * Only the VISIT branch touches these flags, OR-ing in the other message's bits during a
     * merge.
     */
    private int bitField0_;
    /**
     * Field numbers match the tags parsed below, where tag = number << 3 | wire type: id (1,
     * length-delimited 2) gives 10 and dataType (6, varint 0) gives 48.
     */
    public static final int DATATYPE_FIELD_NUMBER = 6;
    private static final ChatDelivery DEFAULT_INSTANCE;
    public static final int FR_FIELD_NUMBER = 3;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int MSGIDS_FIELD_NUMBER = 5;
    /**
     * Created lazily in GET_PARSER under the class lock; volatile so the double-checked read sees
     * a fully built parser.
     */
    private static volatile Parser<ChatDelivery> PARSER = null;
    public static final int TIME_FIELD_NUMBER = 2;
    public static final int TO_FIELD_NUMBER = 4;
    private Internal.IntList dataType_;
    public String id_;
    public Internal.ProtobufList<String> msgIds_;
    public String fr_;
    /**
     * Zero is treated as absent: it is neither sized nor written, so a sent zero and an unset time
     * read back the same.
     */
    public long time_;
    public String to_;

    public static final class ChatDeliveryBuilder extends GeneratedMessageLite.Builder<ChatDelivery, ChatDeliveryBuilder> implements ChatDeliveryOrBuilder {
        private ChatDeliveryBuilder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * Copies the builder's message first, then swaps a frozen list for a mutable copy, because
         * the default instance's list is immutable and cannot be appended to.
         */
        public final ChatDeliveryBuilder addAllMsgIds(Iterable<String> iterable) {
            copyOnWrite();
            if (!((ChatDelivery) this.instance).msgIds_.isModifiable()) {
                ((ChatDelivery) this.instance).msgIds_ = GeneratedMessageLite.mutableCopy(((ChatDelivery) this.instance).msgIds_);
            }
            AbstractMessageLite.addAll(iterable, ((ChatDelivery) this.instance).msgIds_);
            return this;
        }

        /**
         * copyOnWrite runs before the null check, so a null argument throws NullPointerException
         * through throw null after the instance is copied, leaving id_ unchanged.
         */
        public final ChatDeliveryBuilder setId(String str) {
            copyOnWrite();
            if (str == null) {
                throw null;
            }
            ((ChatDelivery) this.instance).id_ = str;
            return this;
        }

        /**
         * Same order as setId: copy, reject null with a NullPointerException, then assign.
         */
        public final ChatDeliveryBuilder setFr(String str) {
            copyOnWrite();
            if (str == null) {
                throw null;
            }
            ((ChatDelivery) this.instance).fr_ = str;
            return this;
        }

        public final ChatDeliveryBuilder setTo(String str) {
            copyOnWrite();
            if (str == null) {
                throw null;
            }
            ((ChatDelivery) this.instance).to_ = str;
            return this;
        }
    }

    static {
        // Built once and frozen; builders start from it and GET_DEFAULT_INSTANCE returns it, so it
        // must never be changed in place.
        ChatDelivery chatDelivery = new ChatDelivery();
        DEFAULT_INSTANCE = chatDelivery;
        chatDelivery.makeImmutable();
    }

    /**
     * id_, fr_ and to_ start as empty strings, which getSerializedSize and writeTo treat as absent
     * and leave off the wire.
     */
    private ChatDelivery() {
        this.id_ = "";
        this.fr_ = "";
        this.to_ = "";
        // Both lists start as the library's shared empty lists and are replaced with mutable
        // copies before the first add.
        this.msgIds_ = GeneratedMessageLite.emptyProtobufList();
        this.dataType_ = emptyIntList();
    }

    /**
     * The builder wraps the frozen default; its first setter copies it before writing.
     */
    public static ChatDeliveryBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static ChatDelivery getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ChatDelivery> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        // The library routes each message operation through this one method, choosing the branch
        // by methodToInvoke; obj and obj2 mean different things per branch.
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                // Any non-null result counts as initialized; with no required fields every
                // instance passes.
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                ChatDelivery chatDelivery = (ChatDelivery) obj2;
                // For the merge visitor a non-empty value in chatDelivery replaces this one and an
                // empty one leaves it alone, e.g. this id "a" merged with "" stays "a", merged
                // with "b" becomes "b".
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !chatDelivery.id_.isEmpty(), chatDelivery.id_);
                this.time_ = visitor.visitLong(this.time_ != 0, this.time_, chatDelivery.time_ != 0, chatDelivery.time_);
                this.fr_ = visitor.visitString(!this.fr_.isEmpty(), this.fr_, !chatDelivery.fr_.isEmpty(), chatDelivery.fr_);
                this.to_ = visitor.visitString(!this.to_.isEmpty(), this.to_, !chatDelivery.to_.isEmpty(), chatDelivery.to_);
                // A merge appends chatDelivery's list elements after this message's own.
                this.msgIds_ = visitor.visitList(this.msgIds_, chatDelivery.msgIds_);
                this.dataType_ = visitor.visitIntList(this.dataType_, chatDelivery.dataType_);
                // Flags are OR-ed only during a merge, not for any other visitor.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= chatDelivery.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                // obj is the CodedInputStream; the loop reads tags until the input ends or a tag
                // cannot be skipped.
                boolean done = false;
                while (!done) {
                    try {
                        int tag = ((CodedInputStream) obj).readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Scalar and string fields overwrite, so when a field repeats on the
                            // wire the last value wins.
                            this.id_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.time_ = ((CodedInputStream) obj).readInt64();
                        } else if (tag == 26) {
                            this.fr_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.to_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (tag == 42) {
                            // Each tag-42 record adds one string to msgIds_, in wire order.
                            String value = ((CodedInputStream) obj).readStringRequireUtf8();
                            if (!this.msgIds_.isModifiable()) {
                                this.msgIds_ = GeneratedMessageLite.mutableCopy(this.msgIds_);
                            }
                            this.msgIds_.add(value);
                        } else if (tag == 48) {
                            // Tag 48 carries one unpacked varint dataType value.
                            if (!this.dataType_.isModifiable()) {
                                this.dataType_ = GeneratedMessageLite.mutableCopy(this.dataType_);
                            }
                            this.dataType_.addInt(((CodedInputStream) obj).readInt32());
                        } else if (tag == 50) {
                            // packed form of the dataType list
                            int limit = ((CodedInputStream) obj).pushLimit(((CodedInputStream) obj).readRawVarint32());
                            // The length prefix becomes a stream limit, so the inner loop reads
                            // int32 varints only inside the block and popLimit restores the outer
                            // limit; e.g. bytes 50, 2, 1, 5 add 1 and 5. An empty block leaves a
                            // frozen list uncopied.
                            if (!this.dataType_.isModifiable() && ((CodedInputStream) obj).getBytesUntilLimit() > 0) {
                                this.dataType_ = GeneratedMessageLite.mutableCopy(this.dataType_);
                            }
                            while (((CodedInputStream) obj).getBytesUntilLimit() > 0) {
                                this.dataType_.addInt(((CodedInputStream) obj).readInt32());
                            }
                            ((CodedInputStream) obj).popLimit(limit);
                        } else if (!((CodedInputStream) obj).skipField(tag)) {
                            // skipField returns false on an end-group tag, which ends this
                            // message; other unknown fields are skipped and not kept.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as RuntimeException carrying the partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures become an InvalidProtocolBufferException with the
                        // same message before the same wrapping.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            // When the loop ends normally, control falls through to here and returns
            // DEFAULT_INSTANCE; the parsed data stays in this instance.
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the second read inside the lock keeps two threads from
                // each installing a parser.
                Parser<ChatDelivery> parser = PARSER;
                if (parser == null) {
                    synchronized (ChatDelivery.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case MAKE_IMMUTABLE:
                // Freezes both lists so any later add must go through mutableCopy; strings and
                // time_ are already immutable values.
                this.msgIds_.makeImmutable();
                this.dataType_.makeImmutable();
                return null;
            case NEW_BUILDER:
                ChatDeliveryBuilder chatDeliveryBuilder = new ChatDeliveryBuilder();
                return chatDeliveryBuilder;
            case NEW_MUTABLE_INSTANCE:
                // A fresh instance for the parser to fill through MERGE_FROM_STREAM.
                return new ChatDelivery();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not yet computed; the first call stores the total, so changing fields
        // afterwards would leave a stale size.
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int dataTypeIndex = 0;
        // Each present string adds tag, length varint and UTF-8 bytes, e.g. id "abc" costs 1 + 1 +
        // 3 = 5.
        int fieldsSize = !this.id_.isEmpty() ? CodedOutputStream.computeStringSize(1, this.id_) + 0 : 0;
        long time = this.time_;
        if (time != 0) {
            fieldsSize += CodedOutputStream.computeInt64Size(2, time);
        }
        if (!this.fr_.isEmpty()) {
            fieldsSize += CodedOutputStream.computeStringSize(3, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            fieldsSize += CodedOutputStream.computeStringSize(4, this.to_);
        }
        int msgIdsSize = 0;
        // The NoTag size leaves out the tag; tag 42 fits in one byte and is added once per element
        // below.
        for (int i = 0; i < this.msgIds_.size(); i++) {
            msgIdsSize += CodedOutputStream.computeStringSizeNoTag(this.msgIds_.get(i));
        }
        // E.g. msgIds ["ab", "c"] gives (1 + 2) + (1 + 1) + 2 tag bytes = 7.
        int size = fieldsSize + msgIdsSize + this.msgIds_.size() * 1;
        int dataTypeSize = 0;
        while (dataTypeIndex < this.dataType_.size()) {
            // A negative value such as -1 takes ten bytes as a varint, while 0 to 127 take one.
            dataTypeSize += CodedOutputStream.computeInt32SizeNoTag(this.dataType_.getInt(dataTypeIndex));
            dataTypeIndex++;
        }
        // Adds one tag byte per dataType element, matching the unpacked writes in writeTo.
        int totalSize = size + dataTypeSize + this.dataType_.size();
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Computes and caches the size before writing; the returned value is not used here.
        getSerializedSize();
        if (!this.id_.isEmpty()) {
            codedOutputStream.writeString(1, this.id_);
        }
        long time = this.time_;
        if (time != 0) {
            codedOutputStream.writeInt64(2, time);
        }
        if (!this.fr_.isEmpty()) {
            codedOutputStream.writeString(3, this.fr_);
        }
        if (!this.to_.isEmpty()) {
            codedOutputStream.writeString(4, this.to_);
        }
        // Every element is written, empty strings included, each under its own tag.
        for (int i = 0; i < this.msgIds_.size(); i++) {
            codedOutputStream.writeString(5, this.msgIds_.get(i));
        }
        // Written unpacked, one tag 48 per value, while MERGE_FROM_STREAM also accepts the packed
        // tag 50 form.
        for (int i = 0; i < this.dataType_.size(); i++) {
            codedOutputStream.writeInt32(6, this.dataType_.getInt(i));
        }
    }
}
