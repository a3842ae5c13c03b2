/*
 * Builder for StatusReply, seeded from StatusReply.defaultInstance and created by StatusReply for
 * NEW_BUILDER requests.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class StatusReplyBuilder extends GeneratedMessageLite.Builder<
        StatusReply, StatusReplyBuilder> implements
        StatusReplyOrBuilder {
    StatusReplyBuilder() {
        super(StatusReply.defaultInstance);
    }

}
