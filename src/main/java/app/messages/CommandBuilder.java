/*
 * Builder for Command that starts from Command.DEFAULT_INSTANCE through the base Builder class.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;

public final class CommandBuilder extends
    GeneratedMessageLite.Builder<Command, CommandBuilder> implements
    CommandOrBuilder {
  CommandBuilder() {
    super(Command.DEFAULT_INSTANCE);
  }

}
