package com.talvetra.vchat.roomlink.room.entity;

import com.talvetra.vchat.module_im.entity.IMomMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageContentType;

import java.util.List;

/**
 * The IM message as the room side sees it: a room message (RoomMessage.vchatMessage) points back
 * at the IM message it came in, and the room services hand IM messages around under this type.
 * The IM message (module_im.entity.VchatMessage) is its one implementation.
 */
public abstract class AbstractRoomVchatMessage extends IMomMessage {
    /**
     * Set by the room's message manager when the message's text mentions the current user.
     */
    private boolean hasAtMe;

    public abstract String getMessageID();

    public abstract String getRealText();

    public abstract RoomMessage getRoomMessage();

    public abstract void setRoomMessage(RoomMessage roomMessage);

    public abstract String getGuid();

    /**
     * The helpers below compare this with the VchatMessageContentType constants.
     */
    public abstract int getContentType();

    public abstract String getFilePath();

    public abstract void setContentType(int contentType);

    public abstract String getRemoteId();

    public abstract String getText();

    public abstract void setMessageID(String messageID);

    public abstract void setGuid(String guid);

    public abstract void setFilePath(String filePath);

    public abstract void setMessageStatusType(int messageStatusType);

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    /**
     * The IM message's sub type; a text message with sub type SUB_TYPE_QUICK_MSG is a quick
     * message, whose receipt the room sends.
     */
    private int subType;

    public boolean isNoneContentType() {
        return getContentType() == VchatMessageContentType.NONE;
    }

    public boolean isTextContentType() {
        return getContentType() == VchatMessageContentType.TEXT;
    }

    /**
     * This checks the sub type alone, not the content type. A quick message must also be text, so
     * pair this with isTextContentType.
     */
    public boolean isSubTypeQuickMsgContentType() {
        return subType == VchatMessageContentType.SUB_TYPE_QUICK_MSG;
    }

    /**
     * The rich text parts of the room message this IM message carries, or null when it carries none.
     */
    public List<RichTextMessage> getRichTextMessageList() {
        RoomMessage roomMessage = getRoomMessage();
        // Null when no room message is attached or it has no rich text, so callers must handle
        // null, not only an empty list.
        return roomMessage == null ? null : roomMessage.richText;
    }

    /**
     * False until the message manager sets it; it is a plain field, not worked out from the text.
     */
    public boolean isHasAtMe() {
        return hasAtMe;
    }

    public void setHasAtMe(boolean hasAtMe) {
        this.hasAtMe = hasAtMe;
    }
}
