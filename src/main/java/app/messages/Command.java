/*
 * Holds a command message in protobuf lite form: a raw opcode number plus at most one nested
 * message chosen from twelve kinds, tracked together by valueCase_ (the field number) and value_
 * (the message object). The typed getters cast value_ only when valueCase_ matches and otherwise
 * fall back to that kind's default instance. writeTo and getSerializedSize apply the same presence
 * tests in field-number order, and the size is cached after the first computation. Creation,
 * merging, stream parsing and parser lookup all go through dynamicMethod, which the
 * GeneratedMessageLite base calls with a MethodToInvoke code. Each of these paths relies on the
 * static DEFAULT_INSTANCE.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class Command extends
    GeneratedMessageLite<Command, CommandBuilder> implements
    CommandOrBuilder {
  /**
   * Leaves opcode_ at 0, valueCase_ at 0 and value_ null, which is the empty message that the
   * parser then fills in.
   */
  private Command() {
  }

  // field number of the message held in value_, 0 when none is set
  private int valueCase_ = 0;
  /**
   * Holds the oneof message, whose concrete type is fixed by valueCase_; every reader casts it
   * only after checking that number, and its content has no meaning while valueCase_ is 0.
   */
  private java.lang.Object value_;

  /** The member of the "value" oneof that is set, by field number; VALUE_NOT_SET is 0. */
  public enum ValueCase implements com.google.protobuf.Internal.EnumLite {
    /**
     * Each constant's number equals the wire field number stored in valueCase_, so REPLY(2) pairs
     * with tag 18 in the parser and with writeMessage(2, ...) in writeTo.
     */
    REPLY(2), STATS(3), CALL(4), ITEM_DATA(5), ITEM_INFO(6), COUNT_MAP(7), STRING_MAP(8),
    STATUS(9), VERSION(10), PING(11), REPLY_MANY(12), HEADER(13), VALUE_NOT_SET(0);

    private final int value;

    ValueCase(int value) {
      this.value = value;
    }

    /**
     * Scans all constants in order; a number that matches none, such as 14, yields null instead of
     * an exception.
     */
    public static ValueCase forNumber(int value) {
      for (ValueCase c : values()) {
        if (c.value == value) {
          return c;
        }
      }
      return null;
    }

    @java.lang.Override
    public int getNumber() {
      return value;
    }
  }

  /**
   * Maps the stored field number back to its constant, so a valueCase_ of 0 gives VALUE_NOT_SET.
   */
  public ValueCase
  getValueCase() {
    return ValueCase.forNumber(
        valueCase_);
  }

  /**
   * Kept as the raw int read from the wire, so a number with no Opcode constant is written back
   * out unchanged.
   */
  private int opcode_;

  public Opcode getOpcode() {
    Opcode result = Opcode.forNumber(opcode_);
    // Numbers that Opcode does not know become UNRECOGNIZED here, while opcode_ itself keeps the
    // original value.
    return result == null ? Opcode.UNRECOGNIZED : result;
  }

  /**
   * Returns the held Summary only when field 4 is the set case; any other case, including none,
   * gives Summary's default instance, so only getValueCase tells an unset field apart from an
   * empty one.
   */
  public Summary getCall() {
    if (valueCase_ == 4) {
       return (Summary) value_;
    }
    return Summary.getDefaultInstance();
  }

  /**
   * Same pattern as getCall, keyed on field 9; the remaining getters below differ only in field
   * number and type.
   */
  public ItemInfo getStatus() {
    if (valueCase_ == 9) {
       return (ItemInfo) value_;
    }
    return ItemInfo.getDefaultInstance();
  }

  public TaskInfo2 getVersion() {
    if (valueCase_ == 10) {
       return (TaskInfo2) value_;
    }
    return TaskInfo2.getDefaultInstance();
  }

  public Envelope getPing() {
    if (valueCase_ == 11) {
       return (Envelope) value_;
    }
    return Envelope.getDefaultInstance();
  }

  public Item2 getReplyMany() {
    if (valueCase_ == 12) {
       return (Item2) value_;
    }
    return Item2.getDefaultInstance();
  }

  public Header getHeader() {
    if (valueCase_ == 13) {
       return (Header) value_;
    }
    return Header.getDefaultInstance();
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Field 1 is left out whenever opcode_ equals Opcode.RET's number, so a command carrying that
    // opcode has no field 1 in its bytes.
    if (opcode_ != Opcode.RET.getNumber()) {
      output.writeEnum(1, opcode_);
    }
    // Because valueCase_ holds a single number, at most one of the following twelve blocks writes
    // anything; each cast relies on the parser and the merge keeping value_'s type in step with
    // that number.
    if (valueCase_ == 2) {
      output.writeMessage(2, (StatusReply) value_);
    }
    if (valueCase_ == 3) {
      output.writeMessage(3, (RecordInfo) value_);
    }
    if (valueCase_ == 4) {
      output.writeMessage(4, (Summary) value_);
    }
    if (valueCase_ == 5) {
      output.writeMessage(5, (SingleString) value_);
    }
    if (valueCase_ == 6) {
      output.writeMessage(6, (Item) value_);
    }
    if (valueCase_ == 7) {
      output.writeMessage(7, (CountMap) value_);
    }
    if (valueCase_ == 8) {
      output.writeMessage(8, (StringMap) value_);
    }
    if (valueCase_ == 9) {
      output.writeMessage(9, (ItemInfo) value_);
    }
    if (valueCase_ == 10) {
      output.writeMessage(10, (TaskInfo2) value_);
    }
    if (valueCase_ == 11) {
      output.writeMessage(11, (Envelope) value_);
    }
    if (valueCase_ == 12) {
      output.writeMessage(12, (Item2) value_);
    }
    if (valueCase_ == 13) {
      output.writeMessage(13, (Header) value_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // A value other than -1 is a result cached by an earlier call and is returned without
    // recomputing.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // These conditions must mirror writeTo exactly, or a length prefix computed from this size
    // would not match the bytes written; for example an opcode number of 5 adds computeEnumSize(1,
    // 5) = 1 tag byte + 1 varint byte = 2.
    if (opcode_ != Opcode.RET.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(1, opcode_);
    }
    // Each message field adds its tag, a length varint and the nested message's own serialized
    // size.
    if (valueCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, (StatusReply) value_);
    }
    if (valueCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (RecordInfo) value_);
    }
    if (valueCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (Summary) value_);
    }
    if (valueCase_ == 5) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, (SingleString) value_);
    }
    if (valueCase_ == 6) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, (Item) value_);
    }
    if (valueCase_ == 7) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, (CountMap) value_);
    }
    if (valueCase_ == 8) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, (StringMap) value_);
    }
    if (valueCase_ == 9) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, (ItemInfo) value_);
    }
    if (valueCase_ == 10) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, (TaskInfo2) value_);
    }
    if (valueCase_ == 11) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(11, (Envelope) value_);
    }
    if (valueCase_ == 12) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(12, (Item2) value_);
    }
    if (valueCase_ == 13) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(13, (Header) value_);
    }
    // Stores the result so that later calls return at the check above.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Parses a complete byte array with DEFAULT_INSTANCE as the prototype, which leads into
   * dynamicMethod's MERGE_FROM_STREAM case; it is declared to throw InvalidProtocolBufferException
   * for bytes that do not parse.
   */
  public static Command fromBytes(byte[] bytes)
      throws InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
  }

  /**
   * The single dispatch point that the base class calls; arg0 and arg1 carry the inputs of the
   * requested operation, either a visitor and another Command or an input stream and an extension
   * registry.
   */
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Command();
      }
      case NEW_BUILDER: {
        return new CommandBuilder();
      }
      // Combines this message with arg1 field by field; each visit call receives whether each side
      // is set (nonzero opcode, matching case) plus both values, and returns the value to store.
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        Command other = (Command) arg1;
        opcode_ = visitor.visitInt(opcode_ != 0, opcode_,
            other.opcode_ != 0, other.opcode_);
        // Only the other message's case is examined; equals is true when this message already
        // holds the same case, which lets the visitor combine the two sub-messages instead of
        // simply taking the other's.
        switch (other.getValueCase()) {
          case REPLY: {
            boolean equals = (valueCase_ == 2);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case STATS: {
            boolean equals = (valueCase_ == 3);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case CALL: {
            boolean equals = (valueCase_ == 4);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case ITEM_DATA: {
            boolean equals = (valueCase_ == 5);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case ITEM_INFO: {
            boolean equals = (valueCase_ == 6);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case COUNT_MAP: {
            boolean equals = (valueCase_ == 7);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case STRING_MAP: {
            boolean equals = (valueCase_ == 8);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case STATUS: {
            boolean equals = (valueCase_ == 9);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case VERSION: {
            boolean equals = (valueCase_ == 10);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case PING: {
            boolean equals = (valueCase_ == 11);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case REPLY_MANY: {
            boolean equals = (valueCase_ == 12);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          case HEADER: {
            boolean equals = (valueCase_ == 13);
            value_ = visitor.visitOneofMessage(
                equals, value_, other.value_);
            break;
          }
          // The visitor only learns whether this side has a case set; value_ is left as it was.
          case VALUE_NOT_SET: {
            visitor.visitOneofNotSet(valueCase_ != 0);
            break;
          }
        }
        // During a merge, valueCase_ is copied only when the other message has one, so merging in
        // an empty command keeps this command's oneof; without this step value_ could hold the
        // other's message while valueCase_ still named the old type.
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          int otherValueCase = other.valueCase_;
          if (otherValueCase != 0) {
            valueCase_ = other.valueCase_;
          }
        }
        return this;
      }
      // Reads tags until the input ends; each tag is the field number shifted left by 3 bits, ORed
      // with the wire type.
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = 
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        try {
          while (!done) {
            // A tag of 0 means the input is exhausted.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Fields with unknown numbers are skipped and their bytes are not kept; skipField
                // returns false on an end-group tag, which also stops the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 8 is field 1 with wire type 0 (varint): 1 << 3 | 0; the number is stored
              // without checking it against Opcode.
              case 8: {
                int rawValue = input.readEnum();

                opcode_ = rawValue;
                break;
              }
              // Tag 18 is field 2, length-delimited: 2 << 3 | 2; if field 2 is already the set
              // case, the old and new messages are merged through a builder, so repeated
              // occurrences combine, otherwise the new message replaces whatever case value_ held.
              case 18: {
                StatusReplyBuilder subBuilder = null;
                if (valueCase_ == 2) {
                  subBuilder = ((StatusReply) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        StatusReply.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((StatusReply) value_);
                  value_ = subBuilder.buildPartial();
                }
                // Set after value_ is replaced, so that when this case ends both name the same
                // type.
                valueCase_ = 2;
                break;
              }
              case 26: {
                RecordInfoBuilder subBuilder = null;
                if (valueCase_ == 3) {
                  subBuilder = ((RecordInfo) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        RecordInfo.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((RecordInfo) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 3;
                break;
              }
              // Tag 34 is 4 << 3 | 2; the same merge-or-replace rule applies to this and each
              // later oneof field.
              case 34: {
                PayloadBuilder subBuilder = null;
                if (valueCase_ == 4) {
                  subBuilder = ((Summary) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        Summary.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((Summary) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 4;
                break;
              }
              case 42: {
                SingleStringBuilder subBuilder = null;
                if (valueCase_ == 5) {
                  subBuilder = ((SingleString) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        SingleString.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((SingleString) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 5;
                break;
              }
              case 50: {
                ItemBuilder subBuilder = null;
                if (valueCase_ == 6) {
                  subBuilder = ((Item) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        Item.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((Item) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 6;
                break;
              }
              case 58: {
                AckBuilder subBuilder = null;
                if (valueCase_ == 7) {
                  subBuilder = ((CountMap) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        CountMap.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((CountMap) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 7;
                break;
              }
              case 66: {
                StringMapBuilder subBuilder = null;
                if (valueCase_ == 8) {
                  subBuilder = ((StringMap) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        StringMap.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((StringMap) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 8;
                break;
              }
              case 74: {
                ItemInfoBuilder subBuilder = null;
                if (valueCase_ == 9) {
                  subBuilder = ((ItemInfo) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        ItemInfo.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((ItemInfo) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 9;
                break;
              }
              case 82: {
                TaskInfoBuilder subBuilder = null;
                if (valueCase_ == 10) {
                  subBuilder = ((TaskInfo2) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        TaskInfo2.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((TaskInfo2) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 10;
                break;
              }
              case 90: {
                EnvelopeBuilder subBuilder = null;
                if (valueCase_ == 11) {
                  subBuilder = ((Envelope) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        Envelope.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((Envelope) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 11;
                break;
              }
              case 98: {
                DetailBuilder subBuilder = null;
                if (valueCase_ == 12) {
                  subBuilder = ((Item2) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        Item2.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((Item2) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 12;
                break;
              }
              // Tag 106 is 13 << 3 | 2, the highest field number this message reads.
              case 106: {
                OptionsBuilder subBuilder = null;
                if (valueCase_ == 13) {
                  subBuilder = ((Header) value_).toBuilder();
                }
                value_ =
                    input.readMessage(
                        Header.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((Header) value_);
                  value_ = subBuilder.buildPartial();
                }
                valueCase_ = 13;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse errors leave as a RuntimeException carrying this partly filled message as the
          // unfinished message.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          // Other I/O failures are first turned into InvalidProtocolBufferException with the same
          // text, then wrapped the same way.
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        // Reached directly, or by falling through after a completed stream merge; in the latter
        // case the parsed fields stay in this and the call returns DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked lazy creation: the volatile read skips the lock once PARSER is set, and
        // the second read inside the lock keeps two threads from both installing a parser.
        com.google.protobuf.Parser<Command> parser = PARSER;
        if (parser == null) {
          synchronized (Command.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Command>(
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
    // Reached by any MethodToInvoke value that no case above handles.
    throw new UnsupportedOperationException();
  }


  /**
   * Shared empty instance, used as the prototype by fromBytes, by the parser and by
   * CommandBuilder.
   */
  static final Command DEFAULT_INSTANCE;
  static {
    // Assigned to the field first, then makeImmutable marks the shared instance so it is not
    // changed.
    Command defaultInstance = new Command();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  /**
   * Created on the first GET_PARSER request; volatile so that other threads see the fully built
   * parser.
   */
  private static volatile com.google.protobuf.Parser<Command> PARSER;
}
