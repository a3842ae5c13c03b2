/*
 * Keeps a room's guest order in parallel lists: allMembers as received, sortedMembers for display
 * order, and micOnMembers and micOffMembers as the split behind that order. setSortedMembers and
 * regroupMembers rebuild sortedMembers as mic-on members sorted by
 * RoomMemberManager.MicTimeComparator, followed by mic-off members in their existing order.
 * addMember and removeMember change the lists one member at a time without re-sorting. The
 * fakeHideState flag on members is set by setFakeHideByUserId, setMembersAndGetSinger and
 * regroupMembers, and located by indexOfFakeHidden. The getters hand out the live lists rather
 * than copies.
 */
package com.talvetra.vchat.roomlink.room;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 嘉宾序列管理
 */
public class RoomMemberList {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<RoomMemberInfo> allMembers = new ArrayList();
    private List<RoomMemberInfo> sortedMembers = new ArrayList();
    /**
     * Mic partition of sortedMembers; setSortedMembers and regroupMembers clear and refill both
     * lists before rebuilding sortedMembers from them.
     */
    private List<RoomMemberInfo> micOnMembers = new ArrayList();
    private List<RoomMemberInfo> micOffMembers = new ArrayList();
    private List<RoomMemberInfo> priorityMembers = new ArrayList();
    private List<RoomMemberInfo> queuedMembers = new ArrayList();

