/*
 * Holds one gift-effect record in two forms: raw JSON strings for the gift, user and cp_effect,
 * and objects parsed from those strings. The full constructor and the plain setters store only the
 * strings. setGift_json, setUser_json and setCp_effect also parse through GsonUtils into gift,
 * user and cp_effect. setUser_json also copies the parsed user's id into userid. Callers that need
 * the parsed objects must go through those three setters.
 */
package com.talvetra.vchat.module_im.entity;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.roomlink.room.entity.LuckGiftInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class GiftEffectsEntity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A boxed Long, so a record that has not been stored yet can carry null.
     */
    public Long dbId;

    public int extInt1;
    public int extInt2;
    public String extString1;
    public String extString2;
    public boolean extBoolean1;
    public boolean extBoolean2;
    public String extJson;
    /**
     * These raw JSON strings are the source for the gift, user and cp_effect objects, which only
     * the parsing setters keep in step.
     */
    public String gift_json;
    public String cp_effect_json;
    public String user_json;

    public String userid;
    public String desc;
    public String present;
    public String categroy;
    public int nums;
    public String comboid;

    public RoomMessage.Gift gift;
    public RoomMessage.User user;
    public RoomMessage.CpEffect cp_effect;
    public LuckGiftInfo luckGiftInfo;

    public List<RoomMessage.SvgaDynamicEffect> afterGiftEffects;

    public GiftEffectsEntity() {
    }

    /**
     * Gson fills this field from the JSON key box_effect; no setter here sets it.
     */
    @SerializedName(value = "box_effect")
    public RoomMessage.GiftEffect boxEffect;

    /**
     * The gift and cp_effect parameters go into gift_json and cp_effect_json unparsed. The gift,
     * user and cp_effect objects stay null until a parsing setter runs.
     */
    public GiftEffectsEntity(Long dbId, int extInt1, int extInt2, String extString1, String extString2, boolean extBoolean1, boolean extBoolean2, String extJson, String gift, String cp_effect, String user_json, String userid, String desc, String present, String categroy, int nums, String comboid) {
        this.dbId = dbId;
        this.extInt1 = extInt1;
        this.extInt2 = extInt2;
        this.extString1 = extString1;
        this.extString2 = extString2;
        this.extBoolean1 = extBoolean1;
        this.extBoolean2 = extBoolean2;
        this.extJson = extJson;
        this.gift_json = gift;
        this.cp_effect_json = cp_effect;
        this.user_json = user_json;
        this.userid = userid;
        this.desc = desc;
        this.present = present;
        this.categroy = categroy;
        this.nums = nums;
        this.comboid = comboid;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    ////////////extInt字段
    public int getExtInt1() {
        return extInt1;
    }

    public void setExtInt1(int extInt1) {
        this.extInt1 = extInt1;
    }

    public int getExtInt2() {
        return extInt2;
    }

    public void setExtInt2(int extInt2) {
        this.extInt2 = extInt2;
    }

    ////////////extString字段
    public String getExtString1() {
        return extString1;
    }

    public void setExtString1(String extString1) {
        this.extString1 = extString1;
    }

    public String getExtString2() {
        return extString2;
    }

    public void setExtString2(String extString2) {
        this.extString2 = extString2;
    }

    //////extBoolean字段
    public boolean isExtBoolean1() {
        return extBoolean1;
    }

    public void setExtBoolean1(boolean extBoolean1) {
        this.extBoolean1 = extBoolean1;
    }

    public boolean isExtBoolean2() {
        return extBoolean2;
    }

    public void setExtBoolean2(boolean extBoolean2) {
        this.extBoolean2 = extBoolean2;
    }

    //////////extJson字段
    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    /**
     * Returns the same value as isExtBoolean1; both getter forms exist side by side.
     */
    public boolean getExtBoolean1() {
        return extBoolean1;
    }

    public boolean getExtBoolean2() {
        return extBoolean2;
    }

    /**
     * Returns the raw JSON string, not the parsed Gift. setGift changes only the string and leaves
     * gift as it was.
     */
    public String getGift() {
        return gift_json;
    }

    public void setGift(String gift) {
        this.gift_json = gift;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getCategroy() {
        return categroy;
    }

    public void setCategroy(String categroy) {
        this.categroy = categroy;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getCp_effect() {
        return cp_effect_json;
    }

    /**
     * Stores the string, then replaces cp_effect with whatever GsonUtils.fromJson returns for it.
     */
    public void setCp_effect(String cp_effect) {
        if (PatchProxy.proxy(new Object[]{cp_effect}, this, changeQuickRedirect,false,34854, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.cp_effect_json = cp_effect;
        this.cp_effect = GsonUtils.fromJson(cp_effect, RoomMessage.CpEffect.class);
    }

    public String getGift_json() {
        return gift_json;
    }

    public void setGift_json(String gift_json) {
        if (PatchProxy.proxy(new Object[]{gift_json}, this, changeQuickRedirect,false,34855, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.gift_json = gift_json;
        // gift is replaced on every call, so it always follows the most recent string passed here.
        gift = GsonUtils.fromJson(gift_json, RoomMessage.Gift.class);
    }

    public String getUser_json() {
        return user_json;
    }

    public void setUser_json(String user_json) {
        if (PatchProxy.proxy(new Object[]{user_json}, this, changeQuickRedirect,false,34856, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.user_json = user_json;
        user = GsonUtils.fromJson(user_json, RoomMessage.User.class);
        // userid is overwritten only when parsing yields a user; otherwise the earlier userid is
        // kept.
        if (user != null) {
            userid = user.userid;
        }
    }

    public String getCp_effect_json() {
        return cp_effect_json;
    }

    /**
     * Unlike setCp_effect, this setter changes only the string; cp_effect keeps its old parsed
     * value.
     */
    public void setCp_effect_json(String cp_effect_json) {
        this.cp_effect_json = cp_effect_json;
    }

    public String getComboid() {
        return comboid;
    }

    public void setComboid(String comboid) {
        this.comboid = comboid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
