/*
 * Holds a video message body as a protobuf-lite message with url (field 1), videoTime (int64,
 * field 2), whRatio (float, field 3) and coverUrl (field 4). Builder setters write through
 * copyOnWrite into a working instance, and parser() fills fields by tag in dynamicMethod's
 * MERGE_FROM_STREAM case. For merging, sizing and writing, an empty string or a zero number counts
 * as unset. getSerializedSize and writeTo walk the fields in the same order and skip those unset
 * ones. Builders and parsers start from DEFAULT_INSTANCE, built and frozen in the static block.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * 视频消息体定义
 */
public final class VideoMessage extends
		GeneratedMessageLite<
			VideoMessage, VideoMessage.Builder> implements
				com.galravan.photon.im.message.VideoMessageOrBuilder {
	private VideoMessage() {
		url_ = "";
		// Both strings start as "" rather than null, which every isEmpty check below relies on.
		coverUrl_ = "";
	}
	public static final int URL_FIELD_NUMBER = 1;
	public String url_;
	/**
	 * 视频地址.
	 * <code>string url = 1;</code>
	 */
	private void setUrl(
			String value) {
		if (value == null) {
			throw new NullPointerException();
		}

		url_ = value;
	}

	public static final int VIDEOTIME_FIELD_NUMBER = 2;
	/**
	 * 视频时长.
	 * <code>int64 videoTime = 2;</code>
	 */
	public long videoTime_;

	public static final int WHRATIO_FIELD_NUMBER = 3;
	/**
	 * 视频宽高比.
	 * <code>float whRatio = 3;</code>
	 */
	public float whRatio_;

	public static final int COVERURL_FIELD_NUMBER = 4;
	public String coverUrl_;
	/**
	 * 封面地址.
	 * <code>string coverUrl = 4;</code>
	 */
	private void setCoverUrl(
			String value) {
		// Refusing null keeps coverUrl_ non-null; the field is left unchanged when the exception
		// is thrown.
		if (value == null) {
			throw new NullPointerException();
		}

		coverUrl_ = value;
	}

	public static Builder newBuilder() {
		return DEFAULT_INSTANCE.toBuilder();
	}

	public static Parser<VideoMessage> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}

	/**
	 * 视频消息体定义
	 */
	public static final class Builder extends
			GeneratedMessageLite.Builder<
					VideoMessage, Builder> implements
			com.galravan.photon.im.message.VideoMessageOrBuilder {
		// Construct using VideoMessage.newBuilder()
		private Builder() {
			super(DEFAULT_INSTANCE);
		}

		/**
		 * 视频地址.
		 * <code>string url = 1;</code>
		 */
		public Builder setUrl(
				String value) {
			copyOnWrite();
			instance.setUrl(value);
			return this;
		}

		/**
		 * 视频时长.
		 * <code>int64 videoTime = 2;</code>
		 */
		public Builder setVideoTime(long value) {
			copyOnWrite();
			instance.videoTime_ = value;
			return this;
		}

		/**
		 * 视频宽高比.
		 * <code>float whRatio = 3;</code>
		 */
		public Builder setWhRatio(float value) {
			// Any float is accepted here, but 0 and -0.0 are later treated as unset and are not
			// written.
			copyOnWrite();
			instance.whRatio_ = value;
			return this;
		}

		/**
		 * 封面地址.
		 * <code>string coverUrl = 4;</code>
		 */
		public Builder setCoverUrl(
				String value) {
			copyOnWrite();
			instance.setCoverUrl(value);
			return this;
		}

	}

	@java.lang.Override
	protected final Object dynamicMethod(
			GeneratedMessageLite.MethodToInvoke method,
			Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE: {
				return new VideoMessage();
			}
			case NEW_BUILDER: {
				return new Builder();
			}
			case GET_PARSER: {
				Parser<VideoMessage> parser = PARSER;
				// The volatile PARSER with a second check inside the lock ensures one shared
				// parser even under concurrent first calls.
				if (parser == null) {
					synchronized (VideoMessage.class) {
						parser = PARSER;
						if (parser == null) {
							PARSER =
									parser =
											new DefaultInstanceBasedParser<VideoMessage>(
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
				VideoMessage other = (VideoMessage) arg1;
				url_ = visitor.visitString(
						!url_.isEmpty(), url_,
						!other.url_.isEmpty(), other.url_);
				videoTime_ = visitor.visitLong(
						videoTime_ != 0L, videoTime_,
						other.videoTime_ != 0L, other.videoTime_);
				// A float counts as set only when it differs from 0F; because -0.0F == 0F in Java,
				// a -0.0 ratio is unset, while NaN counts as set.
				whRatio_ = visitor.visitFloat(
						whRatio_ != 0F, whRatio_,
						other.whRatio_ != 0F, other.whRatio_);
				coverUrl_ = visitor.visitString(
						!coverUrl_.isEmpty(), coverUrl_,
						!other.coverUrl_.isEmpty(), other.coverUrl_);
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
						// Tags follow (field << 3) | wireType: 10 url and 34 coverUrl
						// (length-delimited), 16 videoTime (varint), 29 whRatio (3 << 3 | 5, fixed
						// 32-bit).
						switch (tag) {
							case 0:
								done = true;
								break;
							case 10: {
								// If a field repeats in the input, the last value read replaces
								// earlier ones.
								String s = input.readStringRequireUtf8();
								url_ = s;
								break;
							}
							case 16: {

								videoTime_ = input.readInt64();
								break;
							}
							case 29: {

								whRatio_ = input.readFloat();
								break;
							}
							case 34: {
								String s = input.readStringRequireUtf8();
								coverUrl_ = s;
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
					// Parse failures, including I/O errors recast as
					// InvalidProtocolBufferException, leave as unchecked exceptions carrying this
					// partly filled message.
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
		// The cached size is reused once computed; -1 means not yet computed.
		if (size != -1) return size;

		size = 0;
		if (!url_.isEmpty()) {
			size += CodedOutputStream
					.computeStringSize(1, url_);
		}
		if (videoTime_ != 0L) {
			size += CodedOutputStream
					.computeInt64Size(2, videoTime_);
		}
		// A set float always costs 5 bytes (1 tag + 4 data), so url "ab", videoTime 30, whRatio
		// 1.5 and empty coverUrl give 4 + 2 + 5 = 11.
		if (whRatio_ != 0F) {
			size += CodedOutputStream
					.computeFloatSize(3, whRatio_);
		}
		if (!coverUrl_.isEmpty()) {
			size += CodedOutputStream
					.computeStringSize(4, coverUrl_);
		}
		memoizedSerializedSize = size;
		return size;
	}

	@java.lang.Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		if (!url_.isEmpty()) {
			output.writeString(1, url_);
		}
		if (videoTime_ != 0L) {
			output.writeInt64(2, videoTime_);
		}
		// Writing repeats the same set tests as getSerializedSize, so the written length matches
		// the computed size.
		if (whRatio_ != 0F) {
			output.writeFloat(3, whRatio_);
		}
		if (!coverUrl_.isEmpty()) {
			output.writeString(4, coverUrl_);
		}
	}

	private static final VideoMessage DEFAULT_INSTANCE;

	static {
		VideoMessage defaultInstance = new VideoMessage();

		DEFAULT_INSTANCE = defaultInstance;
		// makeImmutable runs the MAKE_IMMUTABLE case, which has nothing to freeze for these scalar
		// and string fields.
		defaultInstance.makeImmutable();
	}

	public static VideoMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static volatile Parser<VideoMessage> PARSER;
}
