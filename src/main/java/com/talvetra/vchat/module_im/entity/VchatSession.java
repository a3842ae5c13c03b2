/*
 * Holds one conversation entry of the chat list: ids, type, unread count, last message time and
 * the last message, plus the peer user or group and relation data. The update methods store new
 * data and return whether something changed, so callers can decide whether to refresh;
 * setLastMessage silently ignores some message kinds. Sorting puts sessions with more unread
 * messages first, then newer ones. Most methods first ask the Robust PatchProxy whether a patch
 * handles the call and, if so, return its result instead of running the body.
 */
package com.talvetra.vchat.module_im.entity;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.session.UserSession;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Objects;

public class VchatSession implements UserSession, Comparable {

    /**
     * Read by the PatchProxy guards below to decide whether a patch replaces a method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Nullable; equals treats two null dbIds as equal and a null against a non-null as different.
     */
    protected Long        dbId;
    /**
     * May carry a prefix before the first '_', which getRealSessionId strips and getFakeSessionId
     * returns.
     */
    protected String      sessionId;
    protected int         sessionType;
    protected int         unReadCount;
    protected long        lastMsgTime;

    protected VchatMessage lastMessage;
    protected VchatUser    user;
    protected VchatGroup   group;

    protected String notifySessionText;
    public boolean isTopNotify = false; // 消息里置顶状态
    public boolean isNewVisitor = false; // 新访客
    public boolean isChallenge = false; // 约战
    public boolean isVip = false; // 超级会员
    public boolean isTopHorizontalItemList = false; // 顶部横向列表

    protected int  hiSessionTypeItemCount; //hi消息类型条目数
    protected List<BaseProfileNoCompanionResponse.UserRelation> userRelations;
    private OtherProfileResponse.RelationGraphInfo myRelation;


    protected int isBetter;

    /**
     * Extra per-session values; extInt1 stores the pinned state read by isTopSessionStatus, and
     * the object is created on the first setTopSessionStatus call.
     */
    protected VchatExtSession sessionExt;

    public VchatSession() {
    }

