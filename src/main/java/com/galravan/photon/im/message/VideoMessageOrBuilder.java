package com.galravan.photon.im.message;

/**
 * 视频消息体定义
 */
public interface VideoMessageOrBuilder extends
		com.google.protobuf.MessageLiteOrBuilder {

}
