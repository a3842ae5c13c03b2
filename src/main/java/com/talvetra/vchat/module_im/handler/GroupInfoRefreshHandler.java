/*
 * Reacts to a group-refresh command by reading a group id from the JSON body and reloading that
 * group's profile and then its member list.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.module_group.GroupInfoManager;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * 群信息刷新指令消息处理
 */
public class GroupInfoRefreshHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final GroupInfoRefreshHandler INSTANCE = new GroupInfoRefreshHandler();

    public static GroupInfoRefreshHandler getInstance() {
        return INSTANCE;
    }

    private GroupInfoRefreshHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37471, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }
        String groupId = null;

        try {
            JSONObject jsonObject = new JSONObject(data.getBody());
            // The id comes from a nested "groupInfo" object when one exists, otherwise from the
            // top level; optString yields an empty string when the key is absent.
            JSONObject groupInfo = jsonObject.optJSONObject("groupInfo");
            if (groupInfo != null) {
                groupId = groupInfo.optString("groupId");
            } else {
                groupId = jsonObject.optString("groupId");
            }
        } catch (Exception e) {
        }
        // A body that fails to parse leaves groupId null, and TextUtils.isEmpty treats null and ""
        // alike, so nothing is refreshed.
        if (!TextUtils.isEmpty(groupId)) {
            // Both calls pass false for their flag; the profile is requested before the members.
            GroupInfoManager.Companion.getInstance().refreshGroupProfile(groupId, false);
            GroupInfoManager.Companion.getInstance().requestMembers(groupId, false);
        }

    }

    @Override
    public int getType() {
        return 70;
    }
}
