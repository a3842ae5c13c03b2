/*
 * Holds one shared MapEntryLite describing map entries with STRING keys and INT32 values, together
 * with their default key and value.
 */
package app.messages;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public final class MapEntryDefaults {
    static final MapEntryLite<String, Integer> defaultEntry =
            MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "",
                    WireFormat.FieldType.INT32, 0);
}
