/*
 * Implemented by Item and ItemBuilder; adds nothing to MessageLiteOrBuilder.
 */
package app.messages;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ItemOrBuilder extends
        MessageLiteOrBuilder {



}
