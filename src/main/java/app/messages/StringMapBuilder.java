/*
 * Builder for StringMap, created by its NEW_BUILDER case and seeded with
 * StringMap.DEFAULT_INSTANCE.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public  final class StringMapBuilder extends
        GeneratedMessageLite.Builder<
                StringMap, StringMapBuilder> implements
        StringMapOrBuilder {
    StringMapBuilder() {
        super(StringMap.DEFAULT_INSTANCE);
    }
}
