/*
 * Wraps a chat message with the row type and display state a message list needs, such as time
 * labels, hidden state, position and entry animation. The static converters build wrappers from
 * stored messages, choosing a row type from the content type and dropping entries that are null or
 * of content type 13.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VchatUIMessage {

    public static final int TYPE_BOTTOM_EMPTY = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    public boolean isPlayAnim = false; //是否播放入场动画
    protected VchatMessage message;
    protected int uiType;
    protected String fromUserAvatarUrl;

    public boolean lastChatTimeShow;
    public boolean isShowSendTime;
    public boolean anchorMsgHide;
    public int position;


    /**
     * When built by convert, uiType is one of the VchatUIMessageType codes.
     */
    public VchatUIMessage(VchatMessage message, int uiType) {
        this.message = message;
        this.uiType = uiType;
    }

    public VchatUIMessage() {
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public VchatMessage getMessage() {
        return message;
    }

    public void setMessage(VchatMessage message) {
        this.message = message;
    }

    public String getFromUserAvatarUrl() {
        return fromUserAvatarUrl;
    }

    public void setFromUserAvatarUrl(String fromUserAvatarUrl) {
        this.fromUserAvatarUrl = fromUserAvatarUrl;
    }

    public static VchatUIMessage convert(VchatMessage message) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 35417, new Class[]{VchatMessage.class}, VchatUIMessage.class);
        if (result.isSupported) {
            return (VchatUIMessage) result.result;
        }
        // Content types other than 1, 2 and 3 fall back to a text row; a null message throws
        // NullPointerException at the switch.
        int type = VchatUIMessageType.MESSAGE_TEXT;
        switch (message.getContentType()) {
            case 1:
                type = VchatUIMessageType.MESSAGE_TEXT;
                break;
            case 2:
                type = VchatUIMessageType.MESSAGE_IMAGE;
                break;
            case 3:
                type = VchatUIMessageType.MESSAGE_AUDIO;
                break;
        }
        return new VchatUIMessage(message, type);
    }

    public static LinkedList<VchatUIMessage> convert(List<VchatMessage> messages) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{messages}, null, changeQuickRedirect, true, 35418, new Class[]{List.class}, LinkedList.class);
        if (result.isSupported) {
            return (LinkedList) result.result;
        }
        // Null or empty input gives a new empty list rather than null.
        if (messages == null || messages.isEmpty()) {
            return new LinkedList<>();
        }

        // The result is a fresh LinkedList copied from this list, so callers can change it without
        // touching the input; order follows the input.
        CopyOnWriteArrayList<VchatUIMessage> uiMessages = new CopyOnWriteArrayList<>();
        for (VchatMessage message : messages) {
            // content type 13 is not shown
            if (message != null && 13 != message.getContentType()) {
                uiMessages.add(convert(message));
            }
        }
        return new LinkedList<>(uiMessages);
    }
}