    public void setAllMembers(List<RoomMemberInfo> allMembers) {
        if (PatchProxy.proxy(new Object[]{allMembers}, this, changeQuickRedirect, false, 59648, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The incoming list must be non-null, since addAll reads from it; its contents replace the
        // previous ones.
        if (this.allMembers == null) {
            this.allMembers = new ArrayList();
        } else {
            this.allMembers.clear();
        }
        this.allMembers.addAll(allMembers);
    }

    public void setSortedMembers(List<RoomMemberInfo> sortedMembers) {
        if (PatchProxy.proxy(new Object[]{sortedMembers}, this, changeQuickRedirect, false, 59649, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.sortedMembers == null) {
            this.sortedMembers = new ArrayList();
        } else {
            this.sortedMembers.clear();
        }
        // Null or empty input returns with sortedMembers emptied but leaves micOnMembers and
        // micOffMembers as they were.
        if (sortedMembers == null || sortedMembers.isEmpty()) {
            return;
        }
        VLog.info("TestRomanticMic", "initMemberList Clear");
        this.micOnMembers.clear();
        this.micOffMembers.clear();
        for (RoomMemberInfo roomMemberInfo : sortedMembers) {
            // A member with no mic object counts as mic-off.
            if (roomMemberInfo.mic != null && roomMemberInfo.mic.isMicOn()) {
                this.micOnMembers.add(roomMemberInfo);
            } else {
                this.micOffMembers.add(roomMemberInfo);
            }
        }
        // Only the mic-on group is sorted; mic-off members keep their input order. E.g. input [A
        // off, B on, C off, D on] gives B and D in comparator order, then A, C.
        Collections.sort(this.micOnMembers, new RoomMemberManager.MicTimeComparator());
        this.sortedMembers.addAll(this.micOnMembers);
        this.sortedMembers.addAll(this.micOffMembers);
    }

    public boolean setFakeHideByUserId(String userid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 59650, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (this.sortedMembers == null || this.sortedMembers.isEmpty()) {
            return false;
        } else {
            for (RoomMemberInfo member : this.sortedMembers) {
                if (member != null) {
                    // Every member is reassigned, so earlier marks are cleared and only members
                    // with an equal userid end up true; a null userid argument matches none.
                    member.fakeHideState = member.userid != null && member.userid.equals(userid);
                }
            }
            return true;
        }
    }

    public boolean clearFakeHide() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59651, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (this.sortedMembers == null || this.sortedMembers.isEmpty()) {
            return false;
        } else {
            for (RoomMemberInfo member : this.sortedMembers) {
                if (member != null) {
                    // Resets the flag on each non-null member; the list order is untouched.
                    member.fakeHideState = false;
                }
            }
            return true;
        }
    }

    public int addMember(RoomMemberInfo member) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{member}, this, changeQuickRedirect, false, 59652, new Class[]{RoomMemberInfo.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (this.sortedMembers == null) {
            this.sortedMembers = new ArrayList();
        }
        // A null member returns 0, the same code as a mic-on add, and no list is changed.
        if (member == null) {
            return 0;
        }
        // Appended at the end without re-sorting, so a mic-on member stays after mic-off ones in
        // sortedMembers until the next regroup.
        this.sortedMembers.add(member);
        this.allMembers.add(member);
        // A member with role "1" becomes RoomMemberManager's ownerMember, unless the current owner
        // already has the same userid, in which case the existing owner object is kept.
        if ("1".equals(member.role) && (RoomMemberManager.getInstance().ownerMember == null || !TextUtils.equals(RoomMemberManager.getInstance().ownerMember.userid, member.userid))) {
            RoomMemberManager.getInstance().ownerMember = member;
        }
        // The return code is 1 for a mic-off add and 0 for a mic-on add.
        if (member.mic == null || !member.mic.isMicOn()) {
            this.micOffMembers.add(member);
            return 1;
        }
        this.micOnMembers.add(member);
        return 0;
    }

    public int removeMember(RoomMemberInfo member) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{member}, this, changeQuickRedirect, false, 59653, new Class[]{RoomMemberInfo.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        this.sortedMembers.remove(member);
        this.allMembers.remove(member);
        // Bit 16 is set if the member left micOffMembers and bit 1 if it left micOnMembers. E.g. a
        // member only in micOnMembers gives 1, and a member in neither gives 0. Both removals run
        // because | evaluates both operands; each remove drops only the first equal element.
        return (this.micOffMembers.remove(member) ? 16 : 0) | (this.micOnMembers.remove(member) ? 1 : 0);
    }

    public String setMembersAndGetSinger(List<RoomMemberInfo> members) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{members}, this, changeQuickRedirect, false, 59654, new Class[]{List.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.sortedMembers == null) {
            this.sortedMembers = new ArrayList();
        }
        // Works on a copy, so the caller's list is not stored; members must be non-null, because
        // isSinging is called on each one.
        List<RoomMemberInfo> allmembers = new ArrayList<>(members);
        String singerId = null;
        Iterator<RoomMemberInfo> iterator = allmembers.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            RoomMemberInfo member = iterator.next();
            // The scan stops at the first singer: earlier members are unmarked, the singer is
            // marked, and later members keep their old flag. E.g. [A, B singing, C] clears A,
            // marks B, leaves C as it was, and returns B's userid; with no singer, every member is
            // cleared and null is returned.
            if (member.isSinging()) {
                member.fakeHideState = true;
                singerId = member.userid;
                break;
            }
            member.fakeHideState = false;
        }
        // sortedMembers takes the input order as it is, with no mic grouping, and the mic lists
        // are not updated here.
        this.sortedMembers.clear();
        this.sortedMembers.addAll(allmembers);
        return singerId;
    }

