/*
 * Defines a protobuf-lite reply message with six private scalar fields: strings id_ and em_, ints
 * retType_, ec_ and dataType_, and long time_, all encoded with proto3 default-skipping. Values
 * get in only by parsing a stream through MERGE_FROM_STREAM or by merging another instance through
 * VISIT. The Builder defines only its constructors. Encoding goes through getSerializedSize and
 * writeTo, which must list the same fields under the same skip rules. The field numbers do not
 * match ChatMessage4's; time, for example, is field 3 here and field 2 there.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ResponseMessage extends GeneratedMessageLite<ResponseMessage, ResponseMessage.Builder> implements ResponseMessageOrBuilder {
    /**
     * Wire field numbers; each tag tested while parsing equals number * 8 + wire type.
     */
    public static final int DATATYPE_FIELD_NUMBER = 6;
    public static final int EC_FIELD_NUMBER = 4;
    public static final int EM_FIELD_NUMBER = 5;
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Built lazily in GET_PARSER; volatile so the published parser is visible to every thread.
     */
    private static volatile Parser<ResponseMessage> PARSER = null;
    public static final int RETTYPE_FIELD_NUMBER = 2;
    public static final int TIME_FIELD_NUMBER = 3;
    /**
     * Frozen shared instance that is the template for builders and the parser.
     */
    private static final ResponseMessage DEFAULT_INSTANCE = new ResponseMessage();
    /**
     * Zero and empty values are defaults that writeTo skips and parsing restores.
     */
    private int dataType_;
    private int ec_;
    private String em_ = "";
    private String id_ = "";
    private int retType_;
    private long time_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private ResponseMessage() {
    }

    /**
     * Gives the one shared parser; parsing a byte array lands in MERGE_FROM_STREAM.
     */
    public static Parser<ResponseMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseMessage();
            case IS_INITIALIZED:
                // Non-null means initialized; no field is required.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder((byte) 0);
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ResponseMessage other = (ResponseMessage) arg1;
                // A non-default value in other replaces this one; a default in other leaves this
                // value alone, e.g. this.ec_ = 3 and other.ec_ = 0 keeps 3.
                this.id_ = visitor.visitString((!this.id_.isEmpty()), this.id_, (!other.id_.isEmpty()), other.id_);
                this.retType_ = visitor.visitInt((this.retType_ != 0 ? 1 : 0) != 0, this.retType_, (other.retType_ != 0 ? 1 : 0) != 0, other.retType_);
                this.time_ = visitor.visitLong((this.time_ != 0 ? 1 : 0) != 0, this.time_, (other.time_ != 0 ? 1 : 0) != 0, other.time_);
                this.ec_ = visitor.visitInt((this.ec_ != 0 ? 1 : 0) != 0, this.ec_, (other.ec_ != 0 ? 1 : 0) != 0, other.ec_);
                this.em_ = visitor.visitString((!this.em_.isEmpty()), this.em_, (!other.em_.isEmpty()), other.em_);
                this.dataType_ = visitor.visitInt((this.dataType_ != 0 ? 1 : 0) != 0, this.dataType_, (other.dataType_ != 0 ? 1 : 0) != 0, other.dataType_);
                GeneratedMessageLite.MergeFromVisitor info = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // 24 is field 3 varint (3 << 3 | 0), 32 is field 4 varint, 42 is field 5
                        // length-delimited, 48 is field 6 varint.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Throws InvalidProtocolBufferException on invalid UTF-8.
                            this.id_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.retType_ = input.readInt32();
                        } else if (tag == 24) {
                            this.time_ = input.readInt64();
                        } else if (tag == 32) {
                            this.ec_ = input.readInt32();
                        } else if (tag == 42) {
                            this.em_ = input.readStringRequireUtf8();
                        } else if (tag == 48) {
                            this.dataType_ = input.readInt32();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked because dynamicMethod cannot throw checked exceptions;
                        // the partly filled message goes with it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                // The parsed values stay on this.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking so at most one parser is created.
                if (PARSER == null) {
                    synchronized (ResponseMessage.class) {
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
        // -1 means not yet computed.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // An all-default message has size 0; retType_ = 1 adds computeInt32Size(2, 1) = 1 tag byte
        // + 1 value byte = 2.
        int totalSize = 0;
        if (!this.id_.isEmpty()) {
            totalSize = 0 + CodedOutputStream.computeStringSize(1, this.id_);
        }
        int retType = this.retType_;
        if (retType != 0) {
            // A negative int32 is sign-extended to 10 varint bytes.
            totalSize += CodedOutputStream.computeInt32Size(2, retType);
        }
        long time = this.time_;
        if (time != 0) {
            totalSize += CodedOutputStream.computeInt64Size(3, time);
        }
        int ec = this.ec_;
        if (ec != 0) {
            totalSize += CodedOutputStream.computeInt32Size(4, ec);
        }
        if (!this.em_.isEmpty()) {
            totalSize += CodedOutputStream.computeStringSize(5, this.em_);
        }
        int dataType = this.dataType_;
        if (dataType != 0) {
            totalSize += CodedOutputStream.computeInt32Size(6, dataType);
        }
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (!this.id_.isEmpty()) {
            output.writeString(1, this.id_);
        }
        int retType = this.retType_;
        if (retType != 0) {
            output.writeInt32(2, retType);
        }
        long time = this.time_;
        if (time != 0) {
            output.writeInt64(3, time);
        }
        int ec = this.ec_;
        if (ec != 0) {
            output.writeInt32(4, ec);
        }
        if (!this.em_.isEmpty()) {
            output.writeString(5, this.em_);
        }
        int dataType = this.dataType_;
        if (dataType != 0) {
            output.writeInt32(6, dataType);
        }
    }

    /**
     * Defines only constructors; NEW_BUILDER reaches the package-private one.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ResponseMessage, Builder> implements ResponseMessageOrBuilder {
        private Builder() {
            super(ResponseMessage.DEFAULT_INSTANCE);
        }

        Builder(byte marker) {
            this();
        }
    }
}
