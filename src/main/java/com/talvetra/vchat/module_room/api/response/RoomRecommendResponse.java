/*
 * One page of recommended rooms: the room list, a refresh index and request tab type, the last
 * room's details, an integer remain field and a background bean.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.bb.common.entity.RoomRecommendBackgroundBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.module_room.entity.LastRemainRoomBean;

import java.io.Serializable;
import java.util.List;

public class RoomRecommendResponse implements Serializable {


	/**
	 * 刷选的标识
	 */
	public int index;

	/**
	 * 刷新请求接口的类型
	 */
	public String requestTabType;

	/**
	 * 最后一个房间的信息
	 */
	public LastRemainRoomBean room;

	public int remain;

	public RoomRecommendBackgroundBean background;

	/**
	 * 房间列表
	 */
	public List<RoomRecommendBean> lists;
}
