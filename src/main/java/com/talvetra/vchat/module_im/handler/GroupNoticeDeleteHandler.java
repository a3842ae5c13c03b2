/*
 * Deletes a group notice broadcast message from the local cache when a delete command targets the
 * current user. The groupId, userIds and msgId are read from the JSON body.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群公告删除
 */
public class GroupNoticeDeleteHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final GroupNoticeDeleteHandler INSTANCE = new GroupNoticeDeleteHandler();

    public static GroupNoticeDeleteHandler getInstance() {
        return INSTANCE;
    }

    private GroupNoticeDeleteHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37470, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data.getBody());
            String groupId = jsonObject.optString("groupId");
            JSONArray userIds = jsonObject.optJSONArray("userIds");
            String user = AccountHelper.getSelfUserId();
            // 未指定用户列表时对所有人生效
            boolean hasCurrentUser = true;

            // Example: userIds ["u1","u2"] with self id "u2" matches and the delete goes ahead,
            // while self id "u3" returns early. A missing or empty array keeps the default of
            // true.
            if (userIds != null && userIds.length() > 0) {
                hasCurrentUser = false;
                for (int i = 0; i < userIds.length(); i++) {
                    if (TextUtils.equals(user, userIds.optString(i))) {
                        hasCurrentUser = true;
                        break;
                    }
                }
            }

            if (!hasCurrentUser) {
                return;
            }
            // Absent keys give empty strings for groupId and msgId, which are passed on unchanged.
            String msgid = jsonObject.optString("msgId");

            VchatMessageCache.deleteGroupNoticeBroadcastMessage(groupId, msgid);

        } catch (Exception e) {
            // A body that fails to parse is only printed, and nothing is deleted.
            e.printStackTrace();
        }

    }

    @Override
    public int getType() {
        return 78;
    }
}
