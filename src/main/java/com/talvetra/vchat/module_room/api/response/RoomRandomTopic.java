/*
 * Holds one random topic text in a single string field.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class RoomRandomTopic implements Serializable {

	/**
	 * 随机话题内容
	 */
	public String topic;
}
