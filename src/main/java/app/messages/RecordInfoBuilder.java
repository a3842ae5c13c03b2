/*
 * Builder for RecordInfo, seeded from RecordInfo.defaultInstance; RecordInfo returns a new one for
 * each NEW_BUILDER request.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class RecordInfoBuilder extends GeneratedMessageLite.Builder<
        RecordInfo, RecordInfoBuilder> implements
        RecordInfoOrBuilder {
    RecordInfoBuilder() {
        super(RecordInfo.defaultInstance);
    }

}
