/*
 * Interface that Header implements; it adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

public interface HeaderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {
}
