/*
 * Handles group notice messages, which are VchatMessages with content type 7 and a notice payload.
 * It refreshes the group member list when a notice asks for it, checks whether the current account
 * is listed in a notice's members, and readdresses a notice to its group as a group message. One
 * eager instance is shared through getInstance, and each method first lets a Robust patch take
 * over the call.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;

import com.talvetra.vchat.module_group.GroupInfoManager;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.List;

public class GroupNoticeMessageHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static GroupNoticeMessageHelper instance = new GroupNoticeMessageHelper();

    private GroupNoticeMessageHelper() {
    }

    public static GroupNoticeMessageHelper getInstance() {
        return instance;
    }

    public void onGroupNoticeReceived(VchatMessage msg) {
        // A null message is ignored, and so is any call a patch has already handled.
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 32479, new Class[]{VchatMessage.class}, Void.TYPE).isSupported || msg == null) {
            return;
        }
        if (msg.getContentType() == 7 && msg.getNoticeMessage() != null) {
            // Members are re-requested only when update_member is exactly 1, and the group is
            // identified by the message's to field.
            if (msg.getNoticeMessage().update_member == 1) {
                GroupInfoManager.Companion.getInstance().requestMembers(msg.getTo(), false);
            }
        }
    }

    /**
     * Returns false only for a notice with a non-null member list that lacks the current user id,
     * e.g. members ["a","b"] with self "c". A null message, a non-notice message or a missing
     * member list all count as membership.
     */
    public boolean isCurrentUserMember(VchatMessage msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 32480, new Class[]{VchatMessage.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (msg == null) {
            return true;
        }
        if (msg.getContentType() != 7 || msg.getNoticeMessage() == null) {
            return true;
        }
        List<String> members = msg.getNoticeMessage().members;
        if (members == null) {
            return true;
        }
        return members.contains(AccountHelper.getSelfUserId());
    }

    public boolean convertNoticeToGroupMessage(VchatMessage msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 32481, new Class[]{VchatMessage.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The message is left untouched and false is returned unless it is a notice whose groupid
        // is non-empty.
        if (msg == null || msg.getContentType() != 7 || msg.getNoticeMessage() == null || TextUtils.isEmpty(msg.getNoticeMessage().groupid)) {
            return false;
        }
        // The group id is copied into both the to field and the target id, and the message type is
        // set to 2, so the message is then routed as a group message.
        msg.setTo(msg.getNoticeMessage().groupid);
        msg.setTargetId(msg.getNoticeMessage().groupid);
        msg.setMessageType(2);
        return true;
    }
}
