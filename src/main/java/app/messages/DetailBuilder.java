/*
 * Builder whose base class starts from Item2.DEFAULT_INSTANCE; its constructor is package-private.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public  final class DetailBuilder extends
        GeneratedMessageLite.Builder<
                Item2, DetailBuilder> implements
        ItemOrBuilder2 {
    DetailBuilder() {
        super(Item2.DEFAULT_INSTANCE);
    }
}
