/*
 * Declares no members beyond those inherited from MessageLiteOrBuilder.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EmptyOrBuilder extends
        MessageLiteOrBuilder {

}
