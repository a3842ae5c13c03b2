/*
 * Mutable builder started from Header's default instance and typed by HeaderOrBuilder.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class OptionsBuilder
        extends GeneratedMessageLite.Builder
        implements HeaderOrBuilder {


    OptionsBuilder() {
        super(Header.DEFAULT_INSTANCE);
    }

}
