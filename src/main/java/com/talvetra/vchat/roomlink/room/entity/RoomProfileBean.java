/*
 * Serializable room profile filled from JSON by Gson, whose SerializedName annotations map
 * functionId, room_type and functionType. It holds the room's topic, tags, layout, permission, mic
 * and billboard settings. isNotFunctionRoom looks up the selected tagid in the tags list and
 * reports whether the matching tag's type is "2".
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

/**
 * Desc : 房间资料修改
 */
public class RoomProfileBean implements Serializable {
//----热更新开始----
public static ChangeQuickRedirect changeQuickRedirect;
//----热更新结束----


    public String roomid;       // 房间ID
    public String topic;        // 话题
    public String tagid;        // 标签ID
    public String tagIcon;      // 标签图名称
    public long createtime;     // 创建时间
    public long onlinetime;     // 在线时长
    public int permanent;       // 永久房
    public int layout;          // 房间布局
    public int permission;      // 房间权限
    public String roomName;     // 房间名
    public String background;   // 背景图片
    public int type;            // 房间模式
    public int mic_count;       // 房间麦位数
    public int mic_free;
    public List<String> billboards;     // 公告
    public String conflict;
    public List<RoomProfileTagInfo> tags;

    @SerializedName("functionId")
    public String functionId;

    @SerializedName("room_type")//房间类型
    public int mRoomType;

    @SerializedName("functionType") //房间类型
    public String functionType;

    public List<List<RichTextMessage>> billboardsWithRichText;

    /**
     * Returns false when tags is null or empty, when tagid is null, or when no non-null tag has a
     * matching tagid. The first match decides the result: tagid "7" with tags [{tagid "7", type
     * "2"}] yields true, and with type "1" it yields false.
     */
    public boolean isNotFunctionRoom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60640, new Class[0], boolean.class);
        // When a Robust hot patch covers this method, its boxed result is returned and the lookup
        // below is skipped.
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (tags == null || tags.isEmpty() || tagid == null) return false;
        for (int i = 0; i < tags.size(); i++) {
            RoomProfileTagInfo tag = tags.get(i);
            if (tag != null && tagid.equals(tag.tagid)) return "2".equals(tag.type);
        }
        return false;
    }
}
