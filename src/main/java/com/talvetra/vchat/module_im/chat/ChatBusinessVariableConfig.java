package com.talvetra.vchat.module_im.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.SecType;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.api.response.ValentineInfoResponse;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.db.VchatUserHelper;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.home.adapter.SessionAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of one chat screen that the chat helpers share: who the chat is with (read from the
 * launch extras), what is known about that user or group, and the flags the helpers set while the
 * screen lives. ChatActivity creates one and hands the same instance to every helper.
 */
public class ChatBusinessVariableConfig {

    // Launch extras
    public String toUserId;
    public String toNickName;
    public String source;
    public String fakeUserId;
    public String finishGoto;
    public String targetUserGender;
    public String toUserAvatar;
    public String toUserPortraitUrl;
    public String originRelation;
    public int offical;
    public boolean isGroupChat;
    public boolean isGroupNewChat;
    public boolean isNewFamilyGroup;
    public boolean isFromLikeHi;
    public boolean isFromFeedChat;
    public boolean isFromLoveMatchChat;
    public boolean isFromProfileChat;

    // What is known about the other side
    public VchatUser mVchatUser;
    public VchatGroup mVchatGroup;
    public GroupProfileResponse mGroupProfileResponse;
    public BaseProfileNoCompanionResponse.Profile mProfile;
    public OtherProfileResponse.RelationGraphInfo mRelation;
    public ValentineInfoResponse valentineInfo;
    public List<VchatMessage> vchatMessages;
    public long timeEsc;
    public long remotedOnlineTime;
    public int isBlocked;
    public int isMyBlackUser;
    public int isLikeRelation;
    public String meUserPortraitUrl;
    public CharSequence originTitleName;
    public String permissionTips;
    public String mRegisterAction;
    public String lastSendGiftTargetUserId;
    public String interestTopicQuestion;
    public String mSendMessageFailTipsDialogTag;
    public final HashMap<String, Boolean> roomStatusMap = new HashMap<>();
    public final Set<String> alreadyReportInRoomUserIdSet = new HashSet<>();

    // Screen state
    public boolean animRunningOpen;
    public boolean backFromSelectImg;
    public boolean canSendImageAndVoice;
    public boolean clickedVoice;
    public boolean hasBeRemovedFromGroupTips;
    public boolean hasGroupDestroyTips;
    public boolean hasGuideFromFeedChat;
    public boolean hasReceiveOpeningRemarkMessage;
    public boolean hasRequestRechargeGift;
    public boolean hasSelfNoReply;
    public boolean isBirthdaySendGiftShow;
    public boolean isFirstMessageFromSend;
    public boolean isGroupProfileRequested;
    public boolean isInRoomShow;
    public boolean isKeyboardShowByShareInterestTopicQuestion;
    public boolean isNoReply;
    public boolean isOpeningRemarkShow;
    public boolean isRelationChangeRemind;
    public boolean isShowRoomUser;
    public boolean mIsFromSelfPaiPaiOther;
    public int mChatSessionCount;
    public int mPreChatMessageFromType;
    public int sendMsgCounter;
    public int unReadMessageCount;
    public long unReadMessageFirstMsgDbId;
    public long startPendingDbTime;

    /**
     * Reads the launch extras (the "bundle_key_4_*" keys the chat route is opened with). A group
     * launch passes the group id as the user id and the group name as the nick name.
     */
    public void initBundleParms(Bundle extras) {
        toUserId = extras.getString("bundle_key_4_user_id");
        toNickName = extras.getString("bundle_key_4_user_nick_name");
        source = extras.getString("bundle_key_4_source");
        fakeUserId = extras.getString("bundle_key_4_fake_user_id");
        targetUserGender = extras.getString("bundle_key_4_gender");
        originRelation = extras.getString("bundle_key_4_relation");
        // Absent key gives 0. initChatData replaces this from the stored user unless it is 1, so a
        // launch value of 1 always wins.
        offical = extras.getInt("bundle_key_4_offical", 0);
        isFromLikeHi = extras.getBoolean("bundle_key_4_from_like_hi", false);
        isFromLoveMatchChat = extras.getBoolean("bundle_key_4_from_love_match_chat", false);
        String portrait = extras.getString("bundle_key_4_user_portrait_url");
        // A missing or empty portrait leaves both fields as they were, so initChatData can still
        // fill toUserAvatar from the stored user.
        if (!TextUtils.isEmpty(portrait)) {
            toUserAvatar = portrait;
            toUserPortraitUrl = portrait;
        }
        isGroupNewChat = extras.getBoolean("bundle_key_4_is_group", false);
        // Runs after toUserId is read. Both the group flag and the id prefix are needed for a
        // family group.
        isNewFamilyGroup = isGroupNewChat && GroupHelper.hasGpfPrefix(toUserId);
        Serializable groupInfo = extras.getSerializable("bundle_key_4_group_info");
        // instanceof also rejects a missing extra (null), so mGroupProfileResponse keeps its value
        // unless a GroupProfileResponse was passed.
        if (groupInfo instanceof GroupProfileResponse) {
            mGroupProfileResponse = (GroupProfileResponse) groupInfo;
        }
        // After this toNickName is never null. An empty name still lets initChatData take the
        // stored name.
        if (toNickName == null) {
            toNickName = "";
        }
    }

