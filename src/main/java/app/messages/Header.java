/*
 * Holds a header message in protobuf lite form: two strings, a 64-bit sequence number and an
 * optional nested Config. The scalars count as absent when empty or zero and are then left out of
 * the output, while detail_ marks absence with null, in which case getDetail returns Config's
 * default instance. writeTo and getSerializedSize apply the same presence tests in field order,
 * and the size is cached after the first computation. Creation, merging, stream parsing and parser
 * lookup run through dynamicMethod, following the same pattern as Command.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class Header extends
    GeneratedMessageLite<Header, OptionsBuilder> implements
    HeaderOrBuilder {
  /**
   * Starting both strings at "" means the isEmpty tests in writeTo, getSerializedSize and VISIT
   * never see null.
   */
  private Header() {
    name_ = "";
    label_ = "";
  }
  private java.lang.String name_;

  public java.lang.String getName() {
    return name_;
  }

  private java.lang.String label_;

  public java.lang.String getLabel() {
    return label_;
  }

  /**
   * 0 counts as unset, so it is never written.
   */
  private long sequence_;

  public long getSequence() {
    return sequence_;
  }

  /**
   * Stays null until field 4 is parsed or merged in; null is the only presence marker for this
   * field.
   */
  private Config detail_;

  public Config getDetail() {
    return detail_ == null ? Config.getDefaultInstance() : detail_;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (!name_.isEmpty()) {
      output.writeString(1, getName());
    }
    if (!label_.isEmpty()) {
      output.writeString(2, getLabel());
    }
    // Only exactly 0 is omitted, so negative sequences are still written, and a negative int64
    // varint takes 10 bytes.
    if (sequence_ != 0L) {
      output.writeInt64(3, sequence_);
    }
    if (detail_ != null) {
      output.writeMessage(4, getDetail());
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!name_.isEmpty()) {
      // For example, a name of "ab" costs computeStringSize(1, "ab") = 1 tag byte + 1 length byte
      // + 2 bytes = 4.
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getName());
    }
    if (!label_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getLabel());
    }
    if (sequence_ != 0L) {
      // For example, a sequence of 1 costs 1 tag byte + 1 varint byte = 2.
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(3, sequence_);
    }
    if (detail_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, getDetail());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Gives the parser that Command's tag-106 case uses to read a nested Header.
   */
  public static com.google.protobuf.Parser<Header> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Header();
      }
      case NEW_BUILDER: {
        return new OptionsBuilder();
      }
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        Header other = (Header) arg1;
        // For the string fields, non-empty serves as the set flag passed to the visitor.
        name_ = visitor.visitString(!name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        label_ = visitor.visitString(!label_.isEmpty(), label_,
            !other.label_.isEmpty(), other.label_);
        sequence_ = visitor.visitLong(sequence_ != 0L, sequence_,
            other.sequence_ != 0L, other.sequence_);
        // Either side may be null here; the visitor receives both references as they are.
        detail_ = visitor.visitMessage(detail_, other.detail_);
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // no oneof fields to carry over
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        try {
          while (!done) {
            // Tags read below: 10 = 1 << 3 | 2, 18 = 2 << 3 | 2, 24 = 3 << 3 | 0 and 34 = 4 << 3 |
            // 2.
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
              case 10: {
                // Input that is not valid UTF-8 is rejected with InvalidProtocolBufferException,
                // which ends up in the wrapping below.
                name_ = input.readStringRequireUtf8();
                break;
              }
              case 18: {
                label_ = input.readStringRequireUtf8();
                break;
              }
              case 24: {
                sequence_ = input.readInt64();
                break;
              }
              case 34: {
                ConfigBuilder subBuilder = null;
                // A Config already present is merged with the newly read one, so field 4 appearing
                // twice combines both instead of keeping only the last.
                if (detail_ != null) {
                  subBuilder = detail_.toBuilder();
                }
                detail_ = input.readMessage(Config.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(detail_);
                  detail_ = subBuilder.buildPartial();
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        // As in Command, a finished stream merge falls through to here, keeping its changes in
        // this and returning DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Same double-checked lazy creation as in Command, locking on Header.class.
        com.google.protobuf.Parser<Header> parser = PARSER;
        if (parser == null) {
          synchronized (Header.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Header>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case IS_INITIALIZED: {
      return DEFAULT_INSTANCE;
    }
    case MAKE_IMMUTABLE: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  static final Header DEFAULT_INSTANCE;
  static {
    Header defaultInstance = new Header();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  /**
   * Returned by Command's getHeader when field 13 is not the set case.
   */
  public static Header getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Header> PARSER;
}
