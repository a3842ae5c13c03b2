/*
 * Builder for SingleString, created by its NEW_BUILDER case; the base Builder starts from
 * SingleString.DEFAULT_INSTANCE.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public  final class SingleStringBuilder extends
        GeneratedMessageLite.Builder<
                SingleString, SingleStringBuilder> implements
        SingleStringOrBuilder {
    SingleStringBuilder() {
        super(SingleString.DEFAULT_INSTANCE);
    }
}
