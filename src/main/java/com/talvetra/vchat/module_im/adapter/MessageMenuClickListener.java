/*
 * Carries out the actions picked from one chat message's popup menu, bound to that message, its
 * adapter position and its VchatMessage. Add-gif, recall and resend post EventBus events for other
 * code to act on, and add-gif and recall first check for a network connection; copy only logs.
 * Delete works on the adapter directly: it removes a matching item's local file, updates the time
 * divider, drops the item and its id-map entry, and notifies the removal. It then deletes the
 * message from VchatMessageCache and posts the session with its new last message.
 */
package com.talvetra.vchat.module_im.adapter;

import android.text.TextUtils;
import android.view.View;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.popup.ChatMsgCopyWindow.ActionListener;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.bubble.TimeDividerUtil;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.event.MessageSendEvent;
import com.talvetra.vchat.module_im.event.SessionEvent;
import com.talvetra.vchat.module_im.event.UiMessageEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 消息弹出菜单相关点击处理
 */
public class MessageMenuClickListener implements ActionListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final MessageClickHandler outer;
    final VchatUIMessage uiMessage;
    /**
     * Adapter position captured when the menu was built; onDelete uses it for the file lookup, the
     * divider update and the removal, so it must still match the item when delete is picked.
     */
    final int position;
    final VchatMessage vchatMessage;

    MessageMenuClickListener(MessageClickHandler outer, VchatUIMessage uiMessage, int position, VchatMessage message) {
        this.outer = outer;
        this.uiMessage = uiMessage;
        this.position = position;
        vchatMessage = message;
    }

    @Override
    public void onAddGif(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33298, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (uiMessage != null && uiMessage.getMessage() != null) {
            // Only content type 11 is acted on; other types return without a network check or
            // event.
            if (uiMessage.getMessage().getContentType() == 11) {
                if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    ToastUtil.showToast("当前无网络连接，请连接后重试");
                    return;
                }
                // A ChatMessageEvent with the raw message is posted; this method does no adding
                // itself.
                com.talvetra.vchat.framework.event.EventBusUtil.postEvent(new com.talvetra.vchat.module_im.event.ChatMessageEvent(uiMessage.getMessage()));
            }
        }
    }

    @Override
    public void onRecall(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33299, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            ToastUtil.showToast("当前无网络连接，请连接后重试");
            return;
        }
        // The recall itself is left to listeners of UiMessageEvent; this method only checks the
        // network and posts.
        EventBusUtil.postEvent(new UiMessageEvent(uiMessage));
    }

    @Override
    public void onResend(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33300, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null extraText is sent as an empty string, so the event never carries a null text.
        EventBusUtil.postEvent(new MessageSendEvent(outer.adapter.extraText == null ? "" : outer.adapter.extraText, uiMessage));
    }

    @Override
    public void onCopy(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33301, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only a log entry is written, tagged chat or group by isFromChat; no copying happens in
        // this method.
        com.talvetra.vchat.satistics.log.GroupLog.instance.logCopyText(outer.adapter.isFromChat ? "chat" : "group");
    }

    private void removeItem(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33302, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        VchatUIMessage remove = outer.adapter.getItems().remove(position);
        if (remove != null) {
            // An item whose message id is empty leaves messageIdMap untouched.
            if (!TextUtils.isEmpty(remove.getMessage().getMessageID()))
                outer.adapter.messageIdMap.remove(remove.getMessage().getMessageID());
        }
    }

    private void deleteLocalFile(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33303, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Only items whose UI type is 2 get their file deleted; a null item, any other type,
            // or a message with no VchatMessage returns early.
            VchatUIMessage message = ChatMessageHelper.INSTANCE.getMessageAt(position, (List<VchatUIMessage>) outer.adapter.getItems());
            if (message == null || message.getUiType() != 2) {
                return;
            }
            VchatMessage vchatMessage = message.getMessage();
            if (vchatMessage == null) {
                return;
            }
            //删除本地缓存文件
            FileUtils.deleteFile(vchatMessage.getFilePath());
        } catch (Exception e) {
            // Any exception here is only logged, so onDelete goes on to remove the item.
            VLog.error(e.toString());
        }
    }


    @Override
    public void onDelete(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33304, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (outer.adapter.getItems() != null) {
                // The file lookup and notifyNextSendTime get the list while the item is still at
                // position, and notifyItemRemoved follows the removal, so these steps run in this
                // order.
                deleteLocalFile(position);
                TimeDividerUtil.notifyNextSendTime(outer.adapter, outer.adapter.getItems(), position);
                removeItem(position);
                outer.adapter.notifyItemRemoved(position);
            }
        } catch (Exception e) {
            // A failure in the list steps is logged, and the cache deletion below still runs.
            VLog.error(e.toString());
        }
        // Runs even when getItems was null, so the stored message is deleted whether or not the
        // list changed.
        VchatMessageCache.getInstance().deleteMessage(vchatMessage, vchatMessage.getTargetId());
        // lastItem is the message now at the end of the list; when none comes back, the session's
        // last message is set to null.
        VchatUIMessage lastItem = outer.adapter.getMessageAt(outer.adapter.getItemCount() - 1);
        //更新聊天列表的最新一条数据
        VchatSession session = VchatMessageCache.getInstance().getSession(outer.adapter.extraText);
        if (session == null) {
            return;
        }
        session.setSessionId(outer.adapter.extraText);
        session.setLastMessage(lastItem == null ? null : lastItem.getMessage());
        EventBusUtil.postEvent(new SessionEvent("chat_session_clear", session));
        // The delete is logged only when a session was found, since the early return above skips
        // this line.
        com.talvetra.vchat.satistics.log.GroupLog.instance.logDeleteMessage(outer.adapter.isFromChat ? "chat" : "group");
    }

}
