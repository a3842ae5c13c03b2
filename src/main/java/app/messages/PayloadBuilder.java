/*
 * Builder for Summary messages, started from Summary.DEFAULT_INSTANCE; only code in app.messages
 * can construct it.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class PayloadBuilder extends GeneratedMessageLite.Builder<
        Summary, PayloadBuilder> implements
        SummaryOrBuilder {
    PayloadBuilder() {
        super(Summary.DEFAULT_INSTANCE);
    }

}
