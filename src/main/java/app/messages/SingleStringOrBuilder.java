/*
 * Implemented by SingleString and SingleStringBuilder; adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SingleStringOrBuilder extends
        MessageLiteOrBuilder {

}
