/*
 * Holds a protobuf-lite message with a url (field 1), a thumbUrl (field 2) and a float whRatio
 * (field 3). Callers build instances through newBuilder and the setters, while the protobuf
 * runtime parses and merges through dynamicMethod. getSerializedSize and writeTo emit only values
 * that differ from the defaults, which are empty strings and 0.0f.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ImageBody extends GeneratedMessageLite<ImageBody, ImageBody.Builder> implements ImageInfoOrBuilder {
    private static final ImageBody DEFAULT_INSTANCE = new ImageBody();
    private static volatile Parser<ImageBody> PARSER = null;
    public static final int THUMBURL_FIELD_NUMBER = 2;
    public static final int URL_FIELD_NUMBER = 1;
    public static final int WHRATIO_FIELD_NUMBER = 3;
    /**
     * Both strings start empty, never null. Empty means unset, and the setters reject null rather
     * than store it.
     */
    public String thumbUrl_ = "";
    public String url_ = "";
    public float whRatio_;

    public static final class Builder extends GeneratedMessageLite.Builder<ImageBody, ImageBody.Builder> implements ImageInfoOrBuilder {
        private Builder() {
            super(ImageBody.DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite clones the instance the builder shares before changing it, so messages built
         * earlier and the default stay unchanged.
         */
        public final Builder setWhRatio(float f) {
            copyOnWrite();
            instance.whRatio_ = f;
            return this;
        }

        /**
         * throw null raises a NullPointerException after copyOnWrite has already run, and it
         * leaves the builder's field values as they were.
         */
        public final Builder setUrl(String str) {
            copyOnWrite();
            if (str != null) {
                instance.url_ = str;
                return this;
            }
            throw null;
        }

        public final Builder setThumbUrl(String str) {
            copyOnWrite();
            if (str != null) {
                instance.thumbUrl_ = str;
                return this;
            }
            throw null;
        }
    }

    private ImageBody() {
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ImageBody();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ImageBody imageBody = (ImageBody) arg1;
                // A string counts as present only when it is non-empty, so a merge never replaces
                // a URL with an empty one.
                this.url_ = visitor.visitString(!this.url_.isEmpty(), this.url_, !imageBody.url_.isEmpty(), imageBody.url_);
                this.thumbUrl_ = visitor.visitString(!this.thumbUrl_.isEmpty(), this.thumbUrl_, !imageBody.thumbUrl_.isEmpty(), imageBody.thumbUrl_);
                // Presence uses a float comparison: 0.0f and -0.0f both count as absent, while NaN
                // counts as present.
                boolean present = this.whRatio_ != 0.0f;
                float f = this.whRatio_;
                boolean otherPresent = imageBody.whRatio_ != 0.0f;
                this.whRatio_ = visitor.visitFloat(present, f, otherPresent, imageBody.whRatio_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // no oneof case to carry over
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 10 and 18 are fields 1 and 2 as length-delimited data (field << 3 |
                        // 2), and 29 is field 3 as fixed32 (3 << 3 | 5). Unknown tags are skipped
                        // and 0 ends the input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // Rejects invalid UTF-8 with InvalidProtocolBufferException, which
                                // the catch below wraps.
                                this.url_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                this.thumbUrl_ = input.readStringRequireUtf8();
                            } else if (tag != 29) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.whRatio_ = input.readFloat();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked to pass through dynamicMethod with the partly filled
                        // message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Creates one shared parser lazily with double-checked locking on the volatile
                // field.
                if (PARSER == null) {
                    synchronized (ImageBody.class) {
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

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Cached with -1 as the not-computed marker. For example, url "a", no thumbUrl and whRatio
     * 1.5f give (1 tag + 1 length + 1 byte) + (1 tag + 4 bytes) = 8 bytes.
     */
    @Override
    public final int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (!this.url_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, this.url_);
        }
        if (!this.thumbUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.thumbUrl_);
        }
        float f = this.whRatio_;
        if (f != 0.0f) {
            size += CodedOutputStream.computeFloatSize(3, f);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Must write the same fields, under the same conditions and in field order, as
     * getSerializedSize counted.
     */
    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.url_.isEmpty()) {
            codedOutputStream.writeString(1, this.url_);
        }
        if (!this.thumbUrl_.isEmpty()) {
            codedOutputStream.writeString(2, this.thumbUrl_);
        }
        float f = this.whRatio_;
        if (f != 0.0f) {
            codedOutputStream.writeFloat(3, f);
        }
    }

    public static ImageBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ImageBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Starts a builder from the shared empty default; building it with no setters called gives an
     * empty message.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
}
