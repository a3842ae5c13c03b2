/*
 * Holds one group's locally stored profile and keeps it in step with several server response
 * types. The comma-separated photos string is the stored form, and getPhotoList splits it into a
 * cached list that each update method drops whenever it changes photos. The group level has no
 * field of its own: it is a groupLevel key inside the JSON text in sharePaste, read and rewritten
 * by two static helpers. Each update overload copies differing values onto this object and returns
 * whether anything changed, and the static convert methods map between this entity and the older
 * response types.
 */
package com.talvetra.vchat.module_group.entity;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse;
import com.talvetra.vchat.bb.common.group.entity.GroupShare;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.framework.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 群信息实体
 */

public class VchatGroup {
    /**
     * Local storage key; none of the update or convert methods set it, so it survives every merge.
     */
    protected Long dbId;
    protected String groupId;//群id
    protected String ownerId;//群主id
    protected String name;//群名称
    protected String photos;//群头像，逗号分隔
    protected long createTime;
    protected int mute;//是否免打扰

    /**
     * Lazy cache built from photos; null means not yet built, and the update methods reset it to
     * null when they change photos.
     */
    protected List<String> photoList;
    protected int role;
    protected String groupName;//群备注
    protected int status;

    protected String shareSecret;
    /**
     * JSON object text; its groupLevel key is what getGroupLevel reads, and other keys are kept
     * when the level is rewritten.
     */
    protected String sharePaste;

    public int getShareTab() {
        return shareTab;
    }

    public void setShareTab(int shareTab) {
        this.shareTab = shareTab;
    }

    /**
     * Filled from the share block's share_tab by the older response paths, but from
     * getApplyJoinCount in update(GroupProfileResponse).
     */
    protected int shareTab;

    public String getShareSecret() {
        return shareSecret;
    }

    public void setShareSecret(String shareSecret) {
        this.shareSecret = shareSecret;
    }

    public String getSharePaste() {
        return sharePaste;
    }

    public void setSharePaste(String sharePaste) {
        this.sharePaste = sharePaste;
    }

    /**
     * Sets every stored column; photoList stays null and is built on the first getPhotoList call.
     */
    public VchatGroup(Long dbId, String groupId, String ownerId, String name, String photos, long createTime, int mute, int role, String groupName, int status, String shareSecret, String sharePaste, int shareTab) {
        this.dbId = dbId;
        this.groupId = groupId;
        this.ownerId = ownerId;
        this.name = name;
        this.photos = photos;
        this.createTime = createTime;
        this.mute = mute;
        this.role = role;
        this.groupName = groupName;
        this.status = status;
        this.shareSecret = shareSecret;
        this.sharePaste = sharePaste;
        this.shareTab = shareTab;
    }

