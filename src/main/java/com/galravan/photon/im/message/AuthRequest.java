/*
 * Holds an authentication request (app id, token, user id, device id, client type, an int version
 * and a string-to-string extra map) and converts it to and from the protobuf wire format. Callers
 * build one through newBuilder(), whose setters copy the message before changing it.
 * getSerializedSize computes and caches the byte count that writeTo produces. Parsing goes through
 * parser(), whose parser feeds a fresh mutable instance through dynamicMethod's MERGE_FROM_STREAM
 * branch tag by tag. The frozen DEFAULT_INSTANCE is the empty message that builders and parsers
 * start from.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public final class AuthRequest extends
        GeneratedMessageLite<AuthRequest, AuthRequest.Builder> implements
        AuthRequestOrBuilder {
    /**
     * Presence bits; the only code here that reads or writes them is the VISIT merge, which ORs in
     * the other message's bits.
     */
    private int bitField0_;

    /**
     * Starts every string field at "" rather than null, so the isEmpty() checks in sizing, writing
     * and visiting never meet a null.
     */
    private AuthRequest() {
        appId_ = "";
        token_ = "";
        userId_ = "";
        deviceId_ = "";
        clientType_ = "";
    }

    /**
     * Field number 1 on the wire; getSerializedSize and writeTo pass the literal 1 rather than
     * this constant, so the two must stay equal (the same holds for fields 2 to 6 and 100).
     */
    public static final int APPID_FIELD_NUMBER = 1;
    private String appId_;

    /**
     * Rejects null so that the empty string stays the only "unset" value; callers reach this
     * through Builder.setAppId after copyOnWrite, as with the other setters below.
     */
    private void setAppId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        appId_ = value;
    }

    public static final int TOKEN_FIELD_NUMBER = 2;
    private String token_;

    private void setToken(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        token_ = value;
    }

    public static final int USERID_FIELD_NUMBER = 3;
    private String userId_;

    private void setUserId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        userId_ = value;
    }

    public static final int DEVICEID_FIELD_NUMBER = 4;
    private String deviceId_;

    private void setDeviceId(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        deviceId_ = value;
    }

    public static final int CLIENTTYPE_FIELD_NUMBER = 5;
    private String clientType_;

    private void setClientType(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        clientType_ = value;
    }

    public static final int VERSION_FIELD_NUMBER = 6;
    private int version_;

    /**
     * Resets to 0, which getSerializedSize and writeTo treat as absent, so a cleared version is
     * left out of the output entirely.
     */
    private void clearVersion() {

        version_ = 0;
    }

    public static final int EXTRA_FIELD_NUMBER = 100;

    /**
     * Prototype entry for the extra map: key and value are both strings defaulting to "", and it
     * sizes, writes and parses each pair as a nested entry.
     */
    public static final class ExtraEntryDefaults {
        static final MapEntryLite<
                String, String> defaultEntry =
                MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");
    }


    /**
     * Starts as the shared empty map, which is frozen; any write must first pass through
     * internalGetMutableExtra or the isMutable check in the parsing loop.
     */
    private MapFieldLite<
            String, String> extra_ = MapFieldLite.emptyMapField();

    /**
     * Swaps in a mutable copy only when the current map is frozen, so repeated puts on the same
     * instance reuse one copy; it returns the live field, so changes land on this message.
     */
    private MapFieldLite<String, String>
    internalGetMutableExtra() {
        if (!extra_.isMutable()) {
            extra_ = extra_.mutableCopy();
        }
        return extra_;
    }

    /**
     * Starts from DEFAULT_INSTANCE, so a fresh builder holds all-empty fields, and the copy made
     * before its first change leaves the shared default untouched.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Each mutator calls copyOnWrite before delegating to the private method on instance, so a
     * message already handed out is not changed by later builder calls.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AuthRequest, Builder> implements
            AuthRequestOrBuilder {
        // Construct using com.galravan.photon.im.message.AuthRequest.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder clearVersion() {
            copyOnWrite();
            instance.clearVersion();
            return this;
        }

        public Builder setAppId(
                String value) {
            copyOnWrite();
            instance.setAppId(value);
            return this;
        }

        public Builder setToken(
                String value) {
            copyOnWrite();
            instance.setToken(value);
            return this;
        }

        public Builder setUserId(
                String value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setDeviceId(
                String value) {
            copyOnWrite();
            instance.setDeviceId(value);
            return this;
        }

        public Builder setClientType(
                String value) {
            copyOnWrite();
            instance.setClientType(value);
            return this;
        }

        /**
         * Rejects a null value before any copy is made; a key already present has its value
         * replaced by the map's put.
         */
        public Builder putExtra(
                String key,
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.internalGetMutableExtra().put(key, value);
            return this;
        }

        /** Prepares the extra map for the entries put next (a private mutable copy). */
        public Builder initExtra() {
            copyOnWrite();
            instance.internalGetMutableExtra();
            return this;
        }

        /**
         * Adds every pair of values; keys already present take the new value.
         */
        public Builder putAllExtra(
                java.util.Map<String, String> values) {
            copyOnWrite();
            instance.internalGetMutableExtra().putAll(values);
            return this;
        }
    }

    public static Parser<AuthRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final int getSerializedSize() {
        // memoizedSerializedSize holds -1 until the first call; after that the cached count is
        // returned without recomputing.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        // Empty strings and a zero version add nothing. Example: appId "ab" alone costs 1 tag byte
        // + 1 length byte + 2 data bytes = 4.
        if (!appId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, appId_);
        }
        if (!token_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, token_);
        }
        if (!userId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, userId_);
        }
        if (!deviceId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, deviceId_);
        }
        if (!clientType_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, clientType_);
        }
        if (version_ != 0) {
            size += CodedOutputStream.computeInt32Size(6, version_);
        }
        // Each pair is sized as an embedded entry under field 100, whose tag value 802 is above
        // 127 and so takes two varint bytes.
        for (java.util.Map.Entry<String, String> entry : extra_.entrySet()) {
            size += ExtraEntryDefaults.defaultEntry.computeMessageSize(100, entry.getKey(), entry.getValue());
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Writes fields in number order with the same skip rules as getSerializedSize, so the
        // bytes written match the cached size.
        if (!appId_.isEmpty()) {
            output.writeString(1, appId_);
        }
        if (!token_.isEmpty()) {
            output.writeString(2, token_);
        }
        if (!userId_.isEmpty()) {
            output.writeString(3, userId_);
        }
        if (!deviceId_.isEmpty()) {
            output.writeString(4, deviceId_);
        }
        if (!clientType_.isEmpty()) {
            output.writeString(5, clientType_);
        }
        if (version_ != 0) {
            output.writeInt32(6, version_);
        }
        for (java.util.Map.Entry<String, String> entry : extra_.entrySet()) {
            ExtraEntryDefaults.defaultEntry.serializeTo(output, 100, entry.getKey(), entry.getValue());
        }
    }


    /**
     * Frozen in the static block at the end of the class; shared by newBuilder, parser and every
     * GET_DEFAULT_INSTANCE request.
     */
    private static final AuthRequest DEFAULT_INSTANCE = new AuthRequest();

    /**
     * volatile so that the double-checked locking in GET_PARSER publishes a fully built parser to
     * other threads.
     */
    private static volatile Parser<AuthRequest> PARSER;


    /**
     * Entry point the protobuf runtime calls for per-type work, choosing the branch by method; a
     * request with no branch here ends in UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AuthRequest();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only the extra map needs freezing; the string and int fields are already
                // immutable values.
                extra_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Walks field by field against other: each visit call is told whether each side is set
            // (non-empty or non-zero), and its result is stored back into this message.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                AuthRequest other = (AuthRequest) arg1;
                appId_ = visitor.visitString(
                        !appId_.isEmpty(), appId_,
                        !other.appId_.isEmpty(), other.appId_);
                token_ = visitor.visitString(
                        !token_.isEmpty(), token_,
                        !other.token_.isEmpty(), other.token_);
                userId_ = visitor.visitString(
                        !userId_.isEmpty(), userId_,
                        !other.userId_.isEmpty(), other.userId_);
                deviceId_ = visitor.visitString(
                        !deviceId_.isEmpty(), deviceId_,
                        !other.deviceId_.isEmpty(), other.deviceId_);
                clientType_ = visitor.visitString(
                        !clientType_.isEmpty(), clientType_,
                        !other.clientType_.isEmpty(), other.clientType_);
                version_ = visitor.visitInt(version_ != 0, version_,
                        other.version_ != 0, other.version_);
                extra_ = visitor.visitMap(extra_, other.extra_);
                // Presence bits are combined only when the visitor is the merge visitor.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads one tag per pass until tag 0 (end of input) or a field that skipField
                // reports as ending a group.
                while (!done) {
                    try {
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
                            // A tag is the field number shifted left three bits plus the wire
                            // type: 10 = (1 << 3) | 2, length-delimited field 1; the same rule
                            // gives 18, 26, 34 and 42 for fields 2 to 5.
                            case 10: {
                                // Throws InvalidProtocolBufferException if the bytes are not valid
                                // UTF-8, which the catch below turns into a RuntimeException.
                                String s = input.readStringRequireUtf8();

                                appId_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                token_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                userId_ = s;
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                deviceId_ = s;
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                clientType_ = s;
                                break;
                            }
                            // 48 = (6 << 3) | 0, a varint field 6; a later occurrence overwrites
                            // an earlier one.
                            case 48: {

                                version_ = input.readInt32();
                                break;
                            }
                            // 802 = (100 << 3) | 2; each occurrence parses one key/value pair,
                            // copying the map first while it is still the frozen shared one.
                            case 802: {
                                if (!extra_.isMutable()) {
                                    extra_ =
                                            extra_.mutableCopy();
                                }
                                ExtraEntryDefaults.defaultEntry.parseInto(
                                        extra_,
                                        input,
                                        extensionRegistry);
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both kinds of failure surface as a RuntimeException wrapping an
                        // InvalidProtocolBufferException that carries this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the unsynchronized check skips the lock once the parser
                // exists, and the second check stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (AuthRequest.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    static {


        // Freezes the shared default so that builders and parsers copy it instead of changing it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
