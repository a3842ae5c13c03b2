/*
 * StringMap writes, sizes and parses every field-2 pair through DEFAULT_ENTRY, which also supplies
 * the key or value used when an encoded entry leaves one out.
 */
package app.messages;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public final class StringMapEntryDefaults {
    // Entry prototype for the string-to-int32 map field.
    static final MapEntryLite<
            String, Integer> DEFAULT_ENTRY =
            MapEntryLite.newDefaultInstance(
                    WireFormat.FieldType.STRING,
                    "",
                    WireFormat.FieldType.INT32,
                    0);
}
