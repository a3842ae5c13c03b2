/*
 * Reacts to a member-refresh command by reading a group id from the JSON body and reloading only
 * that group's member list.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.module_group.GroupInfoManager;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * 群成员刷新指令消息处理
 */
public class GroupMemberRefreshHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final GroupMemberRefreshHandler INSTANCE = new GroupMemberRefreshHandler();

    public static GroupMemberRefreshHandler getInstance() {
        return INSTANCE;
    }

    private GroupMemberRefreshHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37472, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }
        String groupId = null;

        try {
            JSONObject jsonObject = new JSONObject(data.getBody());
            // Example: {"groupInfo":{"groupId":"G1"}} yields "G1", while {"groupId":"G2"} with no
            // groupInfo object yields "G2".
            JSONObject groupInfo = jsonObject.optJSONObject("groupInfo");
            if (groupInfo != null) {
                groupId = groupInfo.optString("groupId");
            } else {
                groupId = jsonObject.optString("groupId");
            }
        } catch (Exception e) {
        }

        // A parse failure leaves groupId null and a missing key leaves it empty; both skip the
        // request.
        if (!TextUtils.isEmpty(groupId)) {
            // Only the member list is requested here; the group profile is left as it is.
            GroupInfoManager.Companion.getInstance().requestMembers(groupId, false);
        }
    }

    @Override
    public int getType() {
        return 75;
    }

}
