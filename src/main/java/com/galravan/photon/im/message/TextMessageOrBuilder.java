package com.galravan.photon.im.message;

/**
 * 基本消息体定义
 */
public interface TextMessageOrBuilder extends
		com.google.protobuf.MessageLiteOrBuilder {

}
