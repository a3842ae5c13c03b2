/*
 * Protocol Buffers lite message carrying one string as field 1, written only when non-empty, so an
 * empty value encodes to zero bytes. dynamicMethod answers the base class's requests for new
 * instances and SingleStringBuilder objects, merging, parsing, and the shared default and parser,
 * while the static block creates the DEFAULT_INSTANCE that getParser relies on.
 */
package app.messages;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class SingleString extends
        GeneratedMessageLite<
                SingleString, SingleStringBuilder> implements
        SingleStringOrBuilder {
    /**
     * value_ starts empty rather than null so isEmpty can be called in every method below.
     */
    private SingleString() {
        value_ = "";
    }

    private String value_;

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // value_ = "hi" writes tag 10, length 2, then the two bytes.
        if (!value_.isEmpty()) {
            output.writeString(1, value_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks an uncomputed size; the first computed total is stored and reused.
        if (size != -1) return size;

        size = 0;
        if (!value_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, value_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    static final SingleString DEFAULT_INSTANCE;
    static {
        // Runs during class initialization, so DEFAULT_INSTANCE is set before getParser or a
        // builder constructor can read it.
        DEFAULT_INSTANCE = new SingleString();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<SingleString> getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new SingleString();
            }
            case NEW_BUILDER: {
                return new SingleStringBuilder();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing to freeze: the only field is a String, which Java already makes
                // immutable.
                return null;
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                SingleString other = (SingleString) arg1;
                // Presence flags tell the visitor which side holds a non-empty string.
                value_ = visitor.visitString(
                        !value_.isEmpty(), value_,
                        !other.value_.isEmpty(), other.value_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // 0 means end of input; other tags are the field number shifted left three
                        // bits ORed with the wire type.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 10 is field 1 with wire type 2 (length-delimited); if the field
                            // appears twice the last value wins.
                            case 10: {
                                // Malformed UTF-8 throws InvalidProtocolBufferException, caught
                                // below.
                                String s = input.readStringRequireUtf8();
                                value_ = s;
                                break;
                            }
                            default: {
                                // Unknown fields are skipped; false means an end-group tag, which
                                // ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked since dynamicMethod declares no checked exceptions;
                        // the exception carries this partly parsed message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // after merging, falls through to return the default instance
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field is read once into a local; the second read inside the lock
                // stops racing threads from building two parsers.
                Parser<SingleString> parser = PARSER;
                if (parser == null) {
                    synchronized (SingleString.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<SingleString>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Volatile so a parser assigned under the lock is visible in full to threads that skip the
     * lock.
     */
    private static volatile Parser<SingleString> PARSER;

}
