/*
 * Builder for Item, created by Item's NEW_BUILDER case and seeded with Item.DEFAULT_INSTANCE.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public  final class ItemBuilder extends
        GeneratedMessageLite.Builder<
                Item, ItemBuilder> implements
        ItemOrBuilder {
    ItemBuilder() {
        super(Item.DEFAULT_INSTANCE);
    }
}
