package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The server's answer to an auth request: error code ec (0 success) and message em.
 */
public final class AuthRetPacket extends GeneratedMessageLite<AuthRetPacket, AuthRetPacket.Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message, made immutable below; builders copy it before writing.
     */
    private static final AuthRetPacket DEFAULT_INSTANCE = new AuthRetPacket();
    private static volatile Parser<AuthRetPacket> PARSER = null;
    /**
     * 0 and "" are proto3 defaults and are not written.
     */
    public int ec_;
    public String em_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private AuthRetPacket() {
    }

    public static AuthRetPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AuthRetPacket> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AuthRetPacket();
            case IS_INITIALIZED:
                // The message has no required fields, so it always counts as initialized.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                AuthRetPacket other = (AuthRetPacket) arg1;
                // On merge, the other message's non-default values win; default values keep this
                // one's.
                this.ec_ = visitor.visitInt(this.ec_ != 0, this.ec_, other.ec_ != 0, other.ec_);
                this.em_ = visitor.visitString(!this.em_.isEmpty(), this.em_, !other.em_.isEmpty(), other.em_);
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
                        } else if (tag == 8) {
                            this.ec_ = input.readInt32();
                        } else if (tag == 18) {
                            this.em_ = input.readStringRequireUtf8();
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
                    synchronized (AuthRetPacket.class) {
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
        // A negative int32 is sign-extended to a 10-byte varint. Example: ec 1 takes 2 bytes, ec
        // -1 takes 11.
        if (this.ec_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.ec_);
        }
        if (!this.em_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.em_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field-number order, and defaults are left out, matching
        // getSerializedSize.
        if (this.ec_ != 0) {
            output.writeInt32(1, this.ec_);
        }
        if (!this.em_.isEmpty()) {
            output.writeString(2, this.em_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<AuthRetPacket, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setEc(int value) {
            // Copies first, so an instance already handed out is never changed.
            copyOnWrite();
            instance.ec_ = value;
            return this;
        }

        public Builder setEm(String value) {
            copyOnWrite();
            instance.em_ = value;
            return this;
        }
    }
}
