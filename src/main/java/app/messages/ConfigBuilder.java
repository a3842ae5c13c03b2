/*
 * Mutable builder for Config, started from Config's shared default instance.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class ConfigBuilder
        extends GeneratedMessageLite.Builder
        implements ConfigOrBuilder {


    ConfigBuilder() {
        super(Config.DEFAULT_INSTANCE);
    }

}
