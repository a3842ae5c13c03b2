/*
 * Holds a basic text message body as a protobuf-lite message with one string field, text (field
 * 1). Builder.setText writes through copyOnWrite into a working instance, and parsing fills text_
 * from tag 10 in dynamicMethod's MERGE_FROM_STREAM case. getSerializedSize and writeTo emit the
 * field only when it is non-empty, so a default message encodes to zero bytes. Builders and
 * parsers are seeded from DEFAULT_INSTANCE, which the static block creates and freezes.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * 基本消息体定义
 */
public final class TextMessage extends
		GeneratedMessageLite<
			TextMessage, TextMessage.Builder> implements
				com.galravan.photon.im.message.TextMessageOrBuilder {
	private TextMessage() {
		text_ = "";
	}
	public static final int TEXT_FIELD_NUMBER = 1;
	public String text_;
	/**
	 * 文本内容 textMessage.
	 * <code>string text = 1;</code>
	 */
	private void setText(
			String value) {
		// A null would break the isEmpty checks used for merging, sizing and writing, so it is
		// refused before text_ changes.
		if (value == null) {
			throw new NullPointerException();
		}

		text_ = value;
	}

	public static Builder newBuilder() {
		return DEFAULT_INSTANCE.toBuilder();
	}

	public static Parser<TextMessage> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	/**
	 * 基本消息体定义
	 */
	public static final class Builder extends
			GeneratedMessageLite.Builder<
					TextMessage, Builder> implements
			com.galravan.photon.im.message.TextMessageOrBuilder {
		// Construct using TextMessage.newBuilder()
		private Builder() {
			super(DEFAULT_INSTANCE);
		}

		/**
		 * 文本内容 textMessage.
		 * <code>string text = 1;</code>
		 */
		public Builder setText(
				String value) {
			copyOnWrite();
			instance.setText(value);
			return this;
		}

	}

	@java.lang.Override
	protected final Object dynamicMethod(
			GeneratedMessageLite.MethodToInvoke method,
			Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new TextMessage();
			}
			case NEW_BUILDER: {
				return new Builder();
			}
			case GET_PARSER: {
				Parser<TextMessage> parser = PARSER;
				if (parser == null) {
					synchronized (TextMessage.class) {
						parser = PARSER;
						if (parser == null) {
							PARSER =
									parser =
											new DefaultInstanceBasedParser<TextMessage>(
													DEFAULT_INSTANCE);
						}
					}
				}
				return parser;
			}
			case GET_DEFAULT_INSTANCE: {
				return DEFAULT_INSTANCE;
			}
			case VISIT: {
				Visitor visitor = (Visitor) arg0;
				TextMessage other = (TextMessage) arg1;
				// An empty text counts as unset, so merging an other with "" keeps this text, and
				// any non-empty text from other replaces it.
				text_ = visitor.visitString(
						!text_.isEmpty(), text_,
						!other.text_.isEmpty(), other.text_);
				if (visitor == MergeFromVisitor
						.INSTANCE) {
				}
				return this;
			}
			case MERGE_FROM_STREAM: {
				CodedInputStream input =
						(CodedInputStream) arg0;
				try {
					boolean done = false;
					while (!done) {
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							case 10: {
								// readStringRequireUtf8 throws InvalidProtocolBufferException on
								// invalid UTF-8; if field 1 appears more than once, the last value
								// wins.
								String s = input.readStringRequireUtf8();
								text_ = s;
								break;
							}
							default: {
								// Unknown fields are dropped; an end-group tag makes skipField
								// return false and stops the loop.
								if (!input.skipField(tag)) {
									done = true;
								}
								break;
							}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					// The partly parsed message travels with the wrapped exception so a caller can
					// inspect what was read.
					throw new RuntimeException(e.setUnfinishedMessage(this));
				} catch (IOException e) {
					throw new RuntimeException(
							new InvalidProtocolBufferException(
									e.getMessage()).setUnfinishedMessage(this));
				}
				return DEFAULT_INSTANCE;
			}
			case IS_INITIALIZED: {
				return DEFAULT_INSTANCE;
			}
			case MAKE_IMMUTABLE: {
				return null;
			}
		}
		throw new UnsupportedOperationException();
	}

	@java.lang.Override
	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		// The length counts UTF-8 bytes: "hi" takes 1 tag + 1 length + 2 = 4 bytes, while a
		// two-character Chinese text takes 1 + 1 + 6 = 8.
		if (!text_.isEmpty()) {
			size += CodedOutputStream
					.computeStringSize(1, text_);
		}
		memoizedSerializedSize = size;
		return size;
	}

	@java.lang.Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		if (!text_.isEmpty()) {
			output.writeString(1, text_);
		}
	}

	private static final TextMessage DEFAULT_INSTANCE;

	static {
		TextMessage defaultInstance = new TextMessage();

		DEFAULT_INSTANCE = defaultInstance;
		defaultInstance.makeImmutable();
	}

	public static TextMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static volatile Parser<TextMessage> PARSER;
}
