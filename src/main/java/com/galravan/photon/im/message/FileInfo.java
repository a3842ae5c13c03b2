/*
 * Holds a file's name, byte size, hash algorithm number, hash text and URL as a protobuf lite
 * message, and converts it to and from the binary wire format. Values change only through the
 * Builder, whose setters copy a possibly shared instance and then call the private setters.
 * writeTo and getSerializedSize both skip every field still at its default, so their results must
 * stay in step. dynamicMethod answers the protobuf runtime's requests to create instances, merge,
 * parse a stream and fetch the lazily built parser.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class FileInfo extends
    GeneratedMessageLite<FileInfo, FileInfo.Builder> implements
    FileInfoOrBuilder {
  /**
   * Strings start as "" rather than null so the isEmpty checks in writeTo, getSerializedSize and
   * VISIT can run on them.
   */
  private FileInfo() {
    name_ = "";
    hash_ = "";
    url_ = "";
  }
  public static final int NAME_FIELD_NUMBER = 1;
  public String name_;
  /**
   * <code>string name = 1;</code>
   * @param value The name to set.
   */
  private void setName(
      String value) {
    // Nulls are refused so a string field never holds null; the empty string is how an unset value
    // is represented.
    if (value == null) { throw new NullPointerException(); }
    
    name_ = value;
  }

  public static final int SIZE_FIELD_NUMBER = 2;
  public long size_;
  /**
   * @param value The size to set.
   */
  private void setSize(long value) {
    
    size_ = value;
  }

  public static final int HASHALG_FIELD_NUMBER = 3;
  public int hashAlg_;
  /**
   * <code>.HashAlgorithm hashAlg = 3;</code>
   * @param value The hashAlg to set.
   */
  private void setHashAlg(HashAlgorithm value) {
    if (value == null) { throw new NullPointerException(); }
    
    // Only the enum's number is kept, so a number read from the wire that matches no HashAlgorithm
    // constant still fits in hashAlg_.
    hashAlg_ = value.getNumber();
  }

  public static final int HASH_FIELD_NUMBER = 4;
  public String hash_;
  /**
   * <code>string hash = 4;</code>
   * @param value The hash to set.
   */
  private void setHash(
      String value) {
    if (value == null) { throw new NullPointerException(); }
    
    hash_ = value;
  }

  public static final int URL_FIELD_NUMBER = 5;
  public String url_;
  /**
   * <code>string url = 5;</code>
   * @param value The url to set.
   */
  private void setUrl(
      String value) {
    if (value == null) { throw new NullPointerException(); }
    
    url_ = value;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
      throws IOException {
    // Fields equal to their default (empty string, zero, the NONE number) are left out, so a fresh
    // message writes zero bytes and a reader gets the same defaults back.
    if (!name_.isEmpty()) {
      output.writeString(1, name_);
    }
    if (size_ != 0L) {
      output.writeInt64(2, size_);
    }
    if (hashAlg_ != HashAlgorithm.NONE.getNumber()) {
      output.writeEnum(3, hashAlg_);
    }
    if (!hash_.isEmpty()) {
      output.writeString(4, hash_);
    }
    if (!url_.isEmpty()) {
      output.writeString(5, url_);
    }
  }

  @Override
  public final int getSerializedSize() {
    // A value of -1 marks a size not yet computed; once computed it is stored and returned on
    // later calls without recounting.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each term counts tag, length prefix and payload; e.g. name "a.txt" adds 1 tag byte + 1
    // length byte + 5 bytes = 7, and size_ 300 adds 1 tag byte + 2 varint bytes = 3.
    if (!name_.isEmpty()) {
      size += CodedOutputStream.computeStringSize(1, name_);
    }
    if (size_ != 0L) {
      size += CodedOutputStream.computeInt64Size(2, size_);
    }
    if (hashAlg_ != HashAlgorithm.NONE.getNumber()) {
      size += CodedOutputStream.computeEnumSize(3, hashAlg_);
    }
    if (!hash_.isEmpty()) {
      size += CodedOutputStream.computeStringSize(4, hash_);
    }
    if (!url_.isEmpty()) {
      size += CodedOutputStream.computeStringSize(5, url_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() {
    // Builders start from the empty default instance; copyOnWrite gives them their own copy before
    // the first change, so the default itself is left untouched.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        FileInfo, Builder> implements
      FileInfoOrBuilder {
    // Construct using com.galravan.photon.im.message.FileInfo.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * @param value The size to set.
     * @return This builder for chaining.
     */
    public Builder setSize(long value) {
      // copyOnWrite must come first: it replaces a possibly shared instance with a private copy,
      // and only then is the private setter applied.
      copyOnWrite();
      instance.setSize(value);
      return this;
    }
    /**
     * <code>.HashAlgorithm hashAlg = 3;</code>
     * @param value The hashAlg to set.
     * @return This builder for chaining.
     */
    public Builder setHashAlg(HashAlgorithm value) {
      copyOnWrite();
      instance.setHashAlg(value);
      return this;
    }
    /**
     * <code>string name = 1;</code>
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(
        String value) {
      copyOnWrite();
      instance.setName(value);
      return this;
    }
    /**
     * <code>string hash = 4;</code>
     * @param value The hash to set.
     * @return This builder for chaining.
     */
    public Builder setHash(
        String value) {
      copyOnWrite();
      instance.setHash(value);
      return this;
    }
    /**
     * <code>string url = 5;</code>
     * @param value The url to set.
     * @return This builder for chaining.
     */
    public Builder setUrl(
        String value) {
      copyOnWrite();
      instance.setUrl(value);
      return this;
    }
  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new FileInfo();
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
      // Each field passes whether this side and the other side hold a non-default value, together
      // with both values, and keeps whatever the visitor returns.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        FileInfo other = (FileInfo) arg1;
        name_ = visitor.visitString(!name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        size_ = visitor.visitLong(size_ != 0L, size_,
            other.size_ != 0L, other.size_);
        hashAlg_ = visitor.visitInt(hashAlg_ != 0, hashAlg_,
            other.hashAlg_ != 0, other.hashAlg_);
        hash_ = visitor.visitString(!hash_.isEmpty(), hash_,
            !other.hash_.isEmpty(), other.hash_);
        url_ = visitor.visitString(!url_.isEmpty(), url_,
            !other.url_.isEmpty(), other.url_);
        MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        boolean done = false;
        while (!done) {
          try {
            // A tag is the field number shifted left three bits OR'd with the wire type: 10 is
            // field 1 length-delimited, 16 field 2 varint, 24 field 3 varint, 34 and 42 fields 4
            // and 5 length-delimited; 0 means end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // A later occurrence of the same field overwrites an earlier one; bytes that are
                // not valid UTF-8 make the read throw.
                name_ = input.readStringRequireUtf8();
                break;
              }
              case 16: {
                size_ = input.readInt64();
                break;
              }
              case 24: {
                // readEnum yields the raw number, which is stored without checking it against
                // HashAlgorithm.
                hashAlg_ = input.readEnum();
                break;
              }
              case 34: {
                hash_ = input.readStringRequireUtf8();
                break;
              }
              case 42: {
                url_ = input.readStringRequireUtf8();
                break;
              }
              default: {
                // Unknown fields are skipped and not kept; skipField returns false on an end-group
                // tag, which also ends the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse failures leave as unchecked exceptions carrying the partly filled message;
            // plain I/O errors are first wrapped in InvalidProtocolBufferException.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        break;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER builds the parser once, on first request,
        // even when several threads ask at the same time.
        com.google.protobuf.Parser<FileInfo> parser = PARSER;
        if (parser == null) {
          synchronized (FileInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<FileInfo>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    // Cases that break out of the switch (stream merge, default instance request) return the
    // shared default instance.
    return DEFAULT_INSTANCE;
  }


  private static final FileInfo DEFAULT_INSTANCE;
  static {
    // Built with all defaults and frozen at class load; newBuilder and parser both start from this
    // instance.
    DEFAULT_INSTANCE = new FileInfo();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static FileInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<FileInfo> PARSER;

  public static com.google.protobuf.Parser<FileInfo> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