    /**
     * Loads what the database holds about the other side before the first request: the user row
     * for a one-to-one chat, the group of the session for a group chat.
     */
    public void initChatData() {
        // Group chats return here, so mVchatUser stays unset for them and no user fields are
        // touched.
        if (isGroupChat || isGroupNewChat) {
            VchatSession session = VchatMessageCache.getInstance().getSession(getSessionId());
            // A session without a group keeps the current mVchatGroup.
            if (session != null && session.getGroup() != null) {
                mVchatGroup = session.getGroup();
            }
            return;
        }
        VchatUser user = VchatUserHelper.getInstance().getUser(toUserId);
        // No stored user leaves every launch value as it is.
        if (user == null) {
            return;
        }
        mVchatUser = user;
        // The launch name wins. The stored name is used only when the launch gave none and it is
        // not empty itself.
        if (TextUtils.isEmpty(toNickName) && !TextUtils.isEmpty(user.getPsName())) {
            toNickName = user.getPsName();
        }
        if (TextUtils.isEmpty(toUserAvatar)) {
            toUserAvatar = user.getAvatar();
        }
        if (offical != 1) {
            offical = user.getOffical();
        }
        // Keeps the larger value. For example, timeEsc 500 and a stored 300 stays 500, while a
        // stored 800 raises it to 800.
        timeEsc = Math.max(timeEsc, user.getTimeesc());
    }

    /** The key of this chat's messages and session: the other user's id, or the group id. */
    public String getSessionId() {
        // Same value for both kinds of chat, so it is null until initBundleParms has run with a
        // user id.
        return toUserId;
    }

    /**
     * Whether the other side has not answered yet: a one-to-one chat whose loaded messages hold
     * none from the other user. The adapter clears it once a reply shows.
     */
    public void checkNoReply() {
        // Group chats never count as unanswered, whatever the messages hold.
        if (isGroupChat || isGroupNewChat) {
            isNoReply = false;
            return;
        }
        boolean replied = false;
        // A null or empty list, or one holding only this user's messages, gives isNoReply true.
        // Null entries are skipped.
        if (vchatMessages != null) {
            for (VchatMessage message : vchatMessages) {
                if (message != null && !message.isSelfSendMessage()) {
                    replied = true;
                    break;
                }
            }
        }
        isNoReply = !replied;
    }

    /**
     * Whether the newest message of this chat is an opening remark this user sent and nobody has
     * answered since.
     */
    public void checkHasOpeningRemarkMessageAndNoReply() {
        if (isGroupChat || isGroupNewChat) {
            return;
        }
        VchatMessage last = VchatMessageCache.getSessionLastMessage(getSessionId());
        // No last message gives false. Only getIsOpeningRemark() == 1 counts as an opening remark.
        hasSelfNoReply = last != null && last.isSelfSendMessage() && last.getIsOpeningRemark() == 1;
    }

    /** Whether the chat holds exactly one message and it is of content type 60. */
    public boolean hasOnlyOne60Message() {
        // Checks the size and the element for null before reading its content type.
        return vchatMessages != null && vchatMessages.size() == 1
                && vchatMessages.get(0) != null && vchatMessages.get(0).getContentType() == 60;
    }

    /** Records the database id of the oldest unread received message, 0 when there is none. */
    public void initUnReadFirstMsgDbId() {
        // Reset first so a session without unread messages reads 0 and not an id left from an
        // earlier call.
        unReadMessageFirstMsgDbId = 0;
        List<VchatMessage> unread = VchatMessageCache.getInstance().queryReceiveUnReadMsg(getSessionId());
        if (unread == null) {
            return;
        }
        for (VchatMessage message : unread) {
            // 0 means none yet, so the first non-null id is taken and after that only smaller
            // ones. For example, ids 42, 17 and 30 give 17. Entries without a db id are skipped.
            if (message != null && message.getDbId() != null
                    && (unReadMessageFirstMsgDbId == 0 || message.getDbId() < unReadMessageFirstMsgDbId)) {
                unReadMessageFirstMsgDbId = message.getDbId();
            }
        }
    }

    /** Images and voice go only to friends in a one-to-one chat (canSendImageAndVoice). */
    public boolean isNotAllowSendImageAndVoice() {
        // Group chats always pass. A one-to-one chat passes only once canSendImageAndVoice is set.
        return !isGroupChat && !isGroupNewChat && !canSendImageAndVoice;
    }

    /** Reports each message sent in this chat as a security event. */
    public void obvaVioUploadByServer() {
        DeviceInfo.INSTANCE.reportSecurity(SecType.SEND_MSG, "im send msg", true);
    }

    /**
     * The online text for a last-active time. Where the configuration hides online states, only
     * "online now" is shown and anything older reads "hideView" (the status view hides itself).
     */
    public CharSequence getNewIMOnlineTimeByAbTest(long time) {
        // The configuration is read on each call, so a change applies to the next text built.
        if (VchatCloundConfig.INSTANCE.isHideUserOnLineState()) {
            return SessionAdapter.a(time, "");
        }
        return DateUtil.buildOnlineStatus(time, "");
    }

    /** Whether groupId is this group chat and its profile says the group was dissolved. */
    public boolean isGroupDestroy(String groupId) {
        // Without a loaded group profile this is false. Only status 1 counts as dissolved.
        return isGroupNewChat && TextUtils.equals(toUserId, groupId)
                && mGroupProfileResponse != null && mGroupProfileResponse.getStatus() == 1;
    }
}
