/*
 * Carries the parameters of a recommended-room list request on top of VchatRequest: refresh count,
 * maximum result count, source, two position indexes, room mode, sort order and list type.
 */
package com.talvetra.vchat.module_room.api.request;

import com.talvetra.vchat.app.common.base.VchatRequest;

public class RoomRecommendRequest extends VchatRequest {

    /**
     * 刷新次数
     */
    public String frequency;

    /**
     * 返回最大条数
     */
    public int count;

    /**
     * 来源
     */
    public String source;

    /**
     * 请求节点
     */
    public int index;
    /**
     * 请求节点
     */
    public int indexForServerPrm;
    /**
     * 房间类型
     */
    public String roomMode;

    /**
     * 排序方式
     */
    public String sort;
    /**
     * 列表类型
     */
    public String type;

}
