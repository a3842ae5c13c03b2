package com.galravan.photon.im.message;

/**
 * 音频消息体定义
 */
public interface AudioMessageOrBuilder extends
		com.google.protobuf.MessageLiteOrBuilder {

}