    public VchatGroup() {
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Parses sharePaste on every call rather than caching, so it follows the current text.
     */
    public int getGroupLevel() {
        return getGroupLevelFromSharePaste(sharePaste);
    }

    /**
     * Builds the list once and returns that same instance afterwards, so a caller holding it sees
     * it emptied when update(ChatGroupProfileResponse) clears it. Null or empty photos return null
     * without caching. Example: "a,b" gives [a, b]; String.split drops trailing empty strings, so
     * "a,b," gives the same.
     */
    public List<String> getPhotoList() {
        if (this.photoList == null) {
            if (TextUtils.isEmpty(photos))
                return null;

            this.photoList = new ArrayList<>();
            String[] urls = photos.split(",");
            Collections.addAll(this.photoList, urls);
        }
        return this.photoList;
    }

    /**
     * Splits anew on each call, returning a fresh array, or null for empty photos.
     */
    public String[] getPhotoGuids() {
        if (TextUtils.isEmpty(photos))
            return null;
        return photos.split(",");
    }

    /**
     * Returns 0 for null or empty text, unparsable JSON, or a missing key, since optInt defaults
     * to 0. Example: {"groupLevel":3} gives 3.
     */
    public static int getGroupLevelFromSharePaste(String sharePaste) {
        if (TextUtils.isEmpty(sharePaste))
            return 0;

        try {
            JSONObject json = new JSONObject(sharePaste);
            return json.optInt("groupLevel");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only groupLevel is set; other keys survive. Empty input starts a new object, so null with
     * level 2 gives {"groupLevel":2}; unparsable input is returned unchanged, so the new level is
     * not stored.
     */
    public static String updateGroupLevelFromSharePaste(String sharePaste, int groupLevel) {
        try {
            JSONObject json;
            if (TextUtils.isEmpty(sharePaste))
                json = new JSONObject();
            else
                json = new JSONObject(sharePaste);
            json.put("groupLevel", groupLevel);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return sharePaste;
        }
    }

    /**
     * 更新群信息
     *
     * @param group 被比较的群信息
     */
    public boolean update(VchatGroup group) {
        // Null input changes nothing and returns false.
        if (group == null)
            return false;

        boolean needUpdate = false;
        // ownerId, name and groupName are only overwritten by non-empty values, so a sparse source
        // cannot blank them; photos, the share fields and all numeric fields are copied even when
        // empty or zero. groupId and dbId are never touched.
        if (!TextUtils.isEmpty(group.ownerId) && TextFormatUtils.notEqual(this.ownerId, group.ownerId)) {
            this.ownerId = group.ownerId;
            needUpdate = true;
        }

        if (!TextUtils.isEmpty(group.name) && TextFormatUtils.notEqual(this.name, group.name)) {
            this.name = group.name;
            needUpdate = true;
        }

        // photoList is reset here, so getPhotoList rebuilds the list from the new photos.
        if (TextFormatUtils.notEqual(this.photos, group.photos)) {
            this.photos = group.photos;
            this.photoList = null;
            needUpdate = true;
        }

        if (this.createTime != group.createTime) {
            this.createTime = group.createTime;
            needUpdate = true;
        }

        if (this.mute != group.mute) {
            this.mute = group.mute;
            needUpdate = true;
        }

        if (this.role != group.role) {
            this.role = group.role;
            needUpdate = true;
        }

        if (!TextUtils.isEmpty(group.groupName) && TextFormatUtils.notEqual(this.groupName, group.groupName)) {
            this.groupName = group.groupName;
            needUpdate = true;
        }

        if (this.status != group.status) {
            this.status = group.status;
            needUpdate = true;
        }

        if (TextFormatUtils.notEqual(this.shareSecret, group.shareSecret)) {
            this.shareSecret = group.shareSecret;
            needUpdate = true;
        }

        if (TextFormatUtils.notEqual(this.sharePaste, group.sharePaste)) {
            this.sharePaste = group.sharePaste;
            needUpdate = true;
        }

        if (this.shareTab != group.shareTab) {
            this.shareTab = group.shareTab;
            needUpdate = true;
        }

        // True when at least one field was copied from group.
        return needUpdate;
    }

    /**
     * group must be non-null, since its getters are called without a check. Unlike
     * update(VchatGroup), empty values are copied too, so a null avatar or owner in the response
     * clears the local one. createTime, groupName and shareSecret are left as they are.
     */
    public boolean update(GroupProfileResponse group) {
        boolean notify = false;
        if (TextFormatUtils.notEqual(this.name, group.getGroupName())) {
            this.name = group.getGroupName();
            notify = true;
        }
        if (TextFormatUtils.notEqual(this.groupId, group.getGroupId())) {
            this.groupId = group.getGroupId();
            notify = true;
        }
        if (this.status != group.getStatus()) {
            this.status = group.getStatus();
            notify = true;
        }
        // shareTab takes the response's apply-join count here.
        if (this.shareTab != group.getApplyJoinCount()) {
            this.shareTab = group.getApplyJoinCount();
            notify = true;
        }
        // The level is compared through sharePaste and only that key is rewritten. Example: stored
        // null and level 0 compare equal, so nothing changes; level 2 turns null into
        // {"groupLevel":2}.
        if (group.getGroupLevel() != VchatGroup.getGroupLevelFromSharePaste(this.sharePaste)) {
            String sharePaste = VchatGroup.updateGroupLevelFromSharePaste(this.sharePaste, group.getGroupLevel());
            this.sharePaste = sharePaste;
            notify = true;
        }
        if (this.role != group.getRoleValue()) {
            this.role = group.getRoleValue();
            notify = true;
        }
        // photos changes here and photoList is dropped, so the next getPhotoList call rebuilds it.
        if (!TextUtils.equals(this.photos, group.getGroupAvatar())) {
            this.photos = group.getGroupAvatar();
            this.photoList = null;
            notify = true;
        }
        if (!TextUtils.equals(this.ownerId, group.getGroupOwnerId())) {
            this.ownerId = group.getGroupOwnerId();
            notify = true;
        }
        if (group.getDisturb() != this.mute) {
            this.mute = group.getDisturb();
            notify = true;
        }
        return notify;
    }

    /**
     * Merges the older response. A null share block empties sharePaste and shareSecret and sets
     * shareTab to 0; a null setting resets mute to 0 and groupName to empty; a null owner leaves
     * ownerId alone.
     */
    @Deprecated
    public boolean update(ChatGroupProfileResponse group) {
        boolean notify = false;
        if (TextFormatUtils.notEqual(this.name, group.name)) {
            this.name = group.name;
            notify = true;
        }
        if (TextFormatUtils.notEqual(this.groupId, group.groupid)) {
            this.groupId = group.groupid;
            notify = true;
        }
        if (this.createTime != group.createtime) {
            this.createTime = group.createtime;
            notify = true;
        }
        if (this.status != group.status) {
            this.status = group.status;
            notify = true;
        }
        if (group.share != null) {
            if (TextFormatUtils.notEqual(this.sharePaste, group.share.paste)) {
                this.sharePaste = group.share.paste;
                notify = true;
            }
            if (TextFormatUtils.notEqual(this.shareSecret, group.share.secret)) {
                this.shareSecret = group.share.secret;
                notify = true;
            }
            if (this.shareTab != group.share.share_tab) {
                this.shareTab = group.share.share_tab;
                notify = true;
            }
        } else {
            if (!TextUtils.isEmpty(this.sharePaste)) {
                this.sharePaste = "";
                notify = true;
            }
            if (!TextUtils.isEmpty(this.shareSecret)) {
                this.shareSecret = "";
                notify = true;
            }
            if (this.shareTab != 0) {
                this.shareTab = 0;
                notify = true;
            }
        }
        if (group.setting != null) {
            if (this.mute != group.setting.is_mute) {
                this.mute = group.setting.is_mute;
                notify = true;
            }
            if (TextFormatUtils.notEqual(this.groupName, group.setting.group_name)) {
                this.groupName = group.setting.group_name;
                notify = true;
            }
        } else {
            if (this.mute != 0) {
                this.mute = 0;
                notify = true;
            }
            if (!TextUtils.isEmpty(this.groupName)) {
                this.groupName = "";
                notify = true;
            }
        }
        if (this.role != group.role) {
            this.role = group.role;
            notify = true;
        }
        // Joins the list with commas to match the stored form, e.g. [a, b] gives "a,b"; the old
        // cached list is cleared and then dropped. A null or empty list sets photos to empty.
        if (group.photos != null && !group.photos.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String item : group.photos) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item);
            }
            String newPhotos = sb.toString();
            if (TextFormatUtils.notEqual(this.photos, newPhotos)) {
                this.photos = newPhotos;
                if (this.photoList != null) {
                    this.photoList.clear();
                }
                this.photoList = null;
                notify = true;
            }
        } else {
            if (!TextUtils.isEmpty(this.photos)) {
                this.photos = "";
                if (photoList != null) {
                    photoList.clear();
                }
                this.photoList = null;
            }
            notify = true;
        }
        if (group.owner != null && TextFormatUtils.notEqual(this.ownerId, group.owner.userid)) {
            this.ownerId = group.owner.userid;
            notify = true;
        }
        return notify;
    }

