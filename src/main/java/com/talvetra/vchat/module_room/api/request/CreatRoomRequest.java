package com.talvetra.vchat.module_room.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

/**
 * Request fields for creating a room; every value, including the mic count, is sent as a String.
 */
public class CreatRoomRequest extends VchatRequest {
	//房间标题
	public String topic;
	//房间id
	public String roomId;
	//房间名称
	public String roomName;
	//权限
	public String permission;
	//麦位数量
	public String mic_free;
	//舞台ID
	public String stage;
	//房间标签ID
	public String tagid;
	//是否为自定义标题
	public String isCustom;
	//来源
	public String src;
	//远端id
	public String remoteids;
}
