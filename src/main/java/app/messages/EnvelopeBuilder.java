/*
 * Mutable builder for Envelope, started from Envelope's shared default instance.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class EnvelopeBuilder
        extends GeneratedMessageLite.Builder
        implements EnvelopeOrBuilder {


    EnvelopeBuilder() {
        super(Envelope.DEFAULT_INSTANCE);
    }

}
