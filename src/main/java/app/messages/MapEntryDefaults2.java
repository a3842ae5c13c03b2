/*
 * Holds the string-to-string map-entry descriptor that Config uses to size, write and parse each
 * attributes entry.
 */
package app.messages;

public final class MapEntryDefaults2 {

    static final com.google.protobuf.MapEntryLite<String, String> mapEntryDefault =
            com.google.protobuf.MapEntryLite.newDefaultInstance(
                    com.google.protobuf.WireFormat.FieldType.STRING,
                    "",
                    com.google.protobuf.WireFormat.FieldType.STRING,
                    "");
}
