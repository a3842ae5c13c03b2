/*
 * Builder for TaskInfo2, seeded from its default instance and created by TaskInfo2 for NEW_BUILDER
 * requests.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class TaskInfoBuilder extends GeneratedMessageLite.Builder<
        TaskInfo2, TaskInfoBuilder> implements
        EmptyOrBuilder {
    TaskInfoBuilder() {
        super(TaskInfo2.defaultInstance);
    }

}
