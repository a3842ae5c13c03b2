/*
 * Protobuf lite message holding a read receipt: a string id, an int64 time, strings fr and to, and
 * a repeated string list msgIds, as wire fields 1 to 5. Builder setters run copyOnWrite and then
 * assign fields on their own instance. writeTo and getSerializedSize both skip default values and
 * handle the fields in the same order, so the computed size matches the bytes written.
 * dynamicMethod is the single entry point the lite runtime calls for construction, merging, stream
 * parsing and parser lookup. The frozen DEFAULT_INSTANCE is the starting point for every builder
 * and for the shared parser.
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

public final class ReadReceipt extends
        GeneratedMessageLite<ReadReceipt, ReadReceipt.Builder> implements ReadReceiptOrBuilder {
    private ReadReceipt() {}
    /**
     * Presence bits; merging through MergeFromVisitor ORs in the other message's bits.
     */
    private int bitField0_;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * <code>string id = 1;</code>
     */
    public String id_ = "";

    public static final int TIME_FIELD_NUMBER = 2;
    public long time_;

    public static final int FR_FIELD_NUMBER = 3;
    public String fr_ = "";

    public static final int TO_FIELD_NUMBER = 4;
    public String to_ = "";

    public static final int MSGIDS_FIELD_NUMBER = 5;
    /**
     * Starts as the shared immutable empty list; every add path first swaps in a mutable copy.
     */
    public Internal.ProtobufList<String> msgIds_ = emptyProtobufList();

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Empty strings and a zero time are default values and are not written, so a default
        // message serializes to zero bytes.
        if (!id_.isEmpty()) {
            output.writeString(1, id_);
        }
        if (time_ != 0L) {
            output.writeInt64(2, time_);
        }
        if (!fr_.isEmpty()) {
            output.writeString(3, fr_);
        }
        if (!to_.isEmpty()) {
            output.writeString(4, to_);
        }
        // Each element becomes its own tag-5 length-delimited record in list order, empty strings
        // included.
        for (int i = 0; i < msgIds_.size(); i++) {
            output.writeString(5, msgIds_.get(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 means the size has not been computed yet; after the first call the cached value is
        // returned.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!id_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, id_);
        }
        if (time_ != 0L) {
            size += CodedOutputStream.computeInt64Size(2, time_);
        }
        if (!fr_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, fr_);
        }
        if (!to_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, to_);
        }
        {
            // Sums the element lengths with their length prefixes; tag bytes are added separately
            // below.
            int dataSize = 0;
            for (int i = 0; i < msgIds_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(msgIds_.get(i));
            }
            size += dataSize;
            // Field 5's tag (42) fits in one varint byte, so each element costs exactly one tag
            // byte; for ["ab","c"] dataSize is (1+2)+(1+1)=5, plus 2 tag bytes, for a total of 7.
            size += 1 * msgIds_.size();
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // The builder starts from the frozen default; the first setter call makes a private copy
        // before changing anything.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static final class Builder extends
            GeneratedMessageLite.Builder<
            ReadReceipt, Builder> implements ReadReceiptOrBuilder {
        // Construct using com.galravan.photon.im.message.ReadReceipt.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTime(long value) {
            // copyOnWrite runs before any field write, so a message already returned by build() is
            // left unchanged.
            copyOnWrite();
            instance.time_ = value;
            return this;
        }
        public Builder addAllMsgIds(
                Iterable<String> values) {
            copyOnWrite();
            // The list may be the shared empty list or one frozen by makeImmutable, so a mutable
            // copy replaces it before appending.
            if (!instance.msgIds_.isModifiable()) {
                instance.msgIds_ = mutableCopy(instance.msgIds_);
            }
            // Appends the values in iteration order after any existing ids.
            AbstractMessageLite
                    .addAll(values, instance.msgIds_);
            return this;
        }
        /**
         * <code>string id = 1;</code>
         */
        public Builder setId(String id){
            copyOnWrite();
            // A null value raises NullPointerException, but copyOnWrite has already run, so the
            // builder holds a fresh copy even when the call throws.
            if(id == null) throw null;
            instance.id_ = id;
            return this;
        }
        /**
         * <code>string fr = 3;</code>
         */
        public Builder setFr(String fr){
            copyOnWrite();
            if(fr == null) throw null;
            instance.fr_ = fr;
            return this;
        }
        /**
         * <code>string to = 4;</code>
         */
        public Builder setTo(String to){
            copyOnWrite();
            if(to == null) throw null;
            instance.to_ = to;
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ReadReceipt();
            }
            case IS_INITIALIZED: {
                // Any non-null result marks the message as initialized; none of its fields are
                // required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the repeated list; later adds must go through mutableCopy first.
                msgIds_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ReadReceipt other = (ReadReceipt) arg1;
                // For a merge, each scalar takes the other message's value when that value is not
                // the default, and the lists are concatenated.
                id_ = visitor.visitString(!id_.isEmpty(),
                        id_, !other.id_.isEmpty(), other.id_);
                time_ = visitor.visitLong(time_ != 0L, time_,
                        other.time_ != 0L, other.time_);
                fr_ = visitor.visitString(!fr_.isEmpty(),
                        fr_, !other.fr_.isEmpty(), other.fr_);
                to_ = visitor.visitString(!to_.isEmpty(),
                        to_, !other.to_.isEmpty(), other.to_);
                msgIds_= visitor.visitList(msgIds_, other.msgIds_);
                // Presence bits are combined only during a merge, not for other visitors.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped; skipField returns false on an
                                // end-group tag, which also stops parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Each tag is (field number << 3) | wire type; here 1<<3|2 = 10, a
                            // length-delimited string.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                id_ = s;
                                break;
                            }
                            // 2<<3|0 = 16, a varint-encoded int64.
                            case 16: {

                                time_ = input.readInt64();
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                fr_ = s;
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                to_ = s;
                                break;
                            }
                            // 5<<3|2 = 42; each occurrence appends one id, so repeated records
                            // accumulate instead of overwriting.
                            case 42: {
                                String s = input.readStringRequireUtf8();
                                if (!msgIds_.isModifiable()) {
                                    msgIds_ =
                                            mutableCopy(msgIds_);
                                }
                                msgIds_.add(s);
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures are wrapped in a RuntimeException that carries the partially
                    // filled message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // MERGE_FROM_STREAM has no return, so after its loop ends, control falls into this
            // case and returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ReadReceipt> parser = PARSER;
                // Double-checked lazy creation; PARSER is volatile, so other threads see the fully
                // built parser.
                if (parser == null) {
                    synchronized (ReadReceipt.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<
                                            ReadReceipt>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
        }
        // Reached for any method value that has no case above.
        throw new UnsupportedOperationException();
    }


    private static final ReadReceipt DEFAULT_INSTANCE;
    static {
        // Built and frozen once, when the class loads, before any builder or parser uses it.
        DEFAULT_INSTANCE = new ReadReceipt();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ReadReceipt getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ReadReceipt> PARSER;

    public static Parser<ReadReceipt> parser() {
        // Resolves through the GET_PARSER case, which creates the shared parser on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
