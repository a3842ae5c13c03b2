package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The server's notice that it closes the IM connection: error code ec (409 kicked, 410/411 move to
 * the access point ap, "host:port") and message em.
 */
public final class DisconnectPacket extends GeneratedMessageLite<DisconnectPacket, DisconnectPacket.Builder> implements MessageLiteOrBuilder {
    private static final DisconnectPacket DEFAULT_INSTANCE = new DisconnectPacket();
    private static volatile Parser<DisconnectPacket> PARSER = null;
    public int ec_;
    public String em_ = "";
    public String ap_ = "";

    static {
        // Frozen because every builder and parser starts from this instance, so it must never
        // change.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private DisconnectPacket() {
    }

    public static DisconnectPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DisconnectPacket> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DisconnectPacket();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                DisconnectPacket other = (DisconnectPacket) arg1;
                // A field counts as set only when it is non-zero or non-empty. A proto3 default (0
                // or "") in other therefore never overwrites a value that is already set.
                this.ec_ = visitor.visitInt(this.ec_ != 0, this.ec_, other.ec_ != 0, other.ec_);
                this.em_ = visitor.visitString(!this.em_.isEmpty(), this.em_, !other.em_.isEmpty(), other.em_);
                this.ap_ = visitor.visitString(!this.ap_.isEmpty(), this.ap_, !other.ap_.isEmpty(), other.ap_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input. A tag is the field number shifted
                        // left by 3, OR'd with the wire type: 8 is field 1 varint (ec), 18 is
                        // field 2 length-delimited (em), 26 is field 3 (ap).
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.ec_ = input.readInt32();
                        } else if (tag == 18) {
                            this.em_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.ap_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The error carries the partly filled message. An IOException is first
                        // turned into an InvalidProtocolBufferException so callers see one kind.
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
                // Double-checked locking. PARSER is volatile so another thread sees a fully built
                // parser.
                if (PARSER == null) {
                    synchronized (DisconnectPacket.class) {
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
        // -1 means the size has not been computed yet. It is cached after the first call, so the
        // public fields must not change once the size has been taken.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Default values are left off the wire, matching what the parser leaves untouched.
        if (this.ec_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.ec_);
        }
        if (!this.em_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.em_);
        }
        if (!this.ap_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, this.ap_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Same field order and same non-default tests as getSerializedSize. The two must agree or
        // the computed size will not match the bytes written.
        if (this.ec_ != 0) {
            output.writeInt32(1, this.ec_);
        }
        if (!this.em_.isEmpty()) {
            output.writeString(2, this.em_);
        }
        if (!this.ap_.isEmpty()) {
            output.writeString(3, this.ap_);
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DisconnectPacket, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setEc(int value) {
            // Copies the instance first so a message already built from this builder is not
            // changed.
            copyOnWrite();
            instance.ec_ = value;
            return this;
        }

        public Builder setEm(String value) {
            copyOnWrite();
            instance.em_ = value;
            return this;
        }

        public Builder setAp(String value) {
            copyOnWrite();
            instance.ap_ = value;
            return this;
        }
    }
}