    /**
     * Fills only the stored columns; user, group, lastMessage and sessionExt stay null until they
     * are set.
     */
    public VchatSession(Long dbId, String sessionId, int sessionType, int unreadCount, long lastMsgTime) {
        this.dbId = dbId;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.unReadCount = unreadCount;
        this.lastMsgTime = lastMsgTime;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isSingleSession() {
        return sessionType == VchatSessionType.SINGLE;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public VchatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(VchatMessage lastMessage) {
        if (PatchProxy.proxy(new Object[]{lastMessage}, this, changeQuickRedirect, false, 35387, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null message clears the preview, unlike the filtered kinds below, which leave the
        // previous lastMessage in place.
        if (lastMessage == null) {
            this.lastMessage = null;
            return;
        }

        // Content type 16 is kept only when its voice notice exists and its scene equals
        // "p2p_beturn"; any other scene, or no notice, returns early.
        if (lastMessage.getContentType() == 16 && (lastMessage.getVchatVoiceNoticeMessages() == null || !VchatNoticeMessageSceneType.P2P_BETURN.getType().equals(lastMessage.getVchatVoiceNoticeMessages().getScene()))) {
            return;
        }
        if (lastMessage.getContentType() == 7) {
            return;
        }
        // Content type 6 is kept only if its single notice has non-empty session text, so a notice
        // without text never replaces the preview. Example: with A as the previous message, a type
        // 6 message with empty text leaves A.
        if (lastMessage.getContentType() == 6) {
            if (lastMessage.getSingleNoticeMessage() == null || TextUtils.isEmpty(lastMessage.getSingleNoticeMessage().getSessionText())) {
                return;
            }
        }

        this.lastMessage = lastMessage;
    }

    public VchatUser getUser() {
        return user;
    }

    public void setUser(VchatUser user) {
        this.user = user;
    }

    public VchatGroup getGroup() {
        return group;
    }

    public void setGroup(VchatGroup group) {
        this.group = group;
    }

    public VchatExtSession getSessionExt() {
        return sessionExt;
    }

    public void setSessionExt(VchatExtSession sessionExt) {
        this.sessionExt = sessionExt;
    }

    public boolean isTopSessionStatus() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35388, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Pinned means extInt1 is positive; without sessionExt the session counts as not pinned.
        return sessionExt != null && sessionExt.getExtInt1() > 0;
    }

    public void setTopSessionStatus(boolean status) {
        if (PatchProxy.proxy(new Object[]{new Byte(status ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 35389, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Created lazily, so clearing the pin on a session that has no ext object still leaves an
        // ext object holding 0.
        if (this.sessionExt == null) {
            this.sessionExt = new VchatExtSession();
        }
        this.sessionExt.setExtInt1(status ? 1 : 0);
    }

    public int getHiSessionTypeItemCount() {
        return hiSessionTypeItemCount;
    }

    public void setHiSessionTypeItemCount(int hiSessionTypeItemCount) {
        this.hiSessionTypeItemCount = hiSessionTypeItemCount;
    }

    public int getIsBetter() {
        return isBetter;
    }

    public String getNotifySessionText() {
        return notifySessionText;
    }

    public void setNotifySessionText(String notifySessionText) {
        this.notifySessionText = notifySessionText;
    }

    public List<BaseProfileNoCompanionResponse.UserRelation> getUserRelations() {
        return userRelations;
    }

    public void setUserRelations(String userId, List<BaseProfileNoCompanionResponse.UserRelation> userRelations) {
        if (PatchProxy.proxy(new Object[]{userId, userRelations}, this, changeQuickRedirect, false, 35390, new Class[]{String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Relations are kept only when userId matches this session's user; with no user attached
        // or a null userId the call does nothing.
        if (userId != null && user != null && userId.equals(user.userId)) {
            this.userRelations = userRelations;
        }
    }

    public OtherProfileResponse.RelationGraphInfo getMyRelation() {
        return myRelation;
    }

    public void setMyRelation(OtherProfileResponse.RelationGraphInfo myRelation) {
        this.myRelation = myRelation;
    }

    public boolean updateUserRelations(List<BaseProfileNoCompanionResponse.UserRelation> userRelations) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userRelations}, this, changeQuickRedirect, false, 35391, new Class[]{List.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returns whether the relation list changed, comparing element by element, in order, with
        // Objects.equals.
        if (this.userRelations == null && userRelations == null) {
            return false;
        }
        // When both lists exist the new one is always stored, even when equal, so later calls
        // compare against the latest instance. Example: old [a, b] and new [a, c] differ at index
        // 1 and return true; new [a, b] returns false.
        if (this.userRelations != null && userRelations != null) {
            if (this.userRelations.size() != userRelations.size()) {
                this.userRelations = userRelations;
                return true;
            }
            for (int i = 0; i < userRelations.size(); i++) {
                if (!Objects.equals(this.userRelations.get(i), userRelations.get(i))) {
                    this.userRelations = userRelations;
                    return true;
                }
            }
            this.userRelations = userRelations;
            return false;
        }
        // Exactly one side is null here, which always counts as a change; the new list, possibly
        // null, is stored.
        this.userRelations = userRelations;
        return true;
    }

    public boolean updateMyRelation(OtherProfileResponse.RelationGraphInfo relationGraphInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{relationGraphInfo}, this, changeQuickRedirect, false, 35392, new Class[]{OtherProfileResponse.RelationGraphInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returns whether the relation badge changed, judged by level and five string fields using
        // TextUtils.equals, where two nulls count as equal.
        if (this.myRelation == null && relationGraphInfo == null) {
            return false;
        }
        if (this.myRelation != null && relationGraphInfo != null) {
            if (this.myRelation.relationLevel == relationGraphInfo.relationLevel
                    && TextUtils.equals(this.myRelation.relationIcon, relationGraphInfo.relationIcon)
                    && TextUtils.equals(this.myRelation.levelIcon, relationGraphInfo.levelIcon)
                    && TextUtils.equals(this.myRelation.relationName, relationGraphInfo.relationName)
                    && TextUtils.equals(this.myRelation.relationType, relationGraphInfo.relationType)
                    && TextUtils.equals(this.myRelation.relationNameBgIcon, relationGraphInfo.relationNameBgIcon)) {
                // Unlike updateUserRelations, an unchanged value keeps the old object instead of
                // storing the new one.
                return false;
            } else {
                this.myRelation = relationGraphInfo;
                return true;
            }
        }
        // One side is null: the new value, even null, is stored and a change is reported.
        this.myRelation = relationGraphInfo;
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 35394, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Compares ids, type, unread count, last message time, user, group and last message; the
        // flags, ext, hi count and relation fields take no part. Each nullable field matches only
        // when both are null or equals agrees.
        if (!(obj instanceof VchatSession)) {
            return false;
        }
        VchatSession session = (VchatSession) obj;
        if (this.dbId != null || session.dbId != null) {
            if (this.dbId == null || !this.dbId.equals(session.dbId))
                return false;
        }
        if (this.sessionId != null || session.sessionId != null) {
            if (this.sessionId == null || !this.sessionId.equals(session.sessionId))
                return false;
        }
        if (sessionType != session.sessionType) {
            return false;
        }
        if (unReadCount != session.unReadCount) {
            return false;
        }
        if (lastMsgTime != session.lastMsgTime) {
            return false;
        }
        if (this.user != null || session.user != null) {
            if (this.user == null || !this.user.equals(session.user)) {
                return false;
            }
        }
        if (this.group != null || session.group != null) {
            if (this.group == null || !this.group.equals(session.group)) {
                return false;
            }
        }
        if (this.lastMessage != null || session.lastMessage != null) {
            if (this.lastMessage == null || !this.lastMessage.equals(session.lastMessage)) {
                return false;
            }
        }

        return true;
    }

    public boolean isSpamUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35395, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A session is spam only when a user is attached, is_spam is 1 and ext_int1 is -1; a null
        // user gives false.
        return (getUser() != null && getUser().getIs_spam() == 1 && getUser().getExt_int1() == -1);
    }

    /**
     * 获取真实的sessionid
     */
    public String getRealSessionId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35396, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return sessionId;
        }

        // Returns the part after the first '_' when that part is non-empty. Examples: "u_123"
        // gives "123" and "_x" gives "x", while "abc_" and "abc" come back whole; null or empty
        // come back unchanged.
        int split = sessionId.indexOf('_');
        if (split >= 0 && (split + 1) < sessionId.length()) {
            return sessionId.substring(split + 1);
        }

        return sessionId;
    }

    /**
     * 获取拼接的sessionid
     */
    public String getFakeSessionId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35397, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        // Returns the part before the first '_' only when it is non-empty. Examples: "u_123" gives
        // "u" and "abc_" gives "abc", while "_x", "abc" and an empty id give null.
        int split = sessionId.indexOf('_');
        if (split > 0 && split < sessionId.length()) {
            return sessionId.substring(0, split);
        }

        return null;
    }

    public boolean updateUser(VchatUser user) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 35398, new Class[]{VchatUser.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The first user is stored and reported as a change. After that the field is not replaced
        // here, and the result is whatever VchatUser.isNeedRefreshBaseProfile reports for the old
        // and new user.
        if (this.user == null) {
            this.user = user;
            return true;
        } else {
            return VchatUser.isNeedRefreshBaseProfile(this.user, user, true);
        }
    }

    public boolean updateGroup(VchatGroup group) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{group}, this, changeQuickRedirect, false, 35399, new Class[]{VchatGroup.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Same pattern as updateUser: the first group is stored, and later calls delegate to the
        // stored group's update and return its result.
        if (this.group == null) {
            this.group = group;
            return true;
        } else {
            return this.group.update(group);
        }
    }

    @Override
    public int compareTo(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 35400, new Class[]{Object.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Casts without checking, so comparing with another type throws ClassCastException; a null
        // argument reaches the typed overload as null.
        return this.compareTo((VchatSession) o);
    }

    public int compareTo(VchatSession session) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 35393, new Class[]{VchatSession.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // A null other session sorts after this one.
        if (session == null) return -1;

        // More unread messages sort first, and on a tie the newer lastMsgTime sorts first.
        // Example: unread 3 against 1 gives -1; with both at 0 and times 100 against 200,
        // Long.compare(200, 100) gives 1, so this session goes after.
        if (getUnReadCount() < session.getUnReadCount()) {
            return 1;
        } else if (getUnReadCount() == session.getUnReadCount()) {
            return Long.compare(session.getLastMsgTime(), getLastMsgTime());
        } else {
            return -1;
        }
    }
}
