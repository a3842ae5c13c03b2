package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The server's acknowledgement of a sent packet: its id and the server time.
 */
public final class AckPacket2 extends GeneratedMessageLite<AckPacket2, AckPacket2.Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message, made immutable below; builders copy it before writing.
     */
    private static final AckPacket2 DEFAULT_INSTANCE = new AckPacket2();
    private static volatile Parser<AckPacket2> PARSER = null;
    /**
     * Never null by default; "" and 0 are proto3 defaults and are not written.
     */
    public String id_ = "";
    public long time_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private AckPacket2() {
    }

    public static AckPacket2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AckPacket2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AckPacket2();
            case IS_INITIALIZED:
                // The message has no required fields, so it always counts as initialized.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                AckPacket2 other = (AckPacket2) arg1;
                // On merge, the other message's non-default values win; default values keep this
                // one's.
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                this.time_ = visitor.visitLong(this.time_ != 0, this.time_, other.time_ != 0, other.time_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 means the end of the input.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.id_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.time_ = input.readInt64();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The error is wrapped with the part already read, for the protobuf
                        // runtime to unwrap.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked lazy init; PARSER is volatile for this reason.
                if (PARSER == null) {
                    synchronized (AckPacket2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // -1 means not yet computed; the cache holds because a built message is not changed.
        if (size != -1) {
            return size;
        }
        size = 0;
        // Defaults add nothing. Example: id "ab" and time 5 give 1+1+2 + 1+1 = 6 bytes.
        if (!this.id_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.id_);
        }
        if (this.time_ != 0) {
            size += CodedOutputStream.computeInt64Size(2, this.time_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field-number order, and defaults are left out, matching
        // getSerializedSize.
        if (!this.id_.isEmpty()) {
            output.writeString(1, this.id_);
        }
        if (this.time_ != 0) {
            output.writeInt64(2, this.time_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<AckPacket2, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setId(String value) {
            // Copies first, so an instance already handed out is never changed.
            copyOnWrite();
            instance.id_ = value;
            return this;
        }

        public Builder setTime(long value) {
            copyOnWrite();
            instance.time_ = value;
            return this;
        }
    }
}
