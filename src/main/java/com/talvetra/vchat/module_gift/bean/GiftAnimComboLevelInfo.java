/*
 * Combo-level effect data for ordinary gifts, mapped by Gson and passable through a Parcel. The
 * JSON keys "level2" and "level3" each hold a ComboLevelMaterial, which carries a trigger count
 * ("eventNum"), an image address and a GiftEffect. writeToParcel and the Parcel constructor must
 * handle fields in the same order, in this class and in the nested one. Adding a field means
 * putting it at the same position on both sides.
 */
package com.talvetra.vchat.module_gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 普通礼物的连击等级动效信息
 */
public class GiftAnimComboLevelInfo implements Parcelable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * level2
     */
    @SerializedName("level2")
    @Expose
    private ComboLevelMaterial comboLevel2Material;

    /**
     * level3
     */
    @SerializedName("level3")
    @Expose
    private ComboLevelMaterial comboLevel3Material;

    public ComboLevelMaterial getComboLevel2Material() {
        return comboLevel2Material;
    }

    public ComboLevelMaterial getComboLevel3Material() {
        return comboLevel3Material;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(PatchProxy.proxy(new Object[]{dest,flags},this,changeQuickRedirect,false,31163,new Class[]{Parcel.class,int.class},Void.TYPE).isSupported){
            return;
        }
        // Written as level2 then level3; the Parcel constructor reads them back in that order.
        // Null materials round-trip as null.
        dest.writeParcelable(this.comboLevel2Material, flags);
        dest.writeParcelable(this.comboLevel3Material, flags);
    }

    /**
     * No-argument constructor; fields stay null until Gson or a setter-less caller fills them.
     */
    public GiftAnimComboLevelInfo() {
    }

    public GiftAnimComboLevelInfo(Parcel in) {
        // Passing ComboLevelMaterial's class loader lets readParcelable rebuild the nested object
        // through its CREATOR.
        this.comboLevel2Material = in.readParcelable(ComboLevelMaterial.class.getClassLoader());
        this.comboLevel3Material = in.readParcelable(ComboLevelMaterial.class.getClassLoader());
    }

    /**
     * Required by the Parcelable framework to rebuild instances from a Parcel and to create typed
     * arrays.
     */
    public static final Parcelable.Creator<GiftAnimComboLevelInfo> CREATOR = new Parcelable.Creator<GiftAnimComboLevelInfo>() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public GiftAnimComboLevelInfo createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source},this,changeQuickRedirect,false,31164,new Class[]{Parcel.class},GiftAnimComboLevelInfo.class);
            if(result.isSupported){
                return (GiftAnimComboLevelInfo)result.result;
            }
            return new GiftAnimComboLevelInfo(source);
        }

        @Override
        public GiftAnimComboLevelInfo[] newArray(int size) {
            return new GiftAnimComboLevelInfo[size];
        }
    };

    /**
     * One combo level: how many sends trigger it, the image to show and the effect to play.
     */
    public static class ComboLevelMaterial implements Parcelable {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 触发该等级所需的条件，单位个
         */
        @SerializedName("eventNum")
        @Expose
        private int levelThreshold;

        /**
         * 该等级对应的图片地址
         */
        @Expose
        private String img;

        /**
         * 该等级的动效
         */
        @Expose
        private GiftEffect giftEffect;

        public int getLevelThreshold() {
            return levelThreshold;
        }

        public String getImg() {
            return img;
        }

        public GiftEffect getGiftEffect() {
            return giftEffect;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if(PatchProxy.proxy(new Object[]{dest,flags},this,changeQuickRedirect,false,31167,new Class[]{Parcel.class,int.class},Void.TYPE).isSupported){
                return;
            }
            // Order is int, string, parcelable; the Parcel constructor below must read in exactly
            // this order.
            dest.writeInt(this.levelThreshold);
            dest.writeString(this.img);
            dest.writeParcelable(this.giftEffect, flags);
        }

        public ComboLevelMaterial() {
        }

        public ComboLevelMaterial(Parcel in) {
            this.levelThreshold = in.readInt();
            this.img = in.readString();
            // GiftEffect is written with writeParcelable, so it is read back with its own class
            // loader.
            this.giftEffect = in.readParcelable(GiftEffect.class.getClassLoader());
        }

        public static final Parcelable.Creator<ComboLevelMaterial> CREATOR = new Parcelable.Creator<ComboLevelMaterial>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public ComboLevelMaterial createFromParcel(Parcel source) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{source},this,changeQuickRedirect,false,31168,new Class[]{Parcel.class},ComboLevelMaterial.class);
                if(result.isSupported){
                    return (ComboLevelMaterial)result.result;
                }
                return new ComboLevelMaterial(source);
            }

            @Override
            public ComboLevelMaterial[] newArray(int size) {
                return new ComboLevelMaterial[size];
            }
        };
    }
}
