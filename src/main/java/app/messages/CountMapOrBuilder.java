/*
 * CountMap implements this interface, which adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface CountMapOrBuilder extends
        MessageLiteOrBuilder {

}
