/*
 * Builder for ItemInfo, seeded from its default instance; ItemInfo creates one for NEW_BUILDER
 * requests.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class ItemInfoBuilder extends GeneratedMessageLite.Builder<
        ItemInfo, ItemInfoBuilder> implements
        ItemInfoOrBuilder {
    ItemInfoBuilder() {
        super(ItemInfo.defaultInstance);
    }

}
