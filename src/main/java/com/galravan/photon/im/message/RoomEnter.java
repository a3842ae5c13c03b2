/*
 * Encodes a protobuf-lite message with a string id (field 1), a string roomId (field 2) and a
 * 64-bit time (field 3). RoomEnterBuilder sets id and roomId on a copy of the frozen default,
 * while getParser's parser fills a new instance through the MERGE_FROM_STREAM branch of
 * dynamicMethod. getSerializedSize caches the encoded length and writeTo emits fields in number
 * order, skipping empty strings and a zero time.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class RoomEnter extends GeneratedMessageLite<RoomEnter, RoomEnter.RoomEnterBuilder> implements RoomEnterOrBuilder {
    private static final RoomEnter DEFAULT_INSTANCE;
    /**
     * These numbers give the tags parsed below: id 10, roomId 18, time 24.
     */
    public static final int ID_FIELD_NUMBER = 1;
    private static volatile Parser<RoomEnter> PARSER = null;
    public static final int ROOMID_FIELD_NUMBER = 2;
    public static final int TIME_FIELD_NUMBER = 3;
    /**
     * Empty strings and a zero time are the defaults, which size and write logic leave off the
     * wire.
     */
    private String id_ = "";
    private String roomId_ = "";
    private long time_;

    public static final class RoomEnterBuilder extends GeneratedMessageLite.Builder<RoomEnter, RoomEnterBuilder> implements RoomEnterOrBuilder {
        private RoomEnterBuilder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite runs first, then a null argument throws NullPointerException through throw
         * null, leaving id_ unchanged.
         */
        public final RoomEnterBuilder setId(String str) {
            copyOnWrite();
            if (str == null) {
                throw null;
            }
            ((RoomEnter) this.instance).id_ = str;
            return this;
        }

        /**
         * Same order as setId: copy, reject null, assign.
         */
        public final RoomEnterBuilder setRoomId(String str) {
            copyOnWrite();
            if (str == null) {
                throw null;
            }
            ((RoomEnter) this.instance).roomId_ = str;
            return this;
        }
    }

    static {
        // Built once and frozen; builders copy it before writing, so it is never changed in place.
        RoomEnter roomEnter = new RoomEnter();
        DEFAULT_INSTANCE = roomEnter;
        roomEnter.makeImmutable();
    }

    private RoomEnter() {
    }

    /**
     * The builder wraps the frozen default; its first setter copies it.
     */
    public static RoomEnterBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<RoomEnter> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                // Any non-null result counts as initialized, so every instance passes.
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                RoomEnter roomEnter = (RoomEnter) obj2;
                // For the merge visitor, non-empty strings in roomEnter replace this message's
                // values; empty ones leave them alone.
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !roomEnter.id_.isEmpty(), roomEnter.id_);
                this.roomId_ = visitor.visitString(!this.roomId_.isEmpty(), this.roomId_, !roomEnter.roomId_.isEmpty(), roomEnter.roomId_);
                // A zero time in roomEnter keeps this time, e.g. 5 merged with 0 stays 5, and 5
                // merged with 9 becomes 9.
                this.time_ = visitor.visitLong(this.time_ != 0, this.time_, roomEnter.time_ != 0, roomEnter.time_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                boolean done = false;
                while (!done) {
                    try {
                        int tag = ((CodedInputStream) obj).readTag();
                        if (tag == 0) {
                            // Tag 0 means the input ended.
                            done = true;
                        } else if (tag == 10) {
                            // Tags combine field number and wire type: 10 = 1 << 3 | 2, 18 = 2 <<
                            // 3 | 2, 24 = 3 << 3 | 0. Repeats overwrite, so the last value wins,
                            // and strings must be valid UTF-8 or parsing fails.
                            this.id_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.roomId_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (tag == 24) {
                            this.time_ = ((CodedInputStream) obj).readInt64();
                        } else if (!((CodedInputStream) obj).skipField(tag)) {
                            // Unknown fields are skipped; an end-group tag that skipField refuses
                            // ends this message.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as RuntimeException carrying the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            // When parsing ends normally, control falls through to here; the parsed data stays in
            // the instance that was parsed into.
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER, so only one parser is installed.
                Parser<RoomEnter> parser = PARSER;
                if (parser == null) {
                    synchronized (RoomEnter.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case MAKE_IMMUTABLE:
                // Nothing to freeze: the fields are strings and a primitive.
                return null;
            case NEW_BUILDER:
                RoomEnterBuilder roomEnterBuilder = new RoomEnterBuilder();
                return roomEnterBuilder;
            case NEW_MUTABLE_INSTANCE:
                // A fresh instance for the parser to fill.
                return new RoomEnter();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int getSerializedSize() {
        int cached = this.memoizedSerializedSize;
        // -1 means not yet computed; setting fields after the first call would leave a stale size.
        if (cached != -1) {
            return cached;
        }
        // E.g. id "u1", an empty roomId and time 0 give 1 tag + 1 length + 2 bytes = 4.
        int size = !this.id_.isEmpty() ? CodedOutputStream.computeStringSize(1, this.id_) + 0 : 0;
        if (!this.roomId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.roomId_);
        }
        long time = this.time_;
        if (time != 0) {
            // One tag byte plus the varint, e.g. time 1 gives 2 bytes and any negative time gives
            // 11.
            size += CodedOutputStream.computeInt64Size(3, time);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Writes fields under the same conditions and in the same order that getSerializedSize
        // counts them, so the byte count matches.
        if (!this.id_.isEmpty()) {
            codedOutputStream.writeString(1, this.id_);
        }
        if (!this.roomId_.isEmpty()) {
            codedOutputStream.writeString(2, this.roomId_);
        }
        long time = this.time_;
        if (time != 0) {
            codedOutputStream.writeInt64(3, time);
        }
    }
}
