/*
 * Builder for CountMap messages, started from CountMap.DEFAULT_INSTANCE; its package-private
 * constructor limits creation to app.messages.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class AckBuilder extends GeneratedMessageLite.Builder<
        CountMap, AckBuilder> implements
        CountMapOrBuilder {
    AckBuilder() {
        super(CountMap.DEFAULT_INSTANCE);
    }

}
