/*
 * A protobuf-lite message carrying three int32 values (arg1, arg2 and size, as fields 1, 2 and 4)
 * and a byte payload (data, field 3). Its Builder copies the shared default instance on the first
 * write, then sets fields, and each setter returns the builder for chaining. getSerializedSize and
 * writeTo walk the fields in number order and leave out any that are zero or empty. dynamicMethod
 * serves the framework operations: new instances and builders, field-wise merge, parsing from a
 * stream, and a parser that is created once and then shared.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChunkData extends GeneratedMessageLite<ChunkData, ChunkData.Builder> implements ChunkDataOrBuilder {
    public static final int ARG1_FIELD_NUMBER = 1;
    public static final int ARG2_FIELD_NUMBER = 2;
    public static final int DATA_FIELD_NUMBER = 3;
    public static final int SIZE_FIELD_NUMBER = 4;
    /**
     * Frozen instance with every field zero or empty; builders start from it.
     */
    private static final ChunkData DEFAULT_INSTANCE;
    private static volatile Parser<ChunkData> PARSER;
    /**
     * Zero, or an empty ByteString for data, means unset and is left off the wire.
     */
    public int arg1_;
    public int arg2_;
    public ByteString data_ = ByteString.EMPTY;
    public int size_;

    /**
     * Every setter calls copyOnWrite first, so messages already built from this builder are not
     * changed.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ChunkData, Builder> implements ChunkDataOrBuilder {
        Builder(byte b) {
            this();
        }

        private Builder() {
            super(ChunkData.DEFAULT_INSTANCE);
        }

        public final Builder setArg1(int value) {
            copyOnWrite();
            instance.arg1_ = value;
            return this;
        }

        public final Builder setData(ByteString value) {
            copyOnWrite();
            // Null data throws NullPointerException from the outer setter before the field is
            // touched.
            instance.setData(value);
            return this;
        }

        public final Builder setArg2(int value) {
            copyOnWrite();
            instance.arg2_ = value;
            return this;
        }

        public final Builder setSize(int value) {
            copyOnWrite();
            // size is stored as given; nothing here checks it against the length of data.
            instance.size_ = value;
            return this;
        }
    }

    static {
        ChunkData chunkData = new ChunkData();
        DEFAULT_INSTANCE = chunkData;
        chunkData.makeImmutable();
    }

    private ChunkData() {
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not yet computed; after the first call the cached total is returned as is.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int arg1 = this.arg1_;
        // Each field that is present adds its tag and payload. Example: arg1 = 5 costs 1 + 1 = 2
        // bytes, and 3 bytes of data cost 1 tag + 1 length + 3 = 5, giving 7 for those two fields.
        int serializedSize = arg1 != 0 ? CodedOutputStream.computeInt32Size(1, arg1) + 0 : 0;
        int arg2 = this.arg2_;
        if (arg2 != 0) {
            serializedSize += CodedOutputStream.computeInt32Size(2, arg2);
        }
        if (!this.data_.isEmpty()) {
            serializedSize += CodedOutputStream.computeBytesSize(3, this.data_);
        }
        int size = this.size_;
        if (size != 0) {
            serializedSize += CodedOutputStream.computeInt32Size(4, size);
        }
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Same order and skip conditions as getSerializedSize, so the bytes written match the
        // computed size.
        int arg1 = this.arg1_;
        if (arg1 != 0) {
            codedOutputStream.writeInt32(1, arg1);
        }
        int arg2 = this.arg2_;
        if (arg2 != 0) {
            codedOutputStream.writeInt32(2, arg2);
        }
        if (!this.data_.isEmpty()) {
            codedOutputStream.writeBytes(3, this.data_);
        }
        int size = this.size_;
        if (size != 0) {
            codedOutputStream.writeInt32(4, size);
        }
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    private void setData(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.data_ = value;
    }

    public static ChunkData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ChunkData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object argument, Object otherArgument) {
        // Called by the base class for each framework operation; cases that break fall through to
        // returning DEFAULT_INSTANCE.
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ChunkData();
            case IS_INITIALIZED:
                // A non-null result reports the message as initialized; none of its fields is
                // required.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder((byte) 0);
            case VISIT: {
                // Merges otherArgument field by field, telling the visitor which side holds a
                // non-default value.
                Visitor visitor = (Visitor) argument;
                ChunkData chunkData = (ChunkData) otherArgument;
                int arg1 = this.arg1_;
                this.arg1_ = visitor.visitInt(arg1 != 0, arg1, chunkData.arg1_ != 0, chunkData.arg1_);
                int arg2 = this.arg2_;
                this.arg2_ = visitor.visitInt(arg2 != 0, arg2, chunkData.arg2_ != 0, chunkData.arg2_);
                ByteString data = this.data_;
                this.data_ = visitor.visitByteString(data != ByteString.EMPTY, data, chunkData.data_ != ByteString.EMPTY, chunkData.data_);
                int size = this.size_;
                this.size_ = visitor.visitInt(size != 0, size, chunkData.size_ != 0, chunkData.size_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) argument;
                boolean done = false;
                // Tags are field << 3 | wire type: 8, 16 and 32 are the varint fields 1, 2 and 4,
                // and 26 = 3 << 3 | 2 is the length-delimited data. Tag 0 ends the input, unknown
                // or mismatched tags are skipped, and a repeated field keeps its last value.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.arg1_ = input.readInt32();
                        } else if (tag == 16) {
                            this.arg2_ = input.readInt32();
                        } else if (tag == 26) {
                            this.data_ = input.readBytes();
                        } else if (tag == 32) {
                            this.size_ = input.readInt32();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors carry the partly parsed message; plain I/O failures are first
                        // turned into InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Created lazily with double-checked locking; PARSER is volatile, so other threads
                // see a fully built parser.
                if (PARSER == null) {
                    synchronized (ChunkData.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any other operation is unsupported for this message.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }
}
