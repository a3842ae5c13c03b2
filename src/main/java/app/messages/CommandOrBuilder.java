/*
 * Read-side type shared by Command and CommandBuilder, adding nothing to MessageLiteOrBuilder.
 */
package app.messages;

public interface CommandOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
}
