/*
 * Carries a room message as a protobuf-lite message with an id string, a room id string and an
 * int64 time. Outside parsing and merging, fields are set only through the Builder: each public
 * setter calls copyOnWrite and then the private setter on its instance. getSerializedSize and
 * writeTo test the same non-default conditions in the same order. MERGE_FROM_STREAM reads fields 1
 * to 3 back by tag and keeps the last value seen for each. DEFAULT_INSTANCE, frozen at class load,
 * seeds newBuilder and the parser, which is created on first use.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.GeneratedMessageLite;

public  final class RoomMessage2 extends
        com.google.protobuf.GeneratedMessageLite<
                RoomMessage2, RoomMessage2.Builder> implements
        RoomMessageOrBuilder {
    /**
     * The strings start empty, not null, so the isEmpty checks in the size, write and merge code
     * never see null.
     */
    private RoomMessage2() {
        id_ = "";
        roomId_ = "";
    }

    public static final int ID_FIELD_NUMBER = 1;
    private String id_;

    /**
     * <code>string id = 1;</code>
     * @param value The id to set.
     */
    private void setId(
            String value) {
        // Null is rejected so id_ stays non-null. An empty id is accepted and is left out when
        // serialized.
        if (value == null) {
            throw new NullPointerException();
        }

        id_ = value;
    }

    public static final int ROOMID_FIELD_NUMBER = 2;
    private String roomId_;

    /**
     * <code>string roomId = 2;</code>
     * @param value The roomId to set.
     */
    private void setRoomId(
            String value) {
        // The same null rule as setId.
        if (value == null) {
            throw new NullPointerException();
        }

        roomId_ = value;
    }

    public static final int TIME_FIELD_NUMBER = 3;
    /**
     * Zero counts as unset and is not written.
     */
    private long time_;

    /**
     * <code>int64 time = 3;</code>
     * @param value The time to set.
     */
    private void setTime(long value) {

        time_ = value;
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        // Returns the cached size once one has been stored.
        if (size != -1) {
            return size;
        }

        size = 0;

        if (!id_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(1, id_);
        }
        if (!roomId_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(2, roomId_);
        }
        // int64 is encoded as a varint of all 64 bits, so a time of 1 costs 1 + 1 = 2 bytes, while
        // any negative time costs 1 + 10 = 11.
        if (time_ != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(3, time_);
        }

        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {

        // The fields are written in the same order and under the same conditions that
        // getSerializedSize counted.
        if (!id_.isEmpty()) {
            output.writeString(1, id_);
        }
        if (!roomId_.isEmpty()) {
            output.writeString(2, roomId_);
        }
        if (time_ != 0L) {
            output.writeInt64(3, time_);
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RoomMessage2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                RoomMessage2 other = (RoomMessage2) arg1;
                // With the library's merge visitor, a non-empty or non-zero value from other
                // replaces this message's value. Otherwise this message's value is kept.
                id_= visitor.visitString(
                        !id_.isEmpty(), id_,
                        !other.id_.isEmpty(), other.id_);
                roomId_= visitor.visitString(
                        !roomId_.isEmpty(), roomId_,
                        !other.roomId_.isEmpty(), other.roomId_);
                time_= visitor.visitLong(time_ != 0L, time_, other.time_ != 0L, other.time_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {}
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // 10 and 18 are fields 1 and 2 as length-delimited. 24 is field 3 as a
                        // varint.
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
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                id_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                roomId_ = s;
                                break;
                            }
                            case 24: {

                                // A repeated time field overwrites the earlier value.
                                time_ = input.readInt64();
                                break;
                            }
                        }
                    }  catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Attaches the partly filled message and rethrows it unchecked, because
                        // dynamicMethod declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Must come after the catch above, because InvalidProtocolBufferException
                        // is a subclass of IOException.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // Also reached by falling through once the parse loop above ends.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile PARSER and the locked second check mean the parser is built only
                // once across threads.
                if (PARSER == null) {
                    synchronized (RoomMessage2.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<RoomMessage2>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final RoomMessage2 DEFAULT_INSTANCE;
    static {
        // The constructor has already set both strings to empty, and time_ is zero, so the frozen
        // default holds no values.
        RoomMessage2 defaultInstance = new RoomMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Builder newBuilder() {
        // The builder starts over the frozen default, so its first setter call copies before
        // changing anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    private static volatile com.google.protobuf.Parser<RoomMessage2> PARSER;

    public static com.google.protobuf.Parser<RoomMessage2> getParser() {
        // Goes through the GET_PARSER case, so the parser is created on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RoomMessage2, Builder> implements
            RoomMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
        /**
         * <code>string id = 1;</code>
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(
                String value) {
            // copyOnWrite gives the builder its own instance, so a message already returned by
            // build() stays unaltered.
            copyOnWrite();
            instance.setId(value);
            return this;
        }
        /**
         * <code>string roomId = 2;</code>
         * @param value The roomId to set.
         * @return This builder for chaining.
         */
        public Builder setRoomId(
                String value) {
            copyOnWrite();
            instance.setRoomId(value);
            return this;
        }
        /**
         * <code>int64 time = 3;</code>
         * @param value The time to set.
         * @return This builder for chaining.
         */
        public Builder setTime(long value) {
            // No range check is made. A time of zero is accepted and leaves field 3 out of the
            // serialized form.
            copyOnWrite();
            instance.setTime(value);
            return this;
        }
    }

}
