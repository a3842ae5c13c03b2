package app.messages;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for CountMap. Every builder starts as a copy based on the frozen default instance.
 */
public  final class CountMapBuilder extends
        GeneratedMessageLite.Builder<
                CountMap, CountMapBuilder> implements
        CountMapOrBuilder {
    /**
     * Package-private, so only code in app.messages creates builders.
     */
    CountMapBuilder() {
        super(CountMap.DEFAULT_INSTANCE);
    }
}
