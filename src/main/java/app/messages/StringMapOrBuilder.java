/*
 * Implemented by StringMap and StringMapBuilder; adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StringMapOrBuilder extends
        MessageLiteOrBuilder {


}
