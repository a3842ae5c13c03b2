/*
 * Serializable holder with only public fields and no behaviour, filled and read directly by
 * callers; per its field comments it carries the parties, room or group and reason of a report.
 */
package com.talvetra.vchat.entity;

import com.talvetra.vchat.bb.common.entity.ReportGroupMessageItem;

import java.io.Serializable;
import java.util.List;

public class ActionRequestEntity implements Serializable{
    public String userid;//被举报人remoteId
    public String sonicid;//被举报人soulId
    public String remoteid;//举报人id
    public String soulid;//举报人soulId
    public String roomid;  //房间ID
    public String groupid; //群id
    public String dealid;  //举报原因id
    public String reason;//举报理由
    public String type;
    public String isdetail;
    public String desc;//描述
    public String commentid;//动态评论Id
    public String feedid;//动态id
    public List<ReportGroupMessageItem> publishNotice;//公告
    /**
     * Same element type as publishNotice; neither list is initialised here, so both stay null
     * until a caller assigns them.
     */
    public List<ReportGroupMessageItem> chatInfos;

}
