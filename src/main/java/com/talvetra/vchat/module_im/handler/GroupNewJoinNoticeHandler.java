/*
 * Handles a group new-join notice. If the cached group shows the current user's role as removed,
 * it deletes the session and all of the group's messages and shows a toast. A ShareEvent is posted
 * from the callback given to the clearing call. Otherwise the message is reshaped as a group
 * message with content type 69 and handed to MessageDispatcher.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.event.ShareEvent;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.module_group.cache.GroupCacheManager;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatGroupNewJoinNoticeRichTextMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 群新人加入消息处理
 */
public class GroupNewJoinNoticeHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final GroupNewJoinNoticeHandler INSTANCE = new GroupNewJoinNoticeHandler();

    public static GroupNewJoinNoticeHandler getInstance() {
        return INSTANCE;
    }

    private GroupNewJoinNoticeHandler() {
    }

    @Override
    public void handle(final VchatMessage data) {

        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37477, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }

        final VchatGroupNewJoinNoticeRichTextMessage richTextMessage = data.getGroupNewJoinNoticeRichTextMessage();

        // A missing payload or empty group id drops the message, since every later step keys on
        // that id.
        if (richTextMessage == null || TextUtils.isEmpty(richTextMessage.getGroupId())) {
            return;
        }
        VchatGroup group = GroupCacheManager.getInstance().findGroup(richTextMessage.getGroupId());
        // A group absent from the cache counts as not removed and takes the normal delivery path.
        if (group != null && GroupHelper.isRemovedRole(group.getRole())) {

            VchatMessageCache.getInstance().deleteSession(richTextMessage.getGroupId());

            // The ShareEvent is posted inside the Runnable handed to clearGroupAllMessage rather
            // than directly here, so its timing follows that call.
            VchatMessageCache.clearGroupAllMessage(richTextMessage.getGroupId(),new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37478, new Class[0], Void.TYPE).isSupported){
                        return;
                    }
                    EventBusUtil.postEvent(new ShareEvent(richTextMessage.getGroupId()));
                }
            });

            // A non-empty body without "已解散" (dissolved) shows the removed-from-group toast. An
            // empty body or one containing that word shows the group-dissolved toast.
            if (!TextUtils.isEmpty(data.getBody()) && !data.getBody().contains("已解散")) {
                ToastUtil.INSTANCE.show("你已被移出群聊");
            }else {
                ToastUtil.INSTANCE.show("该群已解散");
            }
        } else {//这种消息可以锁定正常消息统一处理
            // Receiver and target are set to the group id with type 2 and content type 69.
            // MessageDispatcher then sees the group id as receiver and applies its rich-text
            // receive check and profile-refresh rule.
            data.setTo(richTextMessage.getGroupId());
            data.setTargetId(richTextMessage.getGroupId());
            data.setMessageType(2);
            data.setContentType(69);
            MessageDispatcher.getInstance().handle(data);
        }
    }

    @Override
    public int getType() {
        return 71;
    }
}
