/*
 * Holds an audio message body as a protobuf-lite message with a string url (field 1) and an int64
 * audioTime (field 2). Instances come from newBuilder(), whose Builder setters write into a
 * working instance, or from parser(), which fills fields in dynamicMethod's MERGE_FROM_STREAM
 * case. The protobuf runtime drives merging, parser creation, default lookup and freezing through
 * dynamicMethod. getSerializedSize and writeTo both skip an empty url and a zero audioTime.
 * Builders and parsers are seeded from DEFAULT_INSTANCE, which the static block creates and
 * freezes.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * 音频消息体定义
 */
public final class AudioMessage extends
		GeneratedMessageLite<
			AudioMessage, AudioMessage.Builder> implements
				AudioMessageOrBuilder {
	private AudioMessage() {
		url_ = "";
	}
	public static final int URL_FIELD_NUMBER = 1;
	public String url_;
	/**
	 * 音频地址.
	 * <code>string url = 1;</code>
	 */
	private void setUrl(
			String value) {
		// Rejecting null keeps url_ non-null, which the isEmpty calls in VISIT, getSerializedSize
		// and writeTo depend on.
		if (value == null) {
			throw new NullPointerException();
		}

		url_ = value;
	}

	public static final int AUDIOTIME_FIELD_NUMBER = 2;
	/**
	 * 音频时长.
	 * <code>int64 audioTime = 2;</code>
	 */
	public long audioTime_;

	public static Builder newBuilder() {
		return DEFAULT_INSTANCE.toBuilder();
	}

	public static Parser<AudioMessage> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	/**
	 * 音频消息体定义
	 */
	public static final class Builder extends
			GeneratedMessageLite.Builder<
					AudioMessage, Builder> implements
			AudioMessageOrBuilder {
		// Construct using AudioMessage.newBuilder()
		private Builder() {
			super(DEFAULT_INSTANCE);
		}

		/**
		 * 音频地址.
		 * <code>string url = 1;</code>
		 */
		public Builder setUrl(
				String value) {
			// copyOnWrite clones the working instance if build() has already returned it, so a
			// message built earlier does not change when the builder is reused.
			copyOnWrite();
			instance.setUrl(value);
			return this;
		}

		/**
		 * 音频时长.
		 * <code>int64 audioTime = 2;</code>
		 */
		public Builder setAudioTime(long value) {
			copyOnWrite();
			instance.audioTime_ = value;
			return this;
		}

	}

	@java.lang.Override
	protected final Object dynamicMethod(
			GeneratedMessageLite.MethodToInvoke method,
			Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new AudioMessage();
			}
			case NEW_BUILDER: {
				return new Builder();
			}
			case GET_PARSER: {
				// Double-checked locking on the volatile PARSER creates the shared parser once
				// even when several threads ask at the same time.
				Parser<AudioMessage> parser = PARSER;
				if (parser == null) {
					synchronized (AudioMessage.class) {
						parser = PARSER;
						if (parser == null) {
							PARSER =
									parser =
											new DefaultInstanceBasedParser<AudioMessage>(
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
				AudioMessage other = (AudioMessage) arg1;
				// Merging treats "" and 0 as unset: merging an other whose url is "" into this url
				// "a.mp3" keeps "a.mp3", while a non-empty url from other replaces it.
				url_ = visitor.visitString(
						!url_.isEmpty(), url_,
						!other.url_.isEmpty(), other.url_);
				audioTime_ = visitor.visitLong(
						audioTime_ != 0L, audioTime_,
						other.audioTime_ != 0L, other.audioTime_);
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
						// A tag is (field << 3) | wireType, so 10 is url (1 << 3 | 2,
						// length-delimited) and 16 is audioTime (2 << 3 | 0, varint); readTag
						// returns 0 at end of input.
						int tag = input.readTag();
						switch (tag) {
							case 0:
								done = true;
								break;
							case 10: {
								String s = input.readStringRequireUtf8();
								url_ = s;
								break;
							}
							case 16: {

								audioTime_ = input.readInt64();
								break;
							}
							default: {
								if (!input.skipField(tag)) {
									done = true;
								}
								break;
							}
						}
					}
				} catch (InvalidProtocolBufferException e) {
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
		// Example: url "abc" costs 1 tag + 1 length + 3 bytes = 5, and audioTime 1000 costs 1 tag
		// + a 2-byte varint = 3, so 8 in all.
		if (!url_.isEmpty()) {
			size += CodedOutputStream
					.computeStringSize(1, url_);
		}
		if (audioTime_ != 0L) {
			size += CodedOutputStream
					.computeInt64Size(2, audioTime_);
		}
		memoizedSerializedSize = size;
		return size;
	}

	@java.lang.Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		if (!url_.isEmpty()) {
			output.writeString(1, url_);
		}
		if (audioTime_ != 0L) {
			output.writeInt64(2, audioTime_);
		}
	}

	private static final AudioMessage DEFAULT_INSTANCE;

	static {
		AudioMessage defaultInstance = new AudioMessage();

		DEFAULT_INSTANCE = defaultInstance;
		defaultInstance.makeImmutable();
	}

	public static AudioMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static volatile Parser<AudioMessage> PARSER;
}