    public void regroupMembers(String singerId, String userId, boolean isMicOn) {
        if (PatchProxy.proxy(new Object[]{singerId, userId, new Byte(isMicOn ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 59655, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.micOnMembers.clear();
        this.micOffMembers.clear();
        VLog.info("TestRomanticMic", "groupMembers Clear");
        RoomMemberInfo charmuser = null;
        for (RoomMemberInfo roomMemberInfo : this.sortedMembers) {
            if (roomMemberInfo != null) {
                if (roomMemberInfo.mic == null || !roomMemberInfo.mic.isMicOn()) {
                    this.micOffMembers.add(roomMemberInfo);
                } else {
                    // Only mic-on members get fakeHideState reassigned, true when their userid
                    // equals singerId; mic-off members keep their flag.
                    roomMemberInfo.fakeHideState = roomMemberInfo.userid != null && roomMemberInfo.userid.equals(singerId);
                    this.micOnMembers.add(roomMemberInfo);
                }
                // userId must be non-null, since equals is called on it for each member; the first
                // member with that userid is the one moved below.
                if (charmuser == null && userId.equals(roomMemberInfo.userid)) {
                    charmuser = roomMemberInfo;
                }
            }
        }
        // The chosen member is forced into the group named by isMicOn, whatever its own mic state:
        // appended to micOnMembers before the sort, so the comparator sets its place, or put at
        // the front of micOffMembers. E.g. [A on, B off, C off] with userId C and isMicOn true
        // gives A and C sorted, then B.
        if (charmuser != null) {
            this.micOffMembers.remove(charmuser);
            this.micOnMembers.remove(charmuser);
            if (isMicOn) {
                this.micOnMembers.add(charmuser);
            } else {
                this.micOffMembers.add(0, charmuser);
            }
        }
        // Cleared only after the loop above has finished reading it, then refilled from the two
        // groups.
        this.sortedMembers.clear();
        Collections.sort(this.micOnMembers, new RoomMemberManager.MicTimeComparator());
        this.sortedMembers.addAll(this.micOnMembers);
        this.sortedMembers.addAll(this.micOffMembers);
    }

    public void setPriorityMembers(List<RoomMemberInfo> priorityMembers) {
        if (PatchProxy.proxy(new Object[]{priorityMembers}, this, changeQuickRedirect, false, 59656, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The given entries are copied in; null or empty input just leaves the list empty.
        this.priorityMembers.clear();
        if (priorityMembers != null && !priorityMembers.isEmpty()) {
            this.priorityMembers.addAll(priorityMembers);
        }
    }

    public void setQueuedMembers(List<RoomMemberInfo> queuedMembers) {
        if (PatchProxy.proxy(new Object[]{queuedMembers}, this, changeQuickRedirect, false, 59657, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.queuedMembers.clear();
        if (queuedMembers != null && !queuedMembers.isEmpty()) {
            this.queuedMembers.addAll(queuedMembers);
        }
    }

    public RoomMemberInfo getMemberAt(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 59658, new Class[]{Integer.TYPE}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        } else if (this.sortedMembers == null || this.sortedMembers.size() <= index) {
            return null;
        } else {
            return this.sortedMembers.get(index);
        }
    }

    public RoomMemberInfo getMemberByUserId(String userId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 59659, new Class[]{String.class}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        } else if (TextUtils.isEmpty(userId)) {
            return null;
        } else {
            if (this.sortedMembers == null || this.sortedMembers.isEmpty()) {
                return null;
            }
            // Linear scan in display order; the first match wins if userids repeat.
            for (RoomMemberInfo member : this.sortedMembers) {
                // A member with a null userid is skipped.
                if (member != null && userId.equals(member.userid)) {
                    return member;
                }
            }
            return null;
        }
    }

    public int indexOfFakeHidden() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59660, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (this.sortedMembers == null || this.sortedMembers.isEmpty()) {
            return -1;
        } else {
            for (int i = 0; i < this.sortedMembers.size(); i++) {
                // The returned position indexes sortedMembers, so it lines up with getMemberAt.
                if (this.sortedMembers.get(i).fakeHideState) {
                    return i;
                }
            }
            return -1;
        }
    }

    public List<RoomMemberInfo> getSortedMembers() {
        // Live list: callers that modify it change this object's display order directly.
        return this.sortedMembers;
    }

    public List<RoomMemberInfo> getAllMembers() {
        return this.allMembers;
    }

    public List<RoomMemberInfo> getMicOnMembers() {
        return this.micOnMembers;
    }

    public List<RoomMemberInfo> getMicOffMembers() {
        return this.micOffMembers;
    }

    public int getMemberCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59661, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int count = 0;
        if (this.sortedMembers != null) {
            count = this.sortedMembers.size();
        }
        return count;
    }

    public void clearAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59662, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Empties the four member lists; priorityMembers and queuedMembers keep their contents.
        if (this.sortedMembers != null) {
            this.sortedMembers.clear();
        }
        if (this.allMembers != null) {
            this.allMembers.clear();
        }
        if (this.micOffMembers != null) {
            this.micOffMembers.clear();
        }
        if (this.micOnMembers != null) {
            this.micOnMembers.clear();
        }
        VLog.info("TestRomanticMic", "clearAll Clear");
    }
}