    /**
     * Builds a fresh entity; dbId, role and groupName are never filled, and ownerId, photos, mute
     * and the share fields keep their defaults when their source block is null. Photos are joined
     * with commas as in update.
     */
    @Deprecated
    public static VchatGroup convert(VchatGroupInfo groupInfo) {
        if (groupInfo == null)
            return null;

        VchatGroup group = new VchatGroup();
        group.setGroupId(groupInfo.groupid);
        group.setName(groupInfo.name);
        if (groupInfo.owner != null)
            group.setOwnerId(groupInfo.owner.userid);
        if (groupInfo.photos != null) {
            StringBuilder photos = new StringBuilder();
            for (String item : groupInfo.photos) {
                if (photos.length() > 0) {
                    photos.append(",");
                }
                photos.append(item);
            }
            group.setPhotos(photos.toString());
        }
        group.setCreateTime(groupInfo.createtime);
        if (groupInfo.setting != null)
            group.setMute(groupInfo.setting.is_mute);
        group.setStatus(groupInfo.status);
        if (groupInfo.share != null) {
            group.setShareSecret(groupInfo.share.secret);
            group.setSharePaste(groupInfo.share.paste);
            group.setShareTab(groupInfo.share.share_tab);
        }

        return group;
    }

    /**
     * Always creates setting, share and owner objects, so feeding the result to
     * update(ChatGroupProfileResponse) never takes its reset branches. rtn.photos is the entity's
     * own cached list, or null when photos is empty.
     */
    @Deprecated
    public static ChatGroupProfileResponse convert(VchatGroup groupInfo) {
        if (groupInfo == null)
            return null;

        ChatGroupProfileResponse rtn = new ChatGroupProfileResponse();

        rtn.groupid = groupInfo.getGroupId();
        rtn.name = groupInfo.getName();
        rtn.photos = groupInfo.getPhotoList();
        rtn.createtime = groupInfo.getCreateTime();

        rtn.status = groupInfo.getStatus();
        rtn.role = groupInfo.getRole();
        rtn.setting = new ChatGroupProfileResponse.Setting();
        rtn.setting.group_name = groupInfo.getGroupName();
        rtn.setting.is_mute = groupInfo.getMute();
        rtn.share = new ChatGroupProfileResponse.Share();
        rtn.share.paste = groupInfo.getSharePaste();
        rtn.share.secret = groupInfo.getShareSecret();
        rtn.share.share_tab = groupInfo.getShareTab();

        rtn.owner = new BaseProfileNoCompanionResponse.Profile();
        rtn.owner.userid = groupInfo.getOwnerId();
        return rtn;
    }

    /**
     * Copies only the three share fields into a new GroupShare.
     */
    @Deprecated
    public static GroupShare convertToGroupShare(VchatGroup groupInfo) {
        if (groupInfo == null)
            return null;

        GroupShare rtn = new GroupShare();
        rtn.paste = groupInfo.getSharePaste();
        rtn.secret = groupInfo.getShareSecret();
        rtn.share_tab = groupInfo.getShareTab();
        return rtn;
    }
}
