/*
 * Keeps one process-wide record of who is in the current voice room, who owns it, which entry is
 * the local user, who is singing, and each member's mic and profile state. Server lists arrive
 * through refreshMembers and refreshLists, room events through removeMemberAndNotifyIfOwner, and
 * profile or hot-value pushes through the update methods. All of these write into two shared
 * stores: memberStore, looked up by userid or uid, and micMemberStore, which holds the ordered
 * member lists. Changes are announced by posting CountEvent, StatisticsLogger and NotifyFilter
 * events on the event bus. Most methods first ask PatchProxy, and if it reports the call as
 * supported, its result is used in place of the body.
 */
package com.talvetra.vchat.roomlink.room;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomMicBean;
import com.talvetra.vchat.bb.common.entity.RoomVipInfo;
import com.talvetra.vchat.bb.common.entity.UserFansGroup;
import com.talvetra.vchat.bb.common.entity.UserGuardGroup;
import com.talvetra.vchat.bb.common.entity.UserRightEntity;
import com.talvetra.vchat.app.common.event.ProfileEvent;
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.roomlink.event.CountEvent;
import com.talvetra.vchat.roomlink.event.room.NotifyFilter;
import com.talvetra.vchat.roomlink.event.ReconnectEvent;
import com.talvetra.vchat.roomlink.event.room.StatisticsLogger;
import com.talvetra.vchat.roomlink.event.TextEvent;
import com.talvetra.vchat.roomlink.room.adapter.BaseRoomAdapter;
import com.talvetra.vchat.roomlink.room.entity.RoomMemberHotValueInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RoomMemberManager {
    /**
     * Redirect handle read by every PatchProxy check in this class. When it is null, the body of
     * each method runs normally.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True when the resolved owner's userid equals the local user's id. Only refreshMembers sets
     * it, and only when an owner is found, so otherwise it keeps its previous value until reset.
     */
    public boolean isOwner;
    /**
     * Entry in the latest refreshMembers list whose userid matches the local account, or null. The
     * self mic setters and the isSelf* role checks read it.
     */
    public RoomMemberInfo selfMember;
    /**
     * Owner of the room as resolved by refreshMembers: the first role "1" entry in the list, or
     * else the owner passed in. Many queries fall back to it when a member is not found in
     * micMemberStore.
     */
    public RoomMemberInfo ownerMember;
    /**
     * Userid of the member currently singing, or null. notifyMemberChanged, refreshFromCache,
     * refreshMembers and setSingerIdAndNotify set it, and onSingerChanged clears it.
     */
    private String singerId;
    /**
     * One list shared by getMicMembers and getOnlineMembers. Each rebuild clears and refills this
     * same object, so a list a caller got earlier changes under it, and findMicIndex and
     * getMemberAtIndex index into whichever layout was built last.
     */
    private List<RoomMemberInfo> memberListCache;
    /**
     * Members other than the owner from the last refreshMembers call (all members in a permanent
     * room). notifyMemberChanged and refreshFromCache pass it on to micMemberStore.
     */
    private List<RoomMemberInfo> otherMembers;
    /**
     * Room head count. Besides setMemberCount, addNewMember can only raise it, and reset sets it
     * back to 0.
     */
    private int memberCount;

    /**
     * Guards startMicTimer so that a second start does not move the start time. endMicTimer clears
     * it.
     */
    private boolean micTimerStarted = false;
    /**
     * Value of System.nanoTime() when the mic timer started. It only means something while
     * micTimerStarted is true.
     */
    private long micStartTime = 0;

    /**
     * Private so that the only instance is the one built by InstanceHolder.
     */
    private RoomMemberManager() {
    }

    /**
     * Starts timing the local user's mic session once. Repeated calls leave the first start time
     * in place until endMicTimer runs.
     */
    public void startMicTimer() {
        // When PatchProxy reports this call as supported, the method returns without running its
        // body. The same guard opens most methods below.
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59676, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Idempotent: a running timer is left alone, so the later duration counts from the
        // earliest start.
        if (micTimerStarted) return;
        micTimerStarted = true;
        // nanoTime is monotonic, so the measured duration is not affected by changes to the wall
        // clock.
        micStartTime = System.nanoTime();
    }

    /**
     * Reports the mic session as a "micEnd" event when a timer is running, then always resets the
     * timer. Calling it with no timer running records nothing.
     */
    public void endMicTimer() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59677, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (micTimerStarted) {
            // Elapsed nanoseconds. For example, a start at 1,000,000,000 and an end at
            // 61,000,000,000 give 60,000,000,000 ns, which EventTracker turns into minutes and a
            // duration bucket.
            long duration = System.nanoTime() - micStartTime;

            Map<String, Object> map = new HashMap<>();
            map.put("duration", EventTracker.INSTANCE.toMinutes(duration));
            map.put("duration_group", EventTracker.INSTANCE.getDurationLevel(duration));
            map.put("room_type", RoomStateManager.getInstance().tagId);
            map.put("userid", AccountHelper.getSelfUserId());
            map.put("room_id", RoomStateManager.getInstance().roomId);
            // Read through getInstance(), which is normally this same object, so is_owner reflects
            // the owner flag at the moment the session ends.
            map.put("is_owner", RoomMemberManager.getInstance().isOwner);

            EventTracker.INSTANCE.recordEvent("micEnd", map);
        }
        // Reset happens even when no event was sent, so the next startMicTimer always begins a
        // fresh session.
        micTimerStarted = false;
        micStartTime = 0;
    }

    /**
     * Returns the single manager held by InstanceHolder, unless PatchProxy supplies a different
     * result.
     */
    public static RoomMemberManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59675, new Class[0], RoomMemberManager.class);
        if (proxy.isSupported) {
            return (RoomMemberManager) proxy.result;
        }

        // The holder class is initialized on first access, and the JVM makes that initialization
        // thread-safe, so the instance is created lazily and only once.
        return RoomMemberManager.InstanceHolder.instance;
    }

    /**
     * Lazy-initialization holder for the singleton. It has no behavior of its own.
     */
    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final RoomMemberManager instance = new RoomMemberManager();
    }

    /**
     * Keyed member store. Lookups by userid, by uid and by "any" userid, as well as the
     * profile-field setters, go through it.
     */
    private RoomMemberMap memberStore = new RoomMemberMap();
    /**
     * Ordered member store. It holds the full list, the on-mic and off-mic lists, the queued
     * members and the fake-hide flags, and it answers most list queries and the mic event lookups.
     */
    private RoomMemberList micMemberStore = new RoomMemberList();

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Package-private writer. addNewMember uses it only to raise the count, and reset writes
     * memberCount directly.
     */
    void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Merges a batch of incoming members into memberStore. It expects a non-null list, and each
     * entry gets a follower entity and then replaces any stored entry with the same userid.
     */
    public void updateMembers(List<RoomMemberInfo> members) {
        if(PatchProxy.proxy(new Object[]{members}, this, changeQuickRedirect, false, 59678, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        for (RoomMemberInfo member : members) {
            // The follower entity is filled from the incoming values before merging, so fields
            // that mergeMemberInfo copies over later (city, constellation, gotoAction, is_spam)
            // reach the entity only on a later fill.
            fillFollowerEntity(member);
            mergeMemberInfo(member);
        }
    }

    /**
     * Replaces the stored entry for newMember's userid with newMember, carrying the previously
     * fetched detail fields across first so they are not lost.
     */
    private void mergeMemberInfo(RoomMemberInfo newMember) {
        if(PatchProxy.proxy(new Object[]{newMember}, this, changeQuickRedirect, false, 59679, new Class[]{RoomMemberInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        // An entry found here is used only as the source of the detail fields. It is not kept.
        RoomMemberInfo oldMember = memberStore.getByUserId(newMember.userid);
        if (oldMember != null) {
            copyMemberDetails(newMember, oldMember);
        }

        // The new object becomes the stored entry whether or not an older one existed.
        memberStore.addMember(newMember);
    }

    /**
     * Copies the profile-detail and UI-state fields from oldMember onto newMember. Every other
     * field keeps the incoming value. If either argument is null, nothing is copied.
     */
    private void copyMemberDetails(RoomMemberInfo newMember, RoomMemberInfo oldMember) {
        if (newMember == null || oldMember == null) {
            return;
        }

        // These fields come from profile or detail requests rather than from member lists, so they
        // are taken from the old record and not from the incoming one.
        newMember.birthday = oldMember.birthday;
        newMember.constellation = oldMember.constellation;
        newMember.city = oldMember.city;
        newMember.photos = oldMember.photos;
        newMember.binding = oldMember.binding;
        newMember.regtime = oldMember.regtime;
        newMember.follow_count = oldMember.follow_count;
        newMember.follower_count = oldMember.follower_count;
        newMember.feed_like_count = oldMember.feed_like_count;
        newMember.gotoAction = oldMember.gotoAction;
        newMember.group_name = oldMember.group_name;
        newMember.location = oldMember.location;
        newMember.sonic = oldMember.sonic;
        newMember.mobile = oldMember.mobile;
        newMember.selected = oldMember.selected;
        newMember.footerType = oldMember.footerType;
        newMember.inRoomDesc = oldMember.inRoomDesc;
        newMember.groupMember = oldMember.groupMember;
        newMember.is_spam = oldMember.is_spam;
        newMember.chat_goto = oldMember.chat_goto;

        newMember.spam_type = oldMember.spam_type;
        newMember.spam_time = oldMember.spam_time;
        newMember.hat_num = oldMember.hat_num;
        newMember.is_like_relation = oldMember.is_like_relation;
        // The mic index is carried over too, so a list update without mic data keeps the last
        // known index.
        newMember.micIndex = oldMember.micIndex;

        newMember.feedid = oldMember.feedid;

        newMember.follower_card = oldMember.follower_card;
        newMember.follow_card = oldMember.follow_card;
        newMember.giftwall_card = oldMember.giftwall_card;
        newMember.giftwall = oldMember.giftwall;
        newMember.companion_card = oldMember.companion_card;
        newMember.companionentr_card = oldMember.companionentr_card;

        newMember.isMysteryMen = oldMember.isMysteryMen;
        newMember.mysteryMen = oldMember.mysteryMen;
    }

    /**
     * Adds memberInfo only when no entry with its userid exists. Unlike mergeMemberInfo, it never
     * replaces or merges with an existing entry, and a null argument is ignored.
     */
    public void addMemberIfAbsent(RoomMemberInfo memberInfo) {
        if(PatchProxy.proxy(new Object[]{memberInfo}, this, changeQuickRedirect, false, 59680, new Class[]{RoomMemberInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        if (memberInfo != null && memberStore.getByUserId(memberInfo.userid) == null) {
            memberStore.addMember(memberInfo);
        }
    }

    /**
     * Drops the mic state of the memberStore entry that has the withdrawn member's userid. The
     * withdrawn object itself is not changed unless it is that same entry.
     */
    private void clearMic(RoomMemberInfo withdrawn) {
        if(PatchProxy.proxy(new Object[]{withdrawn}, this, changeQuickRedirect, false, 59681, new Class[]{RoomMemberInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = memberStore.getByUserId(withdrawn.userid);
        if (member != null) member.mic = null;
    }

    /**
     * Looks a member up in memberStore by userid. Most setters and queries here rely on it, so a
     * user missing from memberStore is invisible to them even if micMemberStore holds them.
     */
    public RoomMemberInfo getMember(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59682, new Class[]{String.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        return memberStore.getByUserId(userid);
    }

    /**
     * Same lookup as getMember: a userid read from memberStore.
     */
    public RoomMemberInfo getCachedMember(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59683, new Class[]{String.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        return memberStore.getByUserId(userid);
    }

    /**
     * Returns the stored badge list for the user, or null when the user is not in memberStore.
     */
    public List<BaseProfileNoCompanionResponse.Badge> getMemberBadges(String remoteUid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{remoteUid}, this, changeQuickRedirect, false, 59686, new Class[]{String.class}, java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        RoomMemberInfo member = getMember(remoteUid);
        return member == null ? null : member.badge;
    }

    /**
     * Spreads one profile response over the stored member. Wealth, badges, rights, mic wave and
     * family info are always set. Room VIP info is set only when it belongs to the current room,
     * and the student-teacher label only when present. A ProfileEvent is posted only when the lord
     * label or colorful name changes.
     */
    public void updateProfile(BaseProfileNoCompanionResponse.Profile profile) {
        if(PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 59687, new Class[]{BaseProfileNoCompanionResponse.Profile.class}, Void.TYPE).isSupported) {
            return;
        }

        // Without a userid there is no member to update.
        if (profile == null || TextUtils.isEmpty(profile.userid)) {
            return;
        }

        // Each setter looks the user up again and does nothing when the user is absent, so a
        // profile for someone outside memberStore changes nothing.
        getInstance().setWealth(profile.userid, profile.wealth);
        getInstance().setBadges(profile.userid, profile.badge);
        getInstance().setUserRights(profile.userid, profile.userRights);
        getInstance().setMicWave(profile.userid, profile.micwave);
        getInstance().setFamilyInfo(profile.userid, profile.familyInfo);
        if (profile.roomVipInfo != null) {
            // Both a current room id and a match are required, so VIP info fetched for another
            // room, or while no room is set, is ignored.
            if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId) && TextUtils.equals(profile.roomVipInfo.getRoomId(), RoomStateManager.getInstance().roomId)) {
                getInstance().setRoomVipInfo(profile.userid, profile.roomVipInfo);
            }
        }
        if (profile.studentTeacherLabel != null) {
            getInstance().setStudentTeacherLabel(profile.userid, profile.studentTeacherLabel);
        }
        // Both setters must run, so their results are kept in variables first instead of being
        // combined with a short-circuit operator, which would skip the second call.
        boolean richLabelChanged = getInstance().setLordLabel(profile.userid, profile.lordLabel);
        boolean ColorNameChanged = getInstance().setColorfulName(profile.userid, profile.colorfulName);
        // setLordLabel and setColorfulName compare references, so a newly parsed but equal label
        // still counts as a change and posts the event.
        if (richLabelChanged || ColorNameChanged) {
            EventBusUtil.postEvent(new ProfileEvent(profile));
        }
    }

    /**
     * Stores the wealth info and marks the member as having had wealth requested, even when wealth
     * is null.
     */
    public void setWealth(String userId, BaseProfileNoCompanionResponse.Wealth wealth) {
        if(PatchProxy.proxy(new Object[]{userId, wealth}, this, changeQuickRedirect, false, 59688, new Class[]{String.class, BaseProfileNoCompanionResponse.Wealth.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getMember(userId);
        if (member != null) {
            // The requested flag is set whether or not the value is null, so null here still means
            // the request was made.
            member.isRequestedWealth = true;
            member.wealth = wealth;
        }
    }

    /**
     * Replaces the member's lord label when the reference differs and returns true. It returns
     * false when the member is missing or the same object is already stored.
     */
    public boolean setLordLabel(String userId, BaseProfileNoCompanionResponse.RichFamilyInfo richFamilyInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userId, richFamilyInfo}, this, changeQuickRedirect, false, 59689, new Class[]{String.class, BaseProfileNoCompanionResponse.RichFamilyInfo.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo member = getMember(userId);
        // This is reference inequality, not equals: a new object with identical content still
        // replaces the old one and reports true.
        if (member != null && member.lordLabel != richFamilyInfo) {
            member.isRequestedRichFamily = true;
            member.lordLabel = richFamilyInfo;
            return true;
        }

        return false;
    }

    /**
     * Works like setLordLabel for the colorful-name info: reference comparison, the requested flag
     * is set on change, and it returns whether anything was replaced.
     */
    public boolean setColorfulName(String userId, BaseProfileNoCompanionResponse.UserColorfulNameInfo colorfulNameInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userId, colorfulNameInfo}, this, changeQuickRedirect, false, 59690, new Class[]{String.class, BaseProfileNoCompanionResponse.UserColorfulNameInfo.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo member = getMember(userId);
        // A null argument replaces a non-null stored value and returns true. Both null returns
        // false.
        if (member != null && member.colorfulName != colorfulNameInfo) {
            member.isRequestedColorfulName = true;
            member.colorfulName = colorfulNameInfo;
            return true;
        }

        return false;
    }

    /**
     * Stores the family group info for a member found in memberStore and marks it as requested.
     * Null is stored as is.
     */
    public void setFamilyInfo(String userId, BaseProfileNoCompanionResponse.FamilyGroupInfo familyGroupInfo) {
        if(PatchProxy.proxy(new Object[]{userId, familyGroupInfo}, this, changeQuickRedirect, false, 59691, new Class[]{String.class, BaseProfileNoCompanionResponse.FamilyGroupInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getMember(userId);
        if (member != null) {
            member.isRequestedFamily = true;
            member.familyInfo = familyGroupInfo;
        }
    }

    /**
     * Overwrites the member's badge list. Absent members are ignored.
     */
    public void setBadges(String userId, List<BaseProfileNoCompanionResponse.Badge> badges) {
        if(PatchProxy.proxy(new Object[]{userId, badges}, this, changeQuickRedirect, false, 59692, new Class[]{String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getMember(userId);
        if (member != null) {
            member.badge = badges;
        }
    }

    /**
     * Applies a fans-group push. A null map clears every member's fans group and the room
     * response's copy. A non-empty map assigns each entry to its member and refreshes the local
     * user's copy on the room response. An empty but non-null map changes nothing.
     */
    public void updateFansGroup(RoomMessage message) {
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 59693, new Class[]{RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (message == null) return;
        // Works on the map that getSnapshot returns. Iteration and the puts below both go to that
        // map.
        Map<String, RoomMemberInfo> memberStore = this.memberStore.getSnapshot();
        if (memberStore == null) return;

        // A null map is the signal to clear everything. An empty map instead falls through both
        // branches and leaves all state alone.
        if (message.fansGroup == null) {
            Iterator<Map.Entry<String, RoomMemberInfo>> iterator = memberStore.entrySet().iterator();

            while (iterator.hasNext()) {
                iterator.next().getValue().fansGroup = null;
            }

            // The room response keeps the local user's own fans group, so it is cleared along with
            // the members.
            if (RoomStateManager.getInstance().roomResponse != null) {
                RoomStateManager.getInstance().roomResponse.fansGroup = null;
            }

        } else if (!CollectionUtil.isEmpty(message.fansGroup)) {
            // Users not yet known get a placeholder entry that carries only the fans group, so the
            // value is kept until a full member record arrives.
            for (Map.Entry<String, UserFansGroup> entry : message.fansGroup.entrySet()) {
                // The lookup is repeated inside requireNonNull. The non-null check just before it
                // makes that call succeed for a plain map.
                if (memberStore.get(entry.getKey()) != null) {
                    Objects.requireNonNull(memberStore.get(entry.getKey())).fansGroup = entry.getValue();
                } else {
                    // The placeholder has no userid set. It is keyed only by the map key.
                    RoomMemberInfo roomMemberInfo = new RoomMemberInfo();
                    roomMemberInfo.fansGroup = entry.getValue();
                    memberStore.put(entry.getKey(), roomMemberInfo);
                }
            }
            // If the push has an entry for the local user, it replaces the room response's copy.
            // If not, and none exists yet, a default with hasRight 1 is created. An existing copy
            // is otherwise kept.
            if (RoomStateManager.getInstance().roomResponse != null) {
                if (message.fansGroup.get(AccountHelper.getSelfUserId()) != null) {
                    RoomStateManager.getInstance().roomResponse.fansGroup = message.fansGroup.get(AccountHelper.getSelfUserId());
                } else if (RoomStateManager.getInstance().roomResponse.fansGroup == null) {
                    // Ensures that later readers of the room response find a non-null fans group
                    // once any fans-group push has arrived.
                    RoomStateManager.getInstance().roomResponse.fansGroup = new UserFansGroup();
                    RoomStateManager.getInstance().roomResponse.fansGroup.setHasRight(1);
                }
            }
        }

    }

    /**
     * Applies a guard-group push the same way as updateFansGroup. The difference is that a null or
     * empty map clears every member's guard group, and the room response is not touched.
     */
    public void updateGuardGroup(RoomMessage message) {
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 59694, new Class[]{RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (message == null) return;
        Map<String, RoomMemberInfo> memberStore = this.memberStore.getSnapshot();
        if (memberStore == null) return;
        // CollectionUtil.isEmpty covers both null and empty here, so an empty push clears all
        // guard groups.
        if (CollectionUtil.isEmpty(message.guardGroup)) {
            Iterator<Map.Entry<String, RoomMemberInfo>> iterator = memberStore.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().userGuardGroup = null;
            }
        } else {
            // Unknown users get a placeholder entry holding only the guard group, put into the
            // snapshot map.
            for (Map.Entry<String, UserGuardGroup> entry : message.guardGroup.entrySet()) {
                if (memberStore.get(entry.getKey()) != null) {
                    Objects.requireNonNull(memberStore.get(entry.getKey())).userGuardGroup = entry.getValue();
                } else {
                    // Same placeholder pattern as for fans groups.
                    RoomMemberInfo roomMemberInfo = new RoomMemberInfo();
                    roomMemberInfo.userGuardGroup = entry.getValue();
                    memberStore.put(entry.getKey(), roomMemberInfo);
                }
            }
        }
    }

    /**
     * Refreshes name, avatar and on-mic state of stored members from a list of mic entries. An
     * empty or null list is ignored.
     */
    public void updateMicInfo(List<RoomMemberInfo> roomMembers) {
        if(PatchProxy.proxy(new Object[]{roomMembers}, this, changeQuickRedirect, false, 59696, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // Nothing to merge, so nothing is looked up.
        if (roomMembers == null || roomMembers.isEmpty()) {
            return;
        }
        for (RoomMemberInfo roomMemberInfo : roomMembers) {
            // The stored member is found by passing the incoming pkUid to the userid lookup.
            // Entries whose pkUid matches no stored userid are skipped.
            RoomMemberInfo storeInfo = RoomMemberManager.getInstance().getMember(roomMemberInfo.pkUid);
            if (storeInfo != null) {
                // Name and avatar are copied even when the incoming mic is off or missing.
                storeInfo.name = roomMemberInfo.name;
                storeInfo.avatar = roomMemberInfo.avatar;
                // The mic object is replaced only when the incoming mic is on. An off or null mic
                // never clears the stored mic here.
                if (roomMemberInfo.mic != null) {
                    if (roomMemberInfo.mic.isMicOn()) {
                        //只更新上麦的
                        storeInfo.mic = roomMemberInfo.mic;
                    }
                }
            }
        }
    }

    /**
     * Stores the rights entity on the memberStore entry, if one exists.
     */
    public void setUserRights(String remoteUid, UserRightEntity UserRights) {
        if(PatchProxy.proxy(new Object[]{remoteUid, UserRights}, this, changeQuickRedirect, false, 59697, new Class[]{String.class, UserRightEntity.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getMember(remoteUid);
        if (member != null) {
            member.userRights = UserRights;
        }
    }

    /**
     * Stores the mic wave decoration on the memberStore entry, if one exists.
     */
    public void setMicWave(String userId, BaseProfileNoCompanionResponse.MicWave micwave) {
        if(PatchProxy.proxy(new Object[]{userId, micwave}, this, changeQuickRedirect, false, 59698, new Class[]{String.class, BaseProfileNoCompanionResponse.MicWave.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getMember(userId);
        if (member != null) {
            member.micwave = micwave;
        }
    }

    /**
     * Stores room VIP info on the member. updateProfile calls it only when the info belongs to the
     * current room.
     */
    public void setRoomVipInfo(String userId, RoomVipInfo roomVipInfo) {
        if(PatchProxy.proxy(new Object[]{userId, roomVipInfo}, this, changeQuickRedirect, false, 59699, new Class[]{String.class, RoomVipInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getMember(userId);
        if (member != null) {
            member.roomVipInfo = roomVipInfo;
        }
    }

    /**
     * Turns a join event into a new member record. It returns null for a null message or any event
     * type other than "roomJion". The record starts with a mic whose two string fields are both
     * "0", and its role defaults to 3 when the user's role is missing or not positive.
     */
    public static RoomMemberInfo buildJoinedMember(RoomMessage message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 59700, new Class[]{RoomMessage.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        // Returning null lets addNewMember, the caller in removeMemberAndNotifyIfOwner, ignore the
        // event.
        if (message == null) return null;

        // The event type literal must match the "roomJion" case in removeMemberAndNotifyIfOwner
        // exactly.
        if (!"roomJion".equals(message.eventType)) {
            return null;
        }

        // A fresh object is built instead of reusing message.user, so later edits to the member do
        // not write back into the message, apart from the role default below.
        RoomMemberInfo member = new RoomMemberInfo();
        if (message.user != null) {
            if (message.user.roomVipInfo != null) {
                member.roomVipInfo = message.user.roomVipInfo;
            }
            if (message.user.studentTeacherLabel != null) {
                member.studentTeacherLabel = message.user.studentTeacherLabel;
            }
            member.welcomeStatus = message.user.welcomeStatus;
            member.welcomeRelation = message.user.welcomeRelation;
            member.rouletteLuckyLabel = message.rouletteLuckyLabel;
            // A negative hot value is not copied, so the member keeps the field's default.
            if (message.user.hotValue >= 0){
                member.hotValue = message.user.hotValue;
            }
            // The default is also written back into message.user.role. A role of 0 or -1 becomes 3
            // for both the message and the member.
            if (message.user.role <= 0) {
                message.user.role = 3;
            }
            // Roles are kept as strings, so 3 is stored as "3", and the role checks elsewhere
            // compare against these strings.
            member.role = String.valueOf(message.user.role);
        } else {
            // No user payload means no role, so the same default "3" applies.
            member.role = String.valueOf(3);
        }
        // Every joined member starts with an explicit mic object, so mic checks on new members
        // find a non-null mic.
        member.mic = new RoomMicBean("0", "0");
        member.userid = message.userid;
        member.avatar = message.avatar;
        if (message.user != null) {
            member.age = message.user.age;
            member.uid = message.user.uid;
            member.sex = message.user.sex;
            member.name = message.user.name;
            member.isMysteryMen = message.user.isMysteryMen;
            member.mysteryMen = message.user.mysteryMen;

            if(message.user.vipIcon != null) {
                member.vipIcon = message.user.vipIcon;
            }
            // A non-null decoratorList takes precedence, and decorators is the fallback.
            if (message.user.decoratorList != null) {
                member.decorators = message.user.decoratorList;
            } else {
                member.decorators = message.user.decorators;
            }
        }
        return member;
    }

    /**
     * Looks a member up in memberStore by uid instead of userid. setMicStateById uses it to reach
     * a second stored entry for the same user.
     */
    public RoomMemberInfo getMemberByUid(String uid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 59701, new Class[]{String.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        return memberStore.getByUid(uid);
    }

    /**
     * Uses memberStore's getAnyByUserId instead of getByUserId.
     */
    public RoomMemberInfo getStoredMemberById(String userId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59703, new Class[]{String.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        return memberStore.getAnyByUserId(userId);
    }

    /**
     * Clears all per-room state when leaving a room. The mic timer is ended first, so an open mic
     * session is reported while isOwner still holds its old value.
     */
    public void reset() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59704, new Class[0], Void.TYPE).isSupported) return;

        memberCount = 0;
        // endMicTimer reads isOwner, which is cleared below, so this call must stay before the
        // isOwner reset.
        endMicTimer();
        memberStore.clear();
        micMemberStore.clearAll();
        // The shared cache is cleared in place, not replaced, so lists already handed out by
        // getMicMembers and getOnlineMembers become empty too.
        if (memberListCache != null) {
            memberListCache.clear();
        }
        // Role and identity fields go back to their initial values. otherMembers becomes null and
        // is rebuilt by the next refreshMembers.
        isOwner = false;
        selfMember = null;
        ownerMember = null;
        otherMembers = null;
        singerId = null;
    }

    /**
     * Processes a full member list from the server. It resolves the owner, the singer, the isOwner
     * flag and the local user, syncs the local user's link flags into RoomStateManager, rebuilds
     * otherMembers and hands the whole list to micMemberStore.
     */
    void refreshMembers(List<RoomMemberInfo> members, RoomMemberInfo owner) {
        if(PatchProxy.proxy(new Object[]{members, owner}, this, changeQuickRedirect, false, 59705, new Class[]{List.class, RoomMemberInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        // A role "1" entry in the list wins over the owner argument, which is used only when the
        // list has none.
        ownerMember = findOwner(members);
        if (ownerMember == null) {
            ownerMember = owner;
        }

        // If the owner is singing, the owner becomes the singer. Otherwise singerId keeps its
        // previous value here.
        if (ownerMember != null && ownerMember.isSinging()) {
            singerId = ownerMember.userid;
        }

        // isOwner is recomputed only when an owner is known, and ownerMember.userid must be
        // non-null for this comparison.
        if (null != ownerMember) {
            isOwner = ownerMember.userid.equals(AccountHelper.getSelfUserId());
        }

        // The local user's mic state is copied into room state, so micLinked and linkConnected
        // follow the server list whenever that user has a mic.
        selfMember = findSelf(members);
        if (selfMember != null && selfMember.mic != null) {
            // linkConnected is taken from isMute(), not from isMicOn().
            RoomStateManager.getInstance().micLinked = selfMember.mic.isMicOn();
            RoomStateManager.getInstance().linkConnected = selfMember.mic.isMute();
        }

        // The list object is reused when it exists, so references obtained earlier see the new
        // contents.
        if (otherMembers != null) {
            otherMembers.clear();
        } else {
            otherMembers = new ArrayList<>();
        }

        // In a permanent room every member with a userid is kept, the owner included. Otherwise
        // the owner is excluded, and with no owner known the list stays empty.
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            for (RoomMemberInfo member : members) {
                if (member != null && !TextUtils.isEmpty(member.userid)) {
                    otherMembers.add(member);
                }
            }
        } else if (ownerMember != null) {
            // Entries that are null or have an empty userid are skipped in both branches.
            for (RoomMemberInfo member : members) {
                if (member != null
                    && !TextUtils.isEmpty(member.userid)
                    && !member.userid.equals(ownerMember.userid)) {
                    otherMembers.add(member);
                }
            }
        }

        // micMemberStore receives the full list, including the owner and entries without a userid.
        micMemberStore.setAllMembers(members);
    }

    /**
     * Loads the mic-member list and the queued (requesting) list into both stores, micMemberStore
     * first in each pair.
     */
    void refreshLists(List<RoomMemberInfo> members, List<RoomMemberInfo> requesting) {
        if(PatchProxy.proxy(new Object[]{members, requesting}, this, changeQuickRedirect, false, 59706, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }

        // The same two lists go into each store, so lookups by either store agree on who is listed
        // and who is queued.
        micMemberStore.setPriorityMembers(members);
        memberStore.setMembersList(members);
        micMemberStore.setQueuedMembers(requesting);
        memberStore.setOtherMembers(requesting);
    }

    /**
     * Returns the first non-null member whose role is "1", or null for a null or empty list. Every
     * non-null entry must have a non-null role.
     */
    private RoomMemberInfo findOwner(List<RoomMemberInfo> members) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{members}, this, changeQuickRedirect, false, 59707, new Class[]{List.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        // Null and empty lists both yield no owner, so refreshMembers falls back to its owner
        // argument.
        if (members == null || members.isEmpty()) return null;
        for (RoomMemberInfo member : members) {
            if (member == null) {
                continue;
            }

            // Only the first match counts. A second role "1" entry is ignored.
            if (member.role.equals("1")) {
                return member;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null entry whose userid equals the local account's id. Each non-null
     * entry needs a non-null userid for this comparison.
     */
    private RoomMemberInfo findSelf(List<RoomMemberInfo> members) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{members}, this, changeQuickRedirect, false, 59708, new Class[]{List.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        if (members == null || members.isEmpty()) return null;
        for (RoomMemberInfo member : members) {
            if (member == null) {
                continue;
            }

            // The current account id is read on each iteration.
            if (member.userid.equals(AccountHelper.getSelfUserId())) {
                return member;
            }
        }
        return null;
    }

    /**
     * Fills the member's follower entity from its own fields, creating the entity the first time.
     * buildFollowerList and updateMembers call it before using followerEntity. A null member is
     * ignored.
     */
    public void fillFollowerEntity(RoomMemberInfo member) {
        if(PatchProxy.proxy(new Object[]{member}, this, changeQuickRedirect, false, 59710, new Class[]{RoomMemberInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        if (member == null) return;
        // An existing entity is reused and overwritten, so holders of the old reference see the
        // new values.
        if (member.followerEntity == null) {
            member.followerEntity = new FollowerEntity();
        }
        FollowerEntity entity = member.followerEntity;
        entity.age = member.age;
        entity.avatar = member.avatar;
        entity.name = member.name;
        entity.studentTeacherLabel = member.studentTeacherLabel;
        entity.welcomeStatus = member.welcomeStatus;
        entity.welcomeRelation = member.welcomeRelation;
        entity.ps_name = member.ps_name;
        entity.sex = member.sex;
        // With no mic, the on-mic state is the string "0".
        entity.onMicState = member.mic != null ? member.mic.is_on : "0";
        entity.userid = member.userid;
        entity.relation = member.relation;
        entity.sign = member.sign;
        entity.city = member.city;
        entity.constellation = member.constellation;
        entity.fakeHideState = member.fakeHideState;
        entity.decorators = member.decorators;
        // The index is the mic number only while the mic is on. Otherwise it is 0, so an off-mic
        // member on seat 3 gets micIndex 0.
        entity.micIndex = member.mic != null && member.mic.isMicOn() ? member.mic.number : 0;
        entity.gotoAction = member.gotoAction;
        entity.userRights = member.userRights;
        entity.familyInfo = member.familyInfo;
        entity.isMysteryMen = member.isMysteryMen;
        entity.mysteryMen = member.mysteryMen;
        entity.is_spam = member.is_spam;
    }

    /**
     * Orders members by when they took the mic. In a permanent room a member on the host mic is
     * placed before anyone else.
     */
    public static class MicTimeComparator implements Comparator {
        public static ChangeQuickRedirect changeQuickRedirect;

        MicTimeComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 59802, new Class[]{Object.class, Object.class}, Integer.TYPE);
            if(proxy.isSupported) {
                return (int) proxy.result;
            }

            // Casts both arguments, so only RoomMemberInfo instances may be compared.
            return compareMembers((RoomMemberInfo) o1, (RoomMemberInfo) o2);
        }

        /**
         * Returns negative when o1 goes first, positive when o2 goes first, and 0 when either has
         * no mic. For example, mic times 100 and 200 give Long.compare(100, 200) < 0, which puts
         * the earlier mic-on first.
         */
        public int compareMembers(RoomMemberInfo o1, RoomMemberInfo o2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 59801, new Class[]{RoomMemberInfo.class, RoomMemberInfo.class}, Integer.TYPE);
            if(proxy.isSupported) {
                return (int) proxy.result;
            }

            // The host-mic rule applies only in permanent rooms. Other rooms compare mic time
            // alone.
            if (RoomStateManager.getInstance().isPermanentRoom()) {
                // o1 is tested first, so when both members are on the host mic, o1 is ranked
                // first.
                if (o1.mic != null && o1.mic.isMicOn() && o1.mic.isHostMicNumber()) {
                    return -1;
                }
                if (o2.mic != null && o2.mic.isMicOn() && o2.mic.isHostMicNumber()) {
                    return 1;
                }
                // Members without a mic compare as equal to anyone, so their place depends on the
                // sort's stability and their input order.
                if (o1.mic != null && o2.mic != null) {
                    return Long.compare(((RoomMemberInfo)o1).mic.getTime(),((RoomMemberInfo)o2).mic.getTime());
                } else {
                    return 0;
                }
            } else {
                if (o1.mic != null && o2.mic != null) {
                    return Long.compare(((RoomMemberInfo)o1).mic.getTime(),((RoomMemberInfo)o2).mic.getTime());
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Publishes the member lists to the UI. Unless updateFromCache is set, it first pushes
     * otherMembers into micMemberStore, marks the first singing member as fake-hidden and as the
     * singer, and copies every online member into memberStore. It then refreshes the adapter or
     * posts CountEvent(1), followed by the list and state events.
     */
    public void notifyMemberChanged(BaseRoomAdapter adapter, boolean updateFromCache) {
        if(PatchProxy.proxy(new Object[]{adapter, new Byte((byte) (updateFromCache ? 1 : 0))}, this, changeQuickRedirect, false, 59711, new Class[]{BaseRoomAdapter.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // With updateFromCache true the stores are left unchanged, and only the refresh events are
        // sent.
        if (!updateFromCache) {
            // otherMembers comes from the latest refreshMembers call, so that call must come
            // first. Otherwise a null or outdated list is pushed.
            micMemberStore.setSortedMembers(otherMembers);
            if (micMemberStore.getMemberCount() > 0) {
                boolean singerFound = false;
                for (RoomMemberInfo onlineMember : micMemberStore.getAllMembers()) {
                    if (onlineMember == null) continue;
                    // Only the first singing member is hidden and becomes singerId. Later singing
                    // members are still stored but not hidden.
                    if (!singerFound && onlineMember.isSinging()) {
                        onlineMember.fakeHideState = true;
                        singerId = onlineMember.userid;
                        singerFound = true;
                    }
                    // Every online member is added to memberStore, so getMember finds everyone
                    // shown in the list.
                    memberStore.addMember(onlineMember);
                }
            }
        }

        // 刷新作用
        if (adapter != null) {
            // A given adapter is refreshed directly. Without one, a CountEvent(1) is posted for
            // listeners instead.
            adapter.refreshItems();
        } else {
            postMemberRefresh();
        }
        // Both change events are always posted, even when nothing in the stores changed.
        postMicListChanged();
        postMicStateChanged();
    }

    /**
     * Rebuilds micMemberStore from otherMembers, adopts any singer the store reports, regroups
     * members and posts all refresh events.
     */
    void refreshFromCache() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59712, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // A null result keeps the current singerId, so the store can only set a singer here, never
        // clear one.
        String newSingId = micMemberStore.setMembersAndGetSinger(otherMembers);
        if (newSingId != null) {
            singerId = newSingId;
        }
        // The literal "null" is not empty, so sendSingerEvent regroups the list and posts a
        // TextEvent whenever there are members.
        sendSingerEvent(micMemberStore.getAllMembers(), false, "null");
        postMemberRefresh();
        postMicListChanged();
        postMicStateChanged();
    }

    /**
     * Applies a profile push to one member, found as the owner, then in micMemberStore, then in
     * memberStore. Age, sex, name, avatar and decorators count as visible changes and trigger
     * refresh events. The other fields are updated without posting anything.
     */
    public void updateProfileFields(BaseProfileNoCompanionResponse.Profile profile) {
        if(PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 59713, new Class[]{BaseProfileNoCompanionResponse.Profile.class}, Void.TYPE).isSupported) {
            return;
        }

        if (profile == null || TextUtils.isEmpty(profile.userid)) return;
        boolean changed = false;
        boolean isOwner = false;

        // The owner is checked first because the owner object may be held only in ownerMember.
        RoomMemberInfo member;
        // isOwner is a local variable that shadows the field. It only chooses which event to post
        // below.
        if (ownerMember != null && ownerMember.userid.equals(profile.userid)) {
            member = ownerMember;
            isOwner = true;
        } else {
            member = micMemberStore.getMemberByUserId(profile.userid);
        }
        // memberStore is the last fallback. A user found nowhere is left unchanged and no events
        // are posted.
        if (member == null){
            member = getMember(profile.userid);
        }
        if (member != null) {
            // Only these five comparisons set changed. Updates to relation, sign, constellation
            // and the others below never post events by themselves.
            if (member.age != profile.age) {
                member.age = profile.age;
                changed = true;
            }

            if (TextFormatUtils.notEqual(member.sex, profile.sex)) {
                member.sex = profile.sex;
                changed = true;
            }

            if (TextFormatUtils.notEqual(member.name, profile.name)) {
                member.name = profile.name;
                changed = true;
            }

            if (TextFormatUtils.notEqual(member.avatar, profile.avatar)) {
                member.avatar = profile.avatar;
                changed = true;
            }

            if (TextFormatUtils.listsDiffer(member.decorators, profile.decorators)) {
                member.decorators = profile.decorators;
                changed = true;
            }

            // These three fields are replaced when they differ, but silently.
            if (TextFormatUtils.notEqual(member.relation, profile.relation)) {
                member.relation = profile.relation;
            }

            if (TextFormatUtils.notEqual(member.sign, profile.sign)) {
                member.sign = profile.sign;
            }

            if (TextFormatUtils.notEqual(member.constellation, profile.constellation)) {
                member.constellation = profile.constellation;
            }

            // City is filled in only when missing. An existing city is never overwritten here.
            if (member.city == null) member.city = profile.city;

            // If the profile has a wealth icon, it replaces a missing or different one. If it has
            // none while the member has one, the member takes the profile's wealth, which may be
            // null, so the icon is cleared.
            if (profile.wealth != null && !TextUtils.isEmpty(profile.wealth.icon)) {
                if (member.wealth == null || !profile.wealth.icon.equals(member.wealth.icon)) {
                    member.wealth = profile.wealth;
                }
            } else if (member.wealth != null && !TextUtils.isEmpty(member.wealth.icon)) {
                member.wealth = profile.wealth;
            }

            // 家族标签
            if (profile.lordLabel != null && !TextUtils.isEmpty(profile.lordLabel.icon)) {
                // The lord label is compared by icon here and by subIcon in the next block. A
                // change in either field replaces the whole label with the profile's.
                if (member.lordLabel == null || !profile.lordLabel.icon.equals(member.lordLabel.icon)) {
                    member.lordLabel = profile.lordLabel;
                }
            } else if (member.lordLabel != null && !TextUtils.isEmpty(member.lordLabel.icon)) {
                member.lordLabel = profile.lordLabel;
            }
            // 家族标签
            if (profile.lordLabel != null && !TextUtils.isEmpty(profile.lordLabel.subIcon)) {
                // Same icon rule applied to subIcon. A profile label with no subIcon clears a
                // stored label that has one.
                if (member.lordLabel == null || !profile.lordLabel.subIcon.equals(member.lordLabel.subIcon)) {
                    member.lordLabel = profile.lordLabel;
                }
            } else if (member.lordLabel != null && !TextUtils.isEmpty(member.lordLabel.subIcon)) {
                member.lordLabel = profile.lordLabel;
            }
            // 花式昵称
            if ((profile.colorfulName == null && member.colorfulName != null) || (profile.colorfulName != null && member.colorfulName == null)) {
                // Assignment happens when exactly one side is null, or when both are non-null and
                // not equal, so an equal value is left in place.
                member.colorfulName = profile.colorfulName;
            } else if (profile.colorfulName != null && !profile.colorfulName.equals(member.colorfulName)) {
                member.colorfulName = profile.colorfulName;
            }

            // Same replace-or-clear rule as for wealth, keyed on micWavePag.
            if (profile.micwave != null && !TextUtils.isEmpty(profile.micwave.micWavePag)) {
                if (member.micwave == null || !profile.micwave.micWavePag.equals(member.micwave.micWavePag)) {
                    member.micwave = profile.micwave;
                }
            } else if (member.micwave != null && !TextUtils.isEmpty(member.micwave.micWavePag)) {
                member.micwave = profile.micwave;
            }

            // Badges are always overwritten, so a null badge list in the profile clears them.
            member.badge = profile.badge;

            // gotoAction is kept when the profile has none.
            if (!TextUtils.isEmpty(profile.gotoAction)) {
                member.gotoAction = profile.gotoAction;
            }
        }

        // changed can only be true if a member was found, so member is non-null inside this block.
        if (changed) {
            // An owner change posts CountEvent(3). A non-owner posts CountEvent(4) only while that
            // member is singing.
            if (isOwner) {
                postMicStateThree();
            } else {
                if (member.isSinging()) {
                    postMicStateFour();
                }
            }
            // CountEvent(1) and NotifyFilter are always sent on change. StatisticsLogger is sent
            // only when the member's mic is on.
            postMemberRefresh();
            if (member.mic != null && member.mic.isMicOn()) {
                postMicListChanged();
            }
            postMicStateChanged();
        }
    }

    /**
     * Sets a user's role string in memberStore. For an unknown non-empty userid it creates a
     * placeholder entry with just userid and role, then asks the room behaviour service, if
     * present, to cancel the local user's room action.
     */
    public void setRole(String userid, String role) {
        if(PatchProxy.proxy(new Object[]{userid, role}, this, changeQuickRedirect, false, 59714, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // An empty userid cannot be stored, so the call does nothing.
        if (TextUtils.isEmpty(userid)) {
            return;
        }

        RoomMemberInfo member = memberStore.getByUserId(userid);
        if (member != null) {
            member.role = role;

        } else {
            // The placeholder has no mic or profile data. Later merges through mergeMemberInfo
            // copy its detail fields into the full record.
            RoomMemberInfo memberInfo = new RoomMemberInfo();
            memberInfo.userid = userid;
            memberInfo.role = role;
            memberStore.addMember(memberInfo);
            // The cancel call passes the local account id, not the userid being given a role.
            if (ServiceManager.roomBehaveService != null){
                ServiceManager.roomBehaveService.cancelRoomAction(AccountHelper.getSelfUserId());
            }
        }
    }

    /**
     * Writes on and mute flags into selfMember's mic as the strings "1" or "0". Nothing changes
     * when there is no self member or it has no mic.
     */
    public void setSelfMicState(boolean onmic, boolean mute) {
        if(PatchProxy.proxy(new Object[]{new Byte((byte) (onmic ? 1 : 0)), new Byte((byte) (mute ? 1 : 0))}, this, changeQuickRedirect, false, 59715, new Class[]{boolean.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // Goes through getInstance(), which is normally this object, to reach selfMember.
        RoomMemberInfo member = getInstance().selfMember;
        if (member != null && member.mic != null) {
            member.mic.is_on = onmic ? "1" : "0";
            member.mic.mute = mute ? "1" : "0";
        }
    }

    /**
     * Writes on and mute flags into two stored entries of one user: the memberStore entry for the
     * userid, then the entry found by that record's uid. They may be the same object, in which
     * case the second write repeats the first.
     */
    void setMicStateById(String userid, boolean onmic, boolean mute) {
        if(PatchProxy.proxy(new Object[]{userid, new Byte((byte) (onmic ? 1 : 0)), new Byte((byte) (mute ? 1 : 0))}, this, changeQuickRedirect, false, 59716, new Class[]{String.class, boolean.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // An unknown userid stops the update before the uid lookup.
        RoomMemberInfo t = getMember(userid);
        if(null == t) return;
        if(t.mic != null){
            t.mic.is_on = onmic ? "1" : "0";
            t.mic.mute = mute ? "1" : "0";
        }
        // The uid comes from the first entry, so a record without a uid leads to a lookup by null.
        t = getMemberByUid(t.uid);
        if(null == t) return;
        if(t.mic != null){
            t.mic.is_on = onmic ? "1" : "0";
            t.mic.mute = mute ? "1" : "0";
        }

    }

    /**
     * Changes only the mute flag of selfMember's mic, leaving its on state alone.
     */
    public void setSelfMute(boolean mute) {
        if(PatchProxy.proxy(new Object[]{new Byte((byte) (mute ? 1 : 0))}, this, changeQuickRedirect, false, 59717, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getInstance().selfMember;
        if (member != null && member.mic != null) {
            member.mic.mute = mute ? "1" : "0";
        }
    }

    /**
     * True when the memberStore entry is a room manager or has role "1". An unknown user is not a
     * manager.
     */
    public boolean isManagerById(String uid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 59718, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo roomMemberInfo = getMember(uid);
        return roomMemberInfo != null && (roomMemberInfo.isRoomManager() || "1".equals(roomMemberInfo.role));
    }

    /**
     * Uses selfMember from the last refreshMembers call, not a memberStore lookup, and ignores
     * role "1".
     */
    public boolean isSelfManager() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59719, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return selfMember != null && selfMember.isRoomManager();
    }

    /**
     * Current singer userid, which may be null.
     */
    public String getSingerId() {
        return singerId;
    }

    /**
     * Plain setter with no events. setSingerIdAndNotify also updates the fake-hide state.
     */
    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    /**
     * Stores the student-teacher label on the memberStore entry, if one exists.
     */
    public void setStudentTeacherLabel(String userId, BaseProfileNoCompanionResponse.RoomNewUserBadge newUserBadge) {
        if(PatchProxy.proxy(new Object[]{userId, newUserBadge}, this, changeQuickRedirect, false, 59720, new Class[]{String.class, BaseProfileNoCompanionResponse.RoomNewUserBadge.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo member = getMember(userId);
        if (member != null) {
            member.studentTeacherLabel = newUserBadge;
        }
    }

    /**
     * In a permanent room this is the role check on selfMember (role "1" or "4"). In other rooms
     * it is the isOwner flag.
     */
    public boolean isSelfHostOrRoomOwner() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59721, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // The else branch is written as a bare block, so its return runs whenever the
        // permanent-room branch did not already return.
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            return getInstance().isSelfHostOrOwner();
        } {
            return getInstance().isOwner;
        }
    }

    /**
     * In a permanent room this asks whether the local user is on the host mic. In other rooms it
     * falls back to the isOwner flag.
     */
    public boolean isSelfOnHostMic() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59722, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (RoomStateManager.getInstance().isPermanentRoom()) {
            return getInstance().isSelfOnHostMicNumber();
        } else {
            return getInstance().isOwner;
        }
    }

    /**
     * True only in a non-permanent room whose owner is the local user.
     */
    public boolean isSelfOwnerNotRoom() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59723, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return !RoomStateManager.getInstance().isPermanentRoom() && isOwner;
    }

    /**
     * Accepts role "1" or role "4" on selfMember. A missing selfMember gives false.
     */
    public boolean isSelfHostOrOwner() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59724, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return selfMember != null && ("1".equals(selfMember.role) || "4".equals(selfMember.role));
    }

    /**
     * Role "4" only. getSelfRoleName calls this host.
     */
    public boolean isSelfHost() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59725, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return selfMember != null && "4".equals(selfMember.role);
    }

    /**
     * Role "1" only. getSelfRoleName calls this owner.
     */
    public boolean isSelfOwner() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59726, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return selfMember != null && "1".equals(selfMember.role);
    }

    /**
     * Returns a label for the local user's role, checking owner, then host, then manager, so a
     * user matching several gets the first.
     */
    public String getSelfRoleName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59727, new Class[0], java.lang.String.class);
        if(proxy.isSupported) {
            return (java.lang.String) proxy.result;
        }

        // With role "1", the result is "owner" even if the user is also a room manager.
        if (isSelfOwner()) {
            return "owner";
        } else if (isSelfHost()) {
            return "hoster";
        } else if (isSelfManager()) {
            return "manager";
        } else {
            return "user";
        }
    }

    /**
     * Requires a selfMember whose mic is on and on the host number. Any missing piece gives false.
     */
    public boolean isSelfOnHostMicNumber() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59728, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return selfMember != null && selfMember.mic != null && selfMember.mic.isMicOn() && selfMember.mic.isHostMicNumber();
    }

    /**
     * Negation of isOnHostMic, so a user who is on an ordinary mic still counts as off here.
     */
    public boolean isMicOff(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59729, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return !isOnHostMic(userid);
    }

    /**
     * Checks the memberStore entry. It must exist, have a mic that is on, and be on the host mic
     * number.
     */
    public boolean isOnHostMic(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59730, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo member = getMember(userid);
        return member != null && member.mic != null && member.mic.isMicOn() && member.mic.isHostMicNumber();
    }

    /**
     * Compares against ownerMember's userid. A null userid or an unknown owner gives false.
     */
    public boolean isOwnerId(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59731, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return ownerMember != null && userid != null && userid.equals(ownerMember.userid);
    }

    /**
     * For a known user this is any role other than "4". For an unknown user it is true unless
     * memberStore's other-members list contains them.
     */
    public boolean isNotGuest(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59732, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo t = getMember(userid);
        if (t != null) {
            return !"4".equals(t.role);
        } else {
            // The fallback asks the queued list that refreshLists loaded through setOtherMembers.
            return !memberStore.containsOther(userid);
        }
    }

    /**
     * Exact complement of isNotGuest: role "4" for a known user, or presence in the other-members
     * list otherwise.
     */
    public boolean isGuest(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59733, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo t = getMember(userid);
        if (t != null) {
            return "4".equals(t.role);
        } else {
            return memberStore.containsOther(userid);
        }
    }

    /**
     * True when ownerMember has a mic that is on, whatever the mic number.
     */
    public boolean isOwnerOnMic() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59734, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return ownerMember != null && ownerMember.mic != null && ownerMember.mic.isMicOn();
    }

    /**
     * Looks up memberStore by userid. A missing member or mic counts as off.
     */
    public boolean isOnMic(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59735, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo member = getMember(userid);
        return member != null && member.mic != null && member.mic.isMicOn();
    }

    /**
     * Same check for the local account's own userid.
     */
    public boolean isSelfOnMic() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59736, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return isOnMic(AccountHelper.getSelfUserId());
    }

    /**
     * Returns the local user's mic number while on mic, or -1 when off mic, unknown or when the
     * lookup throws.
     */
    public int getSelfMicNumber() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59737, new Class[0], int.class);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        // Any exception is swallowed and leads to the -1 at the end.
        try {
            if (isSelfOnMic()) {
                RoomMemberInfo member = getMember(AccountHelper.getSelfUserId());
                return member != null && member.mic != null ? member.mic.number : -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * For a known user this is role "2". For an unknown user it falls back to whether
     * memberStore's member list contains them.
     */
    public boolean isSinger(String userid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59738, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RoomMemberInfo member = getMember(userid);
        if (member != null) {
            return "2".equals(member.role);
        } else {
            // The fallback asks the list that refreshLists loaded through setMembersList.
            return memberStore.containsInList(userid);
        }
    }

    /**
     * Finds who holds mic number 1 with the mic on: the owner when that applies, otherwise the
     * first such entry in micMemberStore's on-mic list, or null.
     */
    public RoomMemberInfo getFirstMicMember() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59739, new Class[0], RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        // The owner is checked first because it may be missing from micMemberStore's on-mic list.
        if (ownerMember != null) {
            RoomMicBean mic = ownerMember.mic;
            if (mic != null && mic.isMicOn() && mic.number == 1) return ownerMember;
        }


        // micMemberStore is set at construction, so the null check is only defensive.
        List<RoomMemberInfo> members = micMemberStore != null ? micMemberStore.getMicOnMembers() : null;

        if (members == null || members.isEmpty()) {
            return null;
        }

        // Null entries are skipped, and the first entry on number 1 with its mic on wins.
        for (RoomMemberInfo member : members) {
            if (member == null) continue;
            if (member.mic != null && member.mic.isMicOn() && member.mic.number == 1) {
                return member;
            }
        }
        return null;
    }

    /**
     * Routes one room event to its handler by eventType: joins add a member, leaves and kicks
     * remove one, mic events change mic state, and hat updates apply a profile. Unknown event
     * types are ignored.
     */
    void removeMemberAndNotifyIfOwner(RoomMessage message) {
        if(PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 59742, new Class[]{RoomMessage.class}, Void.TYPE).isSupported) return;

        // An event with no type cannot be routed.
        if (message == null || TextUtils.isEmpty(message.eventType)) return;

        switch (message.eventType) {
            // buildJoinedMember checks the same event type and returns null otherwise, and
            // addNewMember ignores null.
            case "roomJion":
                addNewMember(buildJoinedMember(message));
                break;
            // The member is looked up in micMemberStore. Someone not there yields null, and
            // removal does nothing.
            case "roomLeave":
            case "roomKick":
                removeMember(getStoredMemberOfMessage(message));
                break;
            // After the mic state is applied, tryAutoLink(true) runs. micNumberChange takes the
            // same path without that call.
            case "micOnline":
                handleMicOnline(message);
                RoomStateManager.getInstance().tryAutoLink(true);
                break;
            case "micNumberChange":
                handleMicOnline(message);
                break;
            // Both cases set is_on "0" with mute off, and no singer flag is passed.
            case "micOffline":
            case "micKick":
                VLog.debug("micKick", "RoomMembersHelper  收到了");
                applyMicState(getStoredMemberOfMessage(message), "0", false, false);
                break;
            // Only the mute string differs between openMic ("0") and muteMic ("1").
            case "openMic":
                applyMicMute(message, "0");
                break;
            case "muteMic":
                applyMicMute(message, "1");
                break;
            // A hat update carries a profile in message.user, applied with the usual change
            // checks.
            case "hatUpdate":
                updateProfileFields(message.user);
                break;
        }
    }

    /**
     * Moves the event's member onto the mic. The member's mic time and number are taken from the
     * event, and is_on becomes "1". A member missing from micMemberStore instead triggers a
     * reconnect and an error log.
     */
    private void handleMicOnline(RoomMessage message) {
        if(PatchProxy.proxy(new Object[] {message}, this, changeQuickRedirect, false, 59743, new Class[] {RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        // The lookup uses micMemberStore, not memberStore.
        RoomMemberInfo member = getStoredMemberOfMessage(message);
        if (member != null) {
            // Mute is true only if the event carries a mic marked as muted.
            boolean mute = message.mic != null && message.mic.isMute();
            // A member without a mic gets one, so the fields below can be written.
            if (member.mic == null) {
                member.mic = new RoomMicBean();
            }
            // With no mic data in the event, the stored time and number are kept and only the on
            // and mute state changes.
            if(null != message.mic){
                long micTime;
                // A time of 0 means the event gave none, so the current Unix time in seconds is
                // used. For example, 1700000000123 ms becomes 1700000000 s, the same unit
                // MicTimeComparator compares.
                if (message.mic.getTime() == 0) {
                    micTime = System.currentTimeMillis() / 1000;
                } else {
                    micTime = message.mic.getTime();
                }
                member.mic.setTime(micTime);
                member.mic.number = message.mic.number;
            }
            // Goes through applyMicState, which also clears giftMemberSelected and posts all
            // refresh events.
            applyMicState(member, "1", mute, true);
        } else {
            // The local lists no longer match the server, so a ReconnectEvent is posted for
            // listeners to reload.
            EventBusUtil.postEvent(new ReconnectEvent());
            String arrayUid = "";
            // The JSON dump of all members is built inside a try block. If serialization fails,
            // the exception text is logged instead.
            try {
                arrayUid = "要上麦的人的userid=" + (message != null ? message.userid : "null") + "房间成员内的所有的人列表"
                        + new Gson().toJson(micMemberStore.getAllMembers());
            } catch (Exception e) {
                arrayUid = e.toString();
                VLog.error(e.toString());
            }
            // The error is cached only when that service is registered.
            if (com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService != null){
                com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("event_micOnline", "收到上麦的event,但是在成员列表中没有找到这个要上麦的人" + arrayUid, VchatLocalErrorType.ERROR_EVENT_MIC_ON_LINE);
            }
        }
    }


    /**
     * Adds a joined member who is not yet in micMemberStore. It grows memberCount when needed,
     * posts events according to the store's result, then merges the member into memberStore.
     */
    private void addNewMember(RoomMemberInfo member) {
        if(PatchProxy.proxy(new Object[]{member}, this, changeQuickRedirect, false, 59744, new Class[]{RoomMemberInfo.class}, Void.TYPE).isSupported) return;

        if (member == null) return;
        // Users already in micMemberStore are ignored, so a repeated join event changes nothing.
        if (getStoredMemberOf(member) == null) {
            // The integer result tells which events to send. Codes other than 0 and 1 send none
            // from this block.
            int result = micMemberStore.addMember(member);
            // The count only grows. For example, with memberCount 3 and 4 entries after the add,
            // it becomes 5; with memberCount 10 it stays 10.
            if (getMemberCount() < micMemberStore.getMemberCount() + 1) {
                setMemberCount(micMemberStore.getMemberCount() + 1);
            }
            // Result 0 sends both the list and state events. Result 1 sends only the state event.
            if (result == 0) {
                postMicListChanged();
                postMicStateChanged();
            } else if (result == 1) {
                postMicStateChanged();
            }
            // The merge keeps detail fields from any earlier memberStore entry for the same
            // userid.
            mergeMemberInfo(member);
            postMemberRefresh();
        }
    }

    /**
     * Asks micMemberStore to regroup around the current singer and the given user, then posts a
     * TextEvent with singerId. An empty userid or an empty list does nothing.
     */
    private void sendSingerEvent(List<RoomMemberInfo> list, boolean mute, String userid) {
        if(PatchProxy.proxy(new Object[]{list, new Byte((byte) (mute ? 1 : 0)), userid}, this, changeQuickRedirect, false, 59745, new Class[]{List.class, boolean.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The check is for an empty string only. refreshFromCache passes the literal "null" to get
        // past it.
        if(TextUtils.isEmpty(userid)){
            return;
        }
        // Regrouping and the event both depend on there being members. The passed list is only
        // tested, not used otherwise.
        if(list != null && !list.isEmpty()){
            micMemberStore.regroupMembers(singerId,userid,mute);
            EventBusUtil.postEvent(new TextEvent(singerId));
        }
    }

    /**
     * Removal driven by events, with no adapter, so refresh goes through CountEvent(1).
     */
    private void removeMember(RoomMemberInfo member) {
        if(PatchProxy.proxy(new Object[]{member}, this, changeQuickRedirect, false, 59746, new Class[]{RoomMemberInfo.class}, Void.TYPE).isSupported) return;

        removeMemberAndNotify(member, null);
    }

    /**
     * Removes a member from micMemberStore, refreshes the adapter or posts CountEvent(1), posts
     * mic events by result bits, and finally clears the member's mic in memberStore. A null member
     * does nothing.
     */
    public void removeMemberAndNotify(RoomMemberInfo removing, BaseRoomAdapter adapter) {
        if(PatchProxy.proxy(new Object[]{removing, adapter}, this, changeQuickRedirect, false, 59747, new Class[]{RoomMemberInfo.class, BaseRoomAdapter.class}, Void.TYPE).isSupported) return;

        if (removing != null) {
            // The result is read as bit flags. Bit 16 and bit 1 are tested below.
            int result = micMemberStore.removeMember(removing);
            // 刷新作用
            if (adapter != null) {
                adapter.refreshItems();
            } else {
                postMemberRefresh();
            }
            // Bit 16 is tested first. A result of 17 sends only the state event, 1 sends both list
            // and state, and 0 sends neither.
            if ((result & 16) == 16) {
                postMicStateChanged();

            } else if ((result & 1) == 1) {
                postMicListChanged();
                postMicStateChanged();
            }
            // The memberStore entry stays but loses its mic, so mic queries by userid report it as
            // off.
            clearMic(removing);
        }
    }

    /**
     * Asks micMemberStore to set the fake-hide mark for this userid, and posts CountEvent(2) only
     * when the store reports a change.
     */
    private void clearSingerIfAbsent(String userId) {
        if(PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59748, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (micMemberStore.setFakeHideByUserId(userId)) {
            postMemberRefreshTwo();
        }
    }

    /**
     * Public entry that passes the member, the adapter and the singer flag on to
     * applyMicStateDetail.
     */
    public void setMicState(RoomMemberInfo member, String mute, BaseRoomAdapter adapter, boolean sendSingerEvent) {
        if(PatchProxy.proxy(new Object[]{member, mute, adapter, new Byte((byte) (sendSingerEvent ? 1 : 0))}, this, changeQuickRedirect, false, 59749, new Class[]{RoomMemberInfo.class, String.class, BaseRoomAdapter.class, boolean.class
        }, Void.TYPE).isSupported) {
            return;
        }

        applyMicStateDetail(member, mute, "0", adapter, sendSingerEvent);
    }

    /**
     * Event-path mic update: it clears the member's gift selection, turns the boolean mute into
     * "1" or "0", and refreshes through events instead of an adapter. A null member is ignored.
     */
    private void applyMicState(RoomMemberInfo member, String is_on, boolean mute, boolean sendSingerEvent) {
        if(PatchProxy.proxy(new Object[]{member, is_on, new Byte((byte) (mute ? 1 : 0)), new Byte((byte) (sendSingerEvent ? 1 : 0))}, this, changeQuickRedirect, false, 59750, new Class[]{RoomMemberInfo.class, String.class, boolean.class, boolean.class
        }, Void.TYPE).isSupported) {
            return;
        }

        if (member != null) {
            // Deselecting the member keeps a gift target from pointing at someone whose mic just
            // changed.
            member.giftMemberSelected = false;
            applyMicStateDetail(member, is_on, mute ? "1" : "0", null, sendSingerEvent);
        }
    }

    /**
     * Writes is_on and mute onto the micMemberStore entry with the member's userid and triggers
     * singer regrouping. The refresh and the list and state events are posted even when the member
     * is not in the store.
     */
    private void applyMicStateDetail(RoomMemberInfo member, String is_on, String mute, BaseRoomAdapter adapter, boolean sendSingerEvent) {
        if(PatchProxy.proxy(new Object[]{member, is_on, mute, adapter, new Byte((byte) (sendSingerEvent ? 1 : 0))}, this, changeQuickRedirect, false, 59751, new Class[]{RoomMemberInfo.class, String.class, String.class,
            BaseRoomAdapter.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        if (member == null) return;
        // The stored object may differ from the one passed in, so the write goes to the stored
        // entry.
        if (getStoredMemberOf(member) != null) {
            RoomMemberInfo storeMember = getStoredMemberOf(member);
            if (storeMember.mic == null) {
                storeMember.mic = new RoomMicBean();
            }
            storeMember.mic.is_on = is_on;
            storeMember.mic.mute = mute;
            // The boolean is forwarded as sendSingerEvent's second argument, which goes on to
            // regroupMembers.
            sendSingerEvent(micMemberStore.getAllMembers(),sendSingerEvent,storeMember.userid);
        }

        // 刷新作用
        if (adapter != null) {
            // As in notifyMemberChanged, an adapter gets a direct refresh and no adapter means
            // CountEvent(1).
            adapter.refreshItems();
        } else {
            postMemberRefresh();
        }
        // These two events are posted on every non-null call, whether or not an entry was found.
        postMicListChanged();
        postMicStateChanged();
    }

    /**
     * Sets the member's mute string and forces its mic on, then refreshes the adapter or posts
     * CountEvent(2), and posts only the list event. A null member is ignored.
     */
    public void setMicMute(RoomMemberInfo member, String mute, BaseRoomAdapter adapter) {
        if(PatchProxy.proxy(new Object[]{member, mute, adapter}, this, changeQuickRedirect, false, 59752, new Class[]{RoomMemberInfo.class, String.class,
            BaseRoomAdapter.class}, Void.TYPE).isSupported) {
            return;
        }

        if (member != null) {
            if (member.mic == null) {
                member.mic = new RoomMicBean();
            }
            member.mic.mute = mute;
            // Muting or unmuting always marks the mic as on, so a member with no mic shows up as
            // on mic and muted.
            member.mic.is_on = "1";
            // notifyDataSetChanged is used here instead of refreshItems, and the fallback event is
            // CountEvent(2), not CountEvent(1).
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                postMemberRefreshTwo();
            }
            // No NotifyFilter is posted from this path.
            postMicListChanged();
        }
    }

    /**
     * Applies an open or mute event to the event's member in micMemberStore. If that member is not
     * there but is the owner, the mute is written on ownerMember instead.
     */
    private void applyMicMute(RoomMessage message, String mute) {
        if(PatchProxy.proxy(new Object[]{message, mute}, this, changeQuickRedirect, false, 59753, new Class[]{RoomMessage.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Members found in micMemberStore go through setMicMute, which forces is_on to "1".
        RoomMemberInfo member = getStoredMemberOfMessage(message);
        if (member != null) {
            setMicMute(member, mute, null);
        } else if (message != null && message.userid != null && ownerMember != null && message.userid.equals(ownerMember.userid)) {
            // The owner gets is_on "1" only when a new mic is created. An existing owner mic keeps
            // its on state and changes only mute.
            if (ownerMember.mic == null) {
                ownerMember.mic = new RoomMicBean();
                ownerMember.mic.is_on = "1";
            }
            // Only the list event follows the owner mute. No member refresh is posted on this
            // path.
            ownerMember.mic.mute = mute;
            postMicListChanged();
        }
    }

    /**
     * Looks the member's userid up in micMemberStore, returning null for a null member.
     */
    private RoomMemberInfo getStoredMemberOf(RoomMemberInfo member) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{member}, this, changeQuickRedirect, false, 59754, new Class[]{RoomMemberInfo.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        if (member == null) return null;
        // Membership here means being in micMemberStore, which is separate from memberStore.
        return micMemberStore.getMemberByUserId(member.userid);
    }

    /**
     * Looks the event's userid up in micMemberStore, returning null for a null message.
     */
    private RoomMemberInfo getStoredMemberOfMessage(RoomMessage message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 59755, new Class[]{RoomMessage.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        if (message == null) return null;
        return micMemberStore.getMemberByUserId(message.userid);
    }

    /**
     * Counts micMemberStore entries. In a non-permanent room it adds 1 when the owner is not found
     * in that store or the check throws. For example, 5 stored entries without the owner give 6.
     */
    public int getTotalMemberCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59756, new Class[0], int.class);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        // In permanent rooms the store count is returned as is.
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            return micMemberStore.getMemberCount();
        } else {
            // Starts from the store count. The +1 covers an owner held only in ownerMember.
            int result = micMemberStore.getMemberCount();
            // An exception in the check is counted as the owner being absent, so the result is
            // still incremented.
            try {
                if (!isSelfInMicList()) {
                    result = result + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result++;
            }
            return result;
        }
    }

    /**
     * True when ownerMember is found in micMemberStore by userid. Without an owner it returns
     * false, which makes getTotalMemberCount add 1.
     */
    private boolean isSelfInMicList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59757, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (ownerMember == null) {
            return false;
        }
        // Checks the owner's presence, not the local user's.
        return micMemberStore.getMemberByUserId(ownerMember.userid) != null;
    }

    /**
     * Builds the follower entities shown for the room: a leading entry (the mic-1 member in a
     * permanent room, otherwise ownerMember), then the singer, then everyone in micMemberStore who
     * is not fake-hidden.
     */
    public ArrayList<FollowerEntity> buildFollowerList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59758, new Class[0], ArrayList.class);
        if(proxy.isSupported) {
            return (ArrayList) proxy.result;
        }

        ArrayList<FollowerEntity> entities = new ArrayList<>();
        // owner is assigned only in the permanent-room branch, so the duplicate checks against it
        // below apply only in permanent rooms.
        RoomMemberInfo owner = null;
        // In a permanent room the mic-1 member leads. If nobody holds mic 1 there, no leading
        // entry is added.
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            owner = getInstance().getFirstMicMember();
            if (owner != null) {
                fillFollowerEntity(owner);
                entities.add(owner.followerEntity);
            }
        } else if (ownerMember != null) {
            // In other rooms ownerMember leads whenever it is known.
            fillFollowerEntity(ownerMember);
            entities.add(ownerMember.followerEntity);
        }

        // getSingerInfo can reset singerId to null through onSingerChanged, so calling it has a
        // side effect.
        RoomMemberInfo singer = getSingerInfo();
        // The singer is skipped when it is the leading entry. It can still appear again in the
        // loop below unless it is fake-hidden.
        if (singer != null && (owner == null || !TextUtils.equals(owner.userid, singer.userid))) {
            fillFollowerEntity(singer);
            entities.add(singer.followerEntity);
        }

        // Entries are read directly, so every entry in getAllMembers must be non-null here.
        List<RoomMemberInfo> memberList = micMemberStore.getAllMembers();
        if (memberList != null) {
            for (RoomMemberInfo member : memberList) {
                // The leading member is skipped so it appears only once.
                if (owner != null && TextUtils.equals(owner.userid, member.userid)) continue;
                fillFollowerEntity(member);
                // Hidden members still get their entity filled but are left out of the result.
                if(member.fakeHideState) continue;
                entities.add(member.followerEntity);
            }
        }
        return entities;
    }

    /**
     * Builds the mic-view list in memberListCache: on-mic members, then a role "23" marker, then
     * off-mic members, then a role "22" marker. With needUpdate false the cache is returned as it
     * is. Synchronized so that two rebuilds of this method do not interleave.
     */
    public synchronized List<RoomMemberInfo> getMicMembers(boolean needUpdate) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte((byte) (needUpdate ? 1 : 0))}, this, changeQuickRedirect, false, 59760, new Class[]{boolean.class}, java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        // The cache is created once and then reused by both list builders.
        if (memberListCache == null) {
            memberListCache = new ArrayList<>();
        }
        // Without needUpdate, whatever layout was built last is returned, including one from
        // getOnlineMembers.
        if (needUpdate) {
            memberListCache.clear();
            // Starts from micMemberStore's on-mic members. The mic-1 member is dropped in
            // permanent rooms.
            List<RoomMemberInfo> infoList = micMemberStore.getMicOnMembers();
            if (infoList != null && !infoList.isEmpty()) {
                // Permanent rooms leave out the mic-1 member, which is shown separately. Other
                // rooms keep all on-mic members.
                if (RoomStateManager.getInstance().isPermanentRoom()) {
                    RoomMemberInfo firstMicMember = getInstance().getFirstMicMember();
                    // With no mic-1 holder nothing is dropped.
                    if (firstMicMember == null) {
                        memberListCache.addAll(infoList);
                    } else if (TextUtils.equals(firstMicMember.userid, infoList.get(0).userid)) {
                        // Fast path when the mic-1 member is at the head: copy everything, then
                        // remove index 0. For example, [X(mic1), Y, Z] becomes [Y, Z].
                        memberListCache.addAll(infoList);
                        // This removes the first element of the cache, which is infoList[0],
                        // because the cache was cleared just before.
                        memberListCache.remove(0);
                    } else {
                        // 跳过1号麦的成员
                        for (int i = 0; i < infoList.size(); i++) {
                            RoomMemberInfo t = infoList.get(i);
                            if (!TextUtils.equals(firstMicMember.userid, t.userid)) {
                                memberListCache.add(t);
                            }
                        }
                    }
                } else {
                    memberListCache.addAll(infoList);
                }
            }
            // The "23" marker is added only when at least one on-mic member is listed, so a room
            // with nobody on mic starts directly with the off-mic members.
            if (!memberListCache.isEmpty()) {
                // The marker has only a role and no userid, so code that reads the list must tell
                // it apart from real members.
                RoomMemberInfo sectionMic = new RoomMemberInfo();
                sectionMic.role = String.valueOf(23);      // 麦上麦下分隔项
                memberListCache.add(sectionMic);
            }

            // Off-mic members follow the marker, taken as micMemberStore reports them.
            memberListCache.addAll(micMemberStore.getMicOffMembers());

            // The "22" marker is always appended, so a rebuilt cache is never empty.
            RoomMemberInfo sectionMember = new RoomMemberInfo();
            sectionMember.role = String.valueOf(22);          // 列表末尾项
            memberListCache.add(sectionMember);

        }
        return memberListCache;
    }

    /**
     * Builds the online-view list in memberListCache: the members from appendOnlineMembers
     * followed by a role "22" marker. It shares the cache with getMicMembers and is not
     * synchronized.
     */
    public List<RoomMemberInfo> getOnlineMembers(boolean needUpdate) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte((byte) (needUpdate ? 1 : 0))}, this, changeQuickRedirect, false, 59761, new Class[]{boolean.class}, java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        // The cache is created lazily, as in getMicMembers.
        if (memberListCache == null) memberListCache = new ArrayList<>();

        // With needUpdate false the cache is returned unchanged, possibly in the getMicMembers
        // layout.
        if (needUpdate) {
            memberListCache.clear();
            // Fills the cache from micMemberStore.getAllMembers(), dropping the mic-1 member in
            // permanent rooms.
            appendOnlineMembers(memberListCache);

            RoomMemberInfo sectionMember = new RoomMemberInfo();
            sectionMember.role = String.valueOf(22);     // 列表末尾项
            memberListCache.add(sectionMember);
        }

        return memberListCache;
    }

    /**
     * Returns micMemberStore's full list, not the otherMembers field.
     */
    public List<RoomMemberInfo> getOtherMembers() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59762, new Class[0], java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        return micMemberStore.getAllMembers();
    }

    /**
     * Returns micMemberStore's sorted list, as set by notifyMemberChanged.
     */
    public List<RoomMemberInfo> getMembers() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59763, new Class[0], java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        return micMemberStore.getSortedMembers();
    }

    /**
     * Appends micMemberStore's full list to results, leaving out the mic-1 member in a permanent
     * room. It does nothing for a null target or an empty list.
     */
    private void appendOnlineMembers(List<RoomMemberInfo> results) {
        if(PatchProxy.proxy(new Object[]{results}, this, changeQuickRedirect, false, 59764, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // A null target is ignored, not created.
        if (results == null) return;

        // Uses the full member list, on and off mic, unlike getMicMembers, which splits them.
        List<RoomMemberInfo> infoList = micMemberStore.getAllMembers();
        if (infoList != null && !infoList.isEmpty()) {

            // The same head-removal or filtering rule as in getMicMembers, applied to all members.
            if (RoomStateManager.getInstance().isPermanentRoom()) {
                RoomMemberInfo firstMicMember = getInstance().getFirstMicMember();
                if (firstMicMember == null) {
                    results.addAll(infoList);
                } else if (TextUtils.equals(firstMicMember.userid, infoList.get(0).userid)) {
                    // results is expected to start empty, as getOnlineMembers ensures. Otherwise
                    // remove(0) would drop an entry that was already in results.
                    results.addAll(infoList);
                    results.remove(0);
                } else {
                    // 跳过1号麦的成员
                    for (int i = 0; i < infoList.size(); i++) {
                        RoomMemberInfo t = infoList.get(i);
                        if (!TextUtils.equals(firstMicMember.userid, t.userid)) {
                            results.add(t);
                        }
                    }
                }
            } else {
                // Non-permanent rooms get every member.
                results.addAll(infoList);
            }
        }
    }

    /**
     * Records the singer given by a KTV play event and marks that user as fake-hidden in
     * micMemberStore. A null userId is passed on as "".
     */
    public void setSingerIdAndNotify(String userId) {
        if(PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59765, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        VLog.debug("---MEMBER--->","收到了播放ktv的事件--唱歌的人的userid="+userId);
        // The field is set before the store update, so listeners of the resulting CountEvent(2)
        // see the new singer.
        this.singerId = userId;
        // Passing "" instead of null gives the store a non-null key.
        clearSingerIfAbsent(userId == null ? "" : userId);
    }

    /**
     * Returns true, after clearing singerId, when there is no current singer to show. That happens
     * off the KTV and movie pages, or on them when singerId is empty. It returns false only on
     * those pages with a singer set.
     */
    public boolean onSingerChanged() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59766, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // A singer is kept only while the KTV or movie page is open. On any other page the singer
        // is dropped.
        if (RoomKtvPlayManager.getInstance().isKtvPage() || RoomKtvPlayManager.getInstance().isMoviePage()) {
            // An empty string is turned into null, so later null checks treat "" as no singer.
            if (TextUtils.isEmpty(singerId)) {
                singerId = null;
                return true;
            } else {
                return false;
            }
        } else {
            // singerId is cleared every time a caller checks while off those pages.
            singerId = null;
            return true;
        }
    }

    /**
     * True when the singer is the room's lead: the mic-1 member in a permanent room, or
     * ownerMember otherwise.
     */
    public boolean isSinging() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59767, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // With no singer or no mic-1 holder the result is false.
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            RoomMemberInfo firstMicMember = getInstance().getFirstMicMember();
            return (singerId != null && firstMicMember != null) && singerId.equals(firstMicMember.userid);
        } else {
            // In other rooms only the owner can be the lead singer.
            return singerId != null && ownerMember != null && singerId.equals(ownerMember.userid);
        }
    }

    /**
     * Writes the relation onto ownerMember, not onto selfMember. It does nothing when the owner is
     * unknown.
     */
    public void setSelfRelation(String relation) {
        if (ownerMember == null) return;
        ownerMember.relation = relation;
    }

    /**
     * Count of micMemberStore entries, with no adjustment for the owner.
     */
    public int getStoredMemberCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59768, new Class[0], int.class);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        return micMemberStore.getMemberCount();
    }

    /**
     * Lookup in micMemberStore by userid, not in memberStore.
     */
    public RoomMemberInfo getStoredMember(String remoteUid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{remoteUid}, this, changeQuickRedirect, false, 59769, new Class[]{String.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        return micMemberStore.getMemberByUserId(remoteUid);
    }

    /**
     * Finds the position of the fake-hidden member. Non-permanent rooms ask micMemberStore.
     * Permanent rooms search memberListCache, building it first if empty, and return -1 if none is
     * hidden.
     */
    public int findMicIndex() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59770, new Class[0], int.class);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        // Non-permanent rooms answer with positions in micMemberStore's list.
        if (!RoomStateManager.getInstance().isPermanentRoom()) {
            return micMemberStore.indexOfFakeHidden();
        }

        // An empty cache is built as the online layout. A cache already built by getMicMembers is
        // used as is, markers included.
        if (memberListCache == null || memberListCache.isEmpty()) {
            getOnlineMembers(true);
        }

        // getOnlineMembers(true) always appends a marker, so the cache is non-empty after that
        // call and the store fallback is normally not used.
        if (memberListCache == null || memberListCache.isEmpty()) {
            return micMemberStore.indexOfFakeHidden();
        } else {
            // Indexes count the layout's marker rows too.
            for (int i = 0; i < memberListCache.size(); i++) {
                if (memberListCache.get(i).fakeHideState) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Returns the member at a position. Non-permanent rooms read micMemberStore. Permanent rooms
     * read memberListCache, returning null when the index is past the end, and the entry may be a
     * marker row.
     */
    public RoomMemberInfo getMemberAtIndex(int index) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 59771, new Class[]{int.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        // Same split as findMicIndex, so an index from there resolves to the same list here.
        if (!RoomStateManager.getInstance().isPermanentRoom()) {
            return micMemberStore.getMemberAt(index);
        }

        // The cache is built only when empty. An existing cache is read in whatever layout it
        // holds.
        if (memberListCache == null || memberListCache.isEmpty()) {
            getOnlineMembers(true);
        }

        if (memberListCache == null || memberListCache.isEmpty()) {
            return micMemberStore.getMemberAt(index);
        } else {
            // Only the upper bound is checked. A negative index would reach List.get.
            if (memberListCache.size() <= index) return null;
            return memberListCache.get(index);
        }
    }

    /**
     * True when remoteUid is the room's lead: the mic-1 member in a permanent room, or ownerMember
     * otherwise.
     */
    public boolean isSelfUser(String remoteUid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{remoteUid}, this, changeQuickRedirect, false, 59772, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (RoomStateManager.getInstance().isPermanentRoom()) {
            RoomMemberInfo firstMicMember = getInstance().getFirstMicMember();
            return firstMicMember != null && remoteUid != null && remoteUid.equals(firstMicMember.userid);
        } else {
            return ownerMember != null && remoteUid != null && remoteUid.equals(ownerMember.userid);
        }
    }

    /**
     * Plain comparison with singerId. A null singer matches nothing.
     */
    public boolean isCurrentSinger(String remoteUid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{remoteUid}, this, changeQuickRedirect, false, 59773, new Class[]{String.class}, boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return singerId != null && singerId.equals(remoteUid);
    }

    /**
     * Returns the singer's micMemberStore entry. It returns null when onSingerChanged reports no
     * singer to show, and that check may also clear singerId.
     */
    public RoomMemberInfo getSingerInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59774, new Class[0], RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        // Because of this call, asking for the singer off the KTV and movie pages also forgets the
        // singer.
        if (onSingerChanged()) {
            return null;
        }

        return micMemberStore.getMemberByUserId(singerId);
    }

    /**
     * Lookup in micMemberStore by userid, the same as getStoredMember.
     */
    public RoomMemberInfo getCachedMemberById(String remoteUid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{remoteUid}, this, changeQuickRedirect, false, 59775, new Class[]{String.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        return micMemberStore.getMemberByUserId(remoteUid);
    }

    /**
     * Compares the local account id with singerId. It is false when there is no singer.
     */
    public boolean isSelfSinging() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59776, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // getSelfUserId must be non-null, while singerId may be null.
        return AccountHelper.getSelfUserId().equals(singerId);
    }

    /**
     * Asks micMemberStore to clear all fake-hide marks, and posts CountEvent(2) only when
     * something was cleared.
     */
    public void refreshIfAny() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59777, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (micMemberStore.clearFakeHide()) {
            postMemberRefreshTwo();
        }
    }

    /**
     * Clears fake-hide marks and always posts CountEvent(2). When a mark was cleared, the event is
     * posted twice.
     */
    public void refreshAll() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59778, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        refreshIfAny();
        postMemberRefreshTwo();
    }

    /**
     * Marks the current singer as fake-hidden in micMemberStore, and posts CountEvent(2) only when
     * the store reports a change.
     */
    public void refreshSinger() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59779, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (micMemberStore.setFakeHideByUserId(singerId)) {
            postMemberRefreshTwo();
        }
    }

    /**
     * micMemberStore's on-mic list. It may not include an owner held only in ownerMember.
     */
    public List<RoomMemberInfo> getOnMicList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59780, new Class[0], java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        return micMemberStore.getMicOnMembers();
    }

    /**
     * On-mic members whose mic number is above 2. Each entry from getMicOnMembers must carry a
     * non-null mic for this filter.
     */
    public List<RoomMemberInfo> getGuestMicMembers() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59781, new Class[0], java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        List<RoomMemberInfo> result = new ArrayList<>();
        for (RoomMemberInfo roomMemberInfo : micMemberStore.getMicOnMembers()) {
            // For example, numbers 1, 2, 3 and 5 keep 3 and 5.
            if(roomMemberInfo.mic.number > 2){
                result.add(roomMemberInfo);
            }
        }
        return result;
    }

    /**
     * On-mic members on any number except 2, again reading mic.number directly.
     */
    public List<RoomMemberInfo> getNonHostMicMembers() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59782, new Class[0], java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        List<RoomMemberInfo> result = new ArrayList<>();
        for (RoomMemberInfo roomMemberInfo : micMemberStore.getMicOnMembers()) {
            // For example, numbers 1, 2 and 3 keep 1 and 3.
            if (roomMemberInfo.mic.number != 2) {
                result.add(roomMemberInfo);
            }
        }
        return result;
    }

    /**
     * ownerMember first, only when its mic is on, followed by micMemberStore's on-mic list. If the
     * owner is also in that list, it appears twice.
     */
    public List<RoomMemberInfo> getAllOnMicMembers() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59783, new Class[0], java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        List<RoomMemberInfo> result = new ArrayList<>();
        // The owner is listed only with an active mic. getAllOnMicWithOwner adds the owner
        // regardless.
        if(null != ownerMember && null != ownerMember.mic && ownerMember.mic.isMicOn())
            result.add(ownerMember);
        List<RoomMemberInfo> onMicList = getOnMicList();
        if (onMicList != null && !onMicList.isEmpty()) {
            result.addAll(onMicList);
        }
        return result;
    }

    /**
     * Number of on-mic entries, plus 1 in a non-permanent room for the owner, whether or not the
     * owner is on mic.
     */
    public int getOnlineCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59784, new Class[0], int.class);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        if (RoomStateManager.getInstance().isPermanentRoom()) {
            return getOnMicList().size();
        } else {
            // For example, 3 on-mic entries in a non-permanent room give 4.
            return getOnMicList().size() + 1;
        }
    }

    /**
     * Returns the first on-mic entry whose mic number equals num, or null. Entries without a mic
     * are skipped.
     */
    public RoomMemberInfo getMemberByMicNumber(int num) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 59785, new Class[]{int.class}, RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        // Only micMemberStore's on-mic list is searched, so an owner held only in ownerMember is
        // never found here.
        List<RoomMemberInfo> onMicList = micMemberStore.getMicOnMembers();
        for (RoomMemberInfo roomMemberInfo : onMicList) {
            if(null != roomMemberInfo.mic  && roomMemberInfo.mic.number == num){
                return roomMemberInfo;
            }
        }
        return null;
    }

    /**
     * Returns ownerMember (when known) followed by the on-mic list, so index 0 is the owner
     * whenever ownerMember is set, whether or not the owner's mic is on.
     */
    public List<RoomMemberInfo> getAllOnMicWithOwner() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59786, new Class[0], java.util.List.class);
        if(proxy.isSupported) {
            return (java.util.List) proxy.result;
        }

        // Logs every call at info level.
        VLog.info("TestRomanticMic", "getOnMicMembersWithRoomOwner");
        List<RoomMemberInfo> result = new ArrayList<>();
        //必须先加房主，保证 【0】是房主
        if (ownerMember != null) {
            // Because the owner is added first, getOwnerMember and getSecondMember can read index
            // 0 and index 1.
            result.add(ownerMember);
        }

        // getOnMicList is called twice here, and again for addAll.
        if (getOnMicList() != null && !getOnMicList().isEmpty()) {
            result.addAll(getOnMicList());
        }
        return result;
    }

    /**
     * Returns ownerMember if known. Otherwise it returns the first on-mic entry when that entry
     * has role "1", or null.
     */
    public RoomMemberInfo getOwnerMember() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59787, new Class[0], RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        if (ownerMember != null) {
            return ownerMember;
        }
        // ownerMember is null at this point, so the list holds only on-mic entries, and its first
        // element is checked for the owner role.
        List<RoomMemberInfo> roomMemberInfos = RoomMemberManager.getInstance().getAllOnMicWithOwner();
        if (roomMemberInfos != null && roomMemberInfos.size() > 0) {
            // Only the first entry is checked. A role "1" member further down is not found.
            if ("1".equals(roomMemberInfos.get(0).role)) {
                return roomMemberInfos.get(0);
            }
        }

        return null;
    }

    /**
     * Returns the member after the owner in getAllOnMicWithOwner's list. With a single entry, that
     * entry is returned only if it is not role "1".
     */
    public RoomMemberInfo getSecondMember() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59788, new Class[0], RoomMemberInfo.class);
        if(proxy.isSupported) {
            return (RoomMemberInfo) proxy.result;
        }

        // With ownerMember known, index 1 is the first on-mic entry.
        List<RoomMemberInfo> roomMemberInfos = RoomMemberManager.getInstance().getAllOnMicWithOwner();
        if (roomMemberInfos != null && roomMemberInfos.size() > 1) {
            return roomMemberInfos.get(1);
        } else if (roomMemberInfos != null && roomMemberInfos.size() > 0) {
            // A lone entry that is the owner does not count as second, so the result is null.
            if (!"1".equals(roomMemberInfos.get(0).role)) {
                return roomMemberInfos.get(0);
            }
        }
        return null;
    }

    /**
     * Sets the member's hot value to -1. Absent users are ignored.
     */
    public void resetHotValue(String userid) {
        if(PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59790, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        RoomMemberInfo info = getMember(userid);
        if (info != null) {
            info.hotValue = -1;
        }
    }

    /**
     * Sets hotValueHatRank to 1, 2 or 3 when the member's userid is the first, second or third id,
     * and to 0 otherwise. A null info is ignored.
     */
    private void updateHatRank(RoomMemberInfo info, String firstId, String secondId, String thirdId) {
        if(PatchProxy.proxy(new Object[]{info, firstId, secondId, thirdId}, this, changeQuickRedirect, false, 59791, new Class[]{RoomMemberInfo.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (info == null) {
            return;
        }
        // With all three ids empty, the rank ends at 0 either way, because the chain below also
        // reaches its else.
        if (TextUtils.isEmpty(firstId) && TextUtils.isEmpty(secondId) && TextUtils.isEmpty(thirdId)) {
            info.hotValueHatRank = 0;
        }
        // The first matching id wins. For example, userid "B" with ids (A, B, null) gives rank 2.
        if (TextUtils.equals(info.userid, firstId)) {
            info.hotValueHatRank = 1;
        } else if (TextUtils.equals(info.userid, secondId)) {
            info.hotValueHatRank = 2;
        } else if (TextUtils.equals(info.userid, thirdId)) {
            info.hotValueHatRank = 3;
        } else {
            info.hotValueHatRank = 0;
        }
    }

    /**
     * Applies a hot-value ranking list. Each listed user's fire power is stored as hotValue, the
     * first three positions with fire power above 0 get hat ranks 1 to 3, and on-mic members
     * absent from the list are reset to 0. Listed users who are off mic are updated only if
     * memberStore knows them.
     */
    public void updateHotValues(List<RoomMemberHotValueInfo> hotValues) {
        if(PatchProxy.proxy(new Object[]{hotValues}, this, changeQuickRedirect, false, 59792, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // userId to fire power. A userId listed twice keeps its last value.
        Map<String, Integer> hotValuesMap = new HashMap<>();
        String firstUserId = null, secondUserId = null, thirdUserId = null;
        if (hotValues != null && !hotValues.isEmpty()) {
            // A null or empty list leaves the map empty and all three top ids null, so every
            // on-mic member gets hotValue 0 and rank 0.
            for (RoomMemberHotValueInfo hotValue : hotValues) {
                hotValuesMap.put(hotValue.getUserId(), hotValue.getFirePower());
            }
            // A position counts for a hat only with fire power above 0. For example, [A:50, B:0,
            // C:20] gives first A, no second, third C.
            if (hotValues.size() > 0 && hotValues.get(0).getFirePower() > 0) {
                firstUserId = hotValues.get(0).getUserId();
            }
            if (hotValues.size() > 1 && hotValues.get(1).getFirePower() > 0) {
                secondUserId = hotValues.get(1).getUserId();
            }
            if (hotValues.size() > 2 && hotValues.get(2).getFirePower() > 0) {
                thirdUserId = hotValues.get(2).getUserId();
            }
        }

        // The owner is handled only while on mic. Its value falls back to 0 when it is not listed.
        if (getInstance().isOwnerOnMic()) {
            if (getInstance().ownerMember != null) {
                // The owner's entry stays in the map, so if the owner also holds a memberStore
                // entry, the last loop updates it too.
                Integer hotValue = hotValuesMap.get(getInstance().ownerMember.userid);
                if (hotValue != null) {
                    getInstance().ownerMember.hotValue = hotValue;
                } else {
                    getInstance().ownerMember.hotValue = 0;
                }
            }
            // The owner's rank is computed even when it is not in the list. It then resolves to 0.
            updateHatRank(getInstance().ownerMember, firstUserId, secondUserId, thirdUserId);
        }

        // On-mic members are always written: their listed value, or 0.
        List<RoomMemberInfo> onMics = getOnMicList();
        if (onMics != null && !onMics.isEmpty()) {
            for (RoomMemberInfo member : onMics) {
                // Each matched entry is removed, so the loop after this one only sees users who
                // are not on mic.
                if (hotValuesMap.containsKey(member.userid)) {
                    // remove returns the stored value. A null value in the map also results in 0.
                    Integer hotValue = hotValuesMap.remove(member.userid);
                    if (hotValue != null) {
                        member.hotValue = hotValue;
                    } else {
                        member.hotValue = 0;
                    }
                } else {
                    // An unlisted on-mic member is explicitly reset, so a stale value from an
                    // earlier push does not stay.
                    member.hotValue = 0;
                }
                updateHatRank(member, firstUserId, secondUserId, thirdUserId);
            }
        }
        // Remaining entries are off-mic users. Those missing from memberStore are skipped, and
        // off-mic members who are not listed keep their old values.
        if (hotValuesMap.size() > 0) {
            for (String userid : hotValuesMap.keySet()) {
                Integer hotValue = hotValuesMap.get(userid);
                if (hotValue == null) {
                    continue;
                }
                // The lookup goes to memberStore by userid, so placeholder entries created by
                // updateFansGroup without a userid are not reached here.
                RoomMemberInfo member = getMember(userid);
                if (member == null) {
                    continue;
                }
                member.hotValue = hotValue;
                updateHatRank(member, firstUserId, secondUserId, thirdUserId);
            }
        }
    }

    /**
     * Posts CountEvent(3). updateProfileFields uses it when the owner's visible profile changed.
     */
    private void postMicStateThree() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59793, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new CountEvent(3));
    }

    /**
     * Posts CountEvent(4). updateProfileFields uses it when a singing non-owner's visible profile
     * changed.
     */
    private void postMicStateFour() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59794, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new CountEvent(4));
    }

    /**
     * Posts CountEvent(1), the member refresh sent when no adapter was given.
     */
    private void postMemberRefresh() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59795, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new CountEvent(1));
    }

    /**
     * Posts CountEvent(2), used after fake-hide changes and for mute updates without an adapter.
     */
    private void postMemberRefreshTwo() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59796, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new CountEvent(2));
    }

    /**
     * Posts a StatisticsLogger event. Listeners only see the event type, with no payload.
     */
    private void postMicListChanged() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59797, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new StatisticsLogger());
    }

    /**
     * Posts a NotifyFilter event. Listeners only see the event type, with no payload.
     */
    private void postMicStateChanged() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59798, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new NotifyFilter());
    }


    /**
     * Returns "" when the owner is unknown. Callers comparing ids then match only an empty userid.
     */
    public String getOwnerUserId() {
        if (ownerMember == null) return "";
        return ownerMember.userid;
    }

    /**
     * Returns 1 when the local user is the owner, 2 when the local user holds mic 1, and 3
     * otherwise. The owner check comes first, so an owner on mic 1 gets 1.
     */
    public int getSelfRoleCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59799, new Class[0], int.class);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        String userid = AccountHelper.getSelfUserId();
        // TextUtils.equals accepts nulls, so an unknown owner ("") does not match a real userid.
        if (TextUtils.equals(userid, getOwnerUserId())) return 1;
        RoomMemberInfo firstMicMember = getFirstMicMember();
        // getFirstMicMember may return the owner, but owners have already returned 1 by this
        // point.
        if (firstMicMember != null && TextUtils.equals(userid, firstMicMember.userid)) return 2;
        return 3;
    }

    /**
     * Same role "1" check on selfMember as isSelfOwner.
     */
    public boolean isSelfOwnerRole() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59800, new Class[0], boolean.class);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return selfMember != null && "1".equals(selfMember.role);
    }

}
