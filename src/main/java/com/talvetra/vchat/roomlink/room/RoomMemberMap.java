/*
 * Indexes room members by userid and by uid in HashMaps, with separate maps for online members,
 * members that have left, and two lists supplied from outside. addMember puts a member into the
 * online maps under each non-empty id, and removeMember moves it to the offline maps, so
 * getAnyByUserId and getByUid still resolve members who left. setMembersList and setOtherMembers
 * replace their maps wholesale for the containsInList and containsOther checks. clear() empties
 * the online, offline and snapshot maps but keeps the list and other maps.
 */
package com.talvetra.vchat.roomlink.room;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间成员管理
 */

public class RoomMemberMap {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Online members by userid; memberByUid holds the same objects keyed by uid.
     */
    private Map<String, RoomMemberInfo> memberByUserId = new HashMap();
    private Map<String, RoomMemberInfo> snapshotByUserId = new HashMap();
    /**
     * Members removed through removeMember, kept so lookups by id still succeed after they leave.
     */
    private Map<String, RoomMemberInfo> offlineByUserId = new HashMap();
    private Map<String, RoomMemberInfo> memberByUid = new HashMap();
    private Map<String, RoomMemberInfo> offlineByUid = new HashMap();
    private Map<String, RoomMemberInfo> listByUserId = new HashMap();
    private Map<String, RoomMemberInfo> otherByUserId = new HashMap();

    public RoomMemberInfo getByUserId(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59663, new Class[]{String.class}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        } else {
            return this.memberByUserId.get(userId);
        }
    }

    public Map<String, RoomMemberInfo> getSnapshot() {
        // Returns the live snapshot map, not a copy.
        return this.snapshotByUserId;
    }

    public RoomMemberInfo getFromSnapshot(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59664, new Class[]{String.class}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        } else {
            return this.snapshotByUserId.get(userId);
        }
    }

    public RoomMemberInfo getAnyByUserId(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59665, new Class[]{String.class}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        }
        // An online entry wins; the offline map is read only when no online entry exists, so a
        // member who rejoined resolves to the newer object.
        RoomMemberInfo info = (RoomMemberInfo) this.memberByUserId.get(userId);
        if (info == null) {
            return (RoomMemberInfo) this.offlineByUserId.get(userId);
        }
        return info;
    }

    public RoomMemberInfo getByUid(String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 59666, new Class[]{String.class}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        }
        // Same online-then-offline fallback as getAnyByUserId, keyed by uid.
        RoomMemberInfo info = (RoomMemberInfo) this.memberByUid.get(uid);
        if (info == null) {
            return (RoomMemberInfo) this.offlineByUid.get(uid);
        }
        return info;
    }

    public void addMember(RoomMemberInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 59668, new Class[]{RoomMemberInfo.class}, Void.TYPE).isSupported) {
            return;
        } else if (info != null) {
            // Null or empty ids are skipped, so a member without a uid is reachable only by
            // userid. An existing key is overwritten, and offline entries are not removed, so a
            // returning member can sit in both the online and offline maps.
            if (!TextUtils.isEmpty(info.userid)) {
                this.memberByUserId.put(info.userid, info);
            }
            if (!TextUtils.isEmpty(info.uid)) {
                this.memberByUid.put(info.uid, info);
            }
        }
    }

    public RoomMemberInfo removeMember(RoomMemberInfo info) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 59669, new Class[]{RoomMemberInfo.class}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        } else if (info == null) {
            return null;
        } else {
            // Keys come from the argument's userid and uid, not object identity, so any info with
            // matching ids removes the stored member. The uid entry is always dropped, but the
            // offline maps are written only when a userid entry existed, and they receive the
            // stored object. E.g. a member stored under userid u1 and uid 7 ends up in
            // offlineByUserId under u1 and offlineByUid under 7.
            RoomMemberInfo removeInfo = this.memberByUserId.remove(info.userid);
            this.memberByUid.remove(info.uid);
            if (removeInfo != null) {
                this.offlineByUserId.put(info.userid, removeInfo);
                this.offlineByUid.put(info.uid, removeInfo);
            }
            return removeInfo;
        }
    }

    public void setMembersList(List<RoomMemberInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 59670, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.listByUserId == null) {
            this.listByUserId = new HashMap();
        } else {
            this.listByUserId.clear();
        }
        if (list != null && !list.isEmpty()) {
            for (RoomMemberInfo member : list) {
                // Elements must be non-null; a later member with the same userid replaces an
                // earlier one.
                this.listByUserId.put(member.userid, member);
            }
        }
    }

    public void setOtherMembers(List<RoomMemberInfo> others) {
        if (PatchProxy.proxy(new Object[]{others}, this, changeQuickRedirect, false, 59671, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.otherByUserId == null) {
            this.otherByUserId = new HashMap();
        } else {
            this.otherByUserId.clear();
        }
        if (others != null && !others.isEmpty()) {
            for (RoomMemberInfo member : others) {
                this.otherByUserId.put(member.userid, member);
            }
        }
    }

    public boolean containsInList(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59672, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only when a non-null value is stored under userId; a null userId is a valid HashMap
        // key and simply misses.
        if (this.listByUserId == null || this.listByUserId.get(userId) == null) {
            return false;
        }
        return true;
    }

    public boolean containsOther(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59673, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this.otherByUserId == null || this.otherByUserId.get(userId) == null) {
            return false;
        }
        return true;
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59674, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // listByUserId and otherByUserId are left as they are.
        this.memberByUserId.clear();
        this.snapshotByUserId.clear();
        this.offlineByUserId.clear();
        this.memberByUid.clear();
        this.offlineByUid.clear();
    }
}
