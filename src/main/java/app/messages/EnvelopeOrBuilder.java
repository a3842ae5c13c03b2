/*
 * Marker interface for Envelope and EnvelopeBuilder; adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

public interface EnvelopeOrBuilder
        extends com.google.protobuf.MessageLiteOrBuilder {
}
