/*
 * Marker interface for Item2; adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

public interface ItemOrBuilder2
        extends com.google.protobuf.MessageLiteOrBuilder {
}
