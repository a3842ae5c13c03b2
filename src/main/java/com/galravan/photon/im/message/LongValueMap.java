/*
 * Carries a map from string keys to 64-bit values as a protobuf lite message under field 2, and
 * converts it to and from the wire format. Each map entry travels as its own nested message whose
 * encoding is defined by DefaultEntryHolder's entry. writeTo and getSerializedSize walk the same
 * entries, and dynamicMethod handles instance creation, freezing, merging, stream parsing and
 * parser lookup for the protobuf runtime.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;

import java.io.IOException;
import java.util.Map;

public final class LongValueMap extends
    GeneratedMessageLite<LongValueMap, LongValueMap.Builder> implements
    LongValueMapOrBuilder {
  private LongValueMap() {
  }

  // An instance of Map is used to store the values in the object.
  private MapFieldLite<String, Long> lvs_ =
      MapFieldLite.emptyMapField();

  public static final int LVS_FIELD_NUMBER = 2;
  // Default entry used to read and write the lvs map entries.
  public static final class DefaultEntryHolder {
    /**
     * Key "" and value 0 are the defaults for an entry's key (field 1, string) and value (field 2,
     * int64); every encode and decode of lvs_ entries takes its types from this entry.
     */
    static final com.google.protobuf.MapEntryLite<
        String, Long> defaultEntry =
            com.google.protobuf.MapEntryLite.newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.INT64,
                0L);
  }

  @Override
  public final void writeTo(CodedOutputStream output)
      throws IOException {
    // Each entry becomes one field-2 record, so an empty map writes nothing; the iteration order
    // of lvs_ sets the byte order.
    for (Map.Entry<String, Long> entry : lvs_.entrySet()) {
      DefaultEntryHolder.defaultEntry.serializeTo(
          output, 2, entry.getKey(), entry.getValue());
    }
  }

  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (Map.Entry<String, Long> entry : lvs_.entrySet()) {
      // Sizes include tag and length prefix; e.g. key "ab" with value 5 has a body of
      // (1+1+2)+(1+1)=6 bytes, plus 1 tag byte and 1 length byte, giving 8.
      size += DefaultEntryHolder.defaultEntry.computeMessageSize(
          2, entry.getKey(), entry.getValue());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        LongValueMap, Builder> implements
      LongValueMapOrBuilder {
    // Construct using com.galravan.photon.im.message.LongValueMap.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LongValueMap();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezing the map here stops the frozen default instance, and messages built from it,
        // from being changed through lvs_.
        lvs_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        LongValueMap other = (LongValueMap) arg1;
        // The visitor combines other's entries with lvs_, and its result replaces the field,
        // because lvs_ itself may be the immutable shared empty map.
        lvs_ = visitor.visitMap(lvs_, other.lvs_);
        MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 18 is field 2 with the length-delimited wire type (2 << 3 | 2).
              case 18: {
                // The first entry read forces a mutable copy, because the field may still be the
                // shared empty map or a frozen one.
                if (!lvs_.isMutable()) {
                  lvs_ = lvs_.mutableCopy();
                }
                // parseInto reads one key/value entry and puts it into the map, so a repeated key
                // keeps the last value read.
                DefaultEntryHolder.defaultEntry.parseInto(
                    lvs_, input, extensionRegistry);
                break;
              }
              default: {
                // Unknown fields are dropped; false from skipField (an end-group tag) stops the
                // loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Failures surface as unchecked exceptions holding the partly filled message.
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
        com.google.protobuf.Parser<LongValueMap> parser = PARSER;
        if (parser == null) {
          // Built once under the class lock; the volatile field lets later callers return it
          // without locking.
          synchronized (LongValueMap.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<LongValueMap>(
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
    return DEFAULT_INSTANCE;
  }


  private static final LongValueMap DEFAULT_INSTANCE;
  static {
    // Built empty and frozen at class load; the Builder and parser() both start from this
    // instance.
    DEFAULT_INSTANCE = new LongValueMap();
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile com.google.protobuf.Parser<LongValueMap> PARSER;

  public static com.google.protobuf.Parser<LongValueMap> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
