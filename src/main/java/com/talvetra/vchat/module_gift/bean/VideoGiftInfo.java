/*
 * Holds one gift as it arrives in JSON and as it is passed between Android components by Parcel:
 * identity, display name and image, price, animation level, combo repeat data, an optional effect
 * and combo-level info. getGiftPlayType and isVideoGift both test the embedded effect's
 * resourceType. When that test does not apply, getGiftPlayType falls back to the animation level.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * Nested Parcelables are read with their own class loaders.
 */
package com.talvetra.vchat.module_gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoGiftInfo implements Parcelable {
    @Expose
    private String id;

    @Expose
    private String name;

    @Expose
    private String img;

    @Expose
    private String price; // 礼物价格

    @Expose
    private int level;//礼物动画等级

    @Expose
    @SerializedName("repeatTimes")
    private int repeatTimes;

    @Expose
    @SerializedName("repeatId")
    private String repeatId;

    /**
     * Null when the JSON has no gift_effect; play type then depends on level alone.
     */
    @Expose
    @SerializedName("gift_effect")
    private GiftEffect giftEffect;

    @Expose
    @SerializedName("gift_num")
    private int giftNum;//礼物数量

    /**
     * Filled from the effect_level key; there is no setter, so only JSON or a Parcel sets it.
     */
    @Expose
    @SerializedName("effect_level")
    private int comboLevel;// 礼物连击等级

    @Expose
    @SerializedName("repeat_effect")
    private GiftAnimComboLevelInfo comboLevelInfo;

    /**
     * A nonzero effect type gives 4, whatever the level. Otherwise levels 1 to 4 map to 0 to 3,
     * and any other level gives 0. For example, level 3 gives 2, and level 0 gives 0 through the
     * default case.
     */
    public int getGiftPlayType() {
        if (giftEffect != null){
            int type = giftEffect.getResourceType();
            if (type != 0){
                return 4;
            }
        }
        // 等级从 1 开始，映射为播放类型 0-3
        switch (level - 1) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // Never returns null: an unset name comes back as an empty string.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public String getRepeatId() {
        return repeatId;
    }

    public void setRepeatId(String repeatId) {
        this.repeatId = repeatId;
    }

    public GiftEffect getGiftEffect() {
        return giftEffect;
    }

    public void setGiftEffect(GiftEffect giftEffect) {
        this.giftEffect = giftEffect;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getComboLevel() {
        return comboLevel;
    }

    public GiftAnimComboLevelInfo getComboLevelInfo() {
        return comboLevelInfo;
    }

    /**
     * True exactly when getGiftPlayType takes its effect branch and returns 4.
     */
    public boolean isVideoGift() {
        return getGiftEffect() != null && getGiftEffect().getResourceType() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eleven fields; the Parcel constructor reads them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.img);
        dest.writeString(this.price);
        dest.writeInt(this.level);
        dest.writeInt(this.repeatTimes);
        dest.writeString(this.repeatId);
        // writeParcelable also accepts null, so a missing effect survives the round trip as null.
        dest.writeParcelable(this.giftEffect, flags);
        dest.writeInt(this.giftNum);
        dest.writeInt(this.comboLevel);
        dest.writeParcelable(this.comboLevelInfo, flags);
    }

    public VideoGiftInfo() {
    }

    /**
     * Order must match writeToParcel, or every later field is read from the wrong slot.
     */
    public VideoGiftInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.img = in.readString();
        this.price = in.readString();
        this.level = in.readInt();
        this.repeatTimes = in.readInt();
        this.repeatId = in.readString();
        // The class loader lets the Parcel find the concrete class it recorded for the nested
        // effect.
        this.giftEffect = in.readParcelable(GiftEffect.class.getClassLoader());
        this.giftNum = in.readInt();
        this.comboLevel = in.readInt();
        this.comboLevelInfo = in.readParcelable(GiftAnimComboLevelInfo.class.getClassLoader());
    }

    /**
     * Delegates to the Parcel constructor, so reading logic lives in one place.
     */
    public static final Creator<VideoGiftInfo> CREATOR = new Creator<VideoGiftInfo>() {
        @Override
        public VideoGiftInfo createFromParcel(Parcel source) {
            return new VideoGiftInfo(source);
        }

        @Override
        public VideoGiftInfo[] newArray(int size) {
            return new VideoGiftInfo[size];
        }
    };
}
