/*
 * Marker interface for Config and ConfigBuilder; adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

public interface ConfigOrBuilder
        extends com.google.protobuf.MessageLiteOrBuilder {
}
