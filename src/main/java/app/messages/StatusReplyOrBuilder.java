/*
 * Shared supertype of StatusReply and its builder, adding nothing to MessageLiteOrBuilder.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StatusReplyOrBuilder extends
        MessageLiteOrBuilder {
}
