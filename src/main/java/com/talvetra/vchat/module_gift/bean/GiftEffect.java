/*
 * Describes one gift effect resource by id, numeric type and URL. Gson fills it from JSON through
 * the annotated keys. It travels between Android components as a Parcelable, and it is also
 * Serializable. toJson rebuilds the same three keys. Parcel writing and reading use a fixed order
 * of string, int, string. VideoGiftInfo embeds it and treats a nonzero resourceType as a video
 * gift.
 */
package com.talvetra.vchat.module_gift.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftEffect implements Parcelable, Serializable {
    @SerializedName("resourceId")
    @Expose
    private String resourceId;

    @SerializedName("resourceType")
    @Expose
    private int resourceType;

    @SerializedName("resourceUrl")
    @Expose
    private String resourceUrl;

    /**
     * Used by CREATOR, which fills the empty instance through readFromParcel.
     */
    public GiftEffect() {

    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes string, int, string; readFromParcel must read in the same order, or values land in
     * the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resourceId);
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourceUrl);
    }

    /**
     * Public so CREATOR can fill a fresh instance; it reads exactly what writeToParcel wrote, in
     * the same order.
     */
    public void readFromParcel(Parcel input) {
        this.resourceId = input.readString();
        this.resourceType = input.readInt();
        this.resourceUrl = input.readString();
    }

    /**
     * True when either the id or the URL is null or empty; the type is not checked, so type 0 with
     * both strings set counts as valid.
     */
    public boolean isNotValid(){
        return TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceUrl);
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<GiftEffect> CREATOR = new Parcelable.Creator<GiftEffect>() {
        @Override
        public GiftEffect createFromParcel(Parcel source) {
            GiftEffect effect = new GiftEffect();
            effect.readFromParcel(source);
            return effect;
        }

        @Override
        public GiftEffect[] newArray(int size) {
            return new GiftEffect[size];
        }
    };

    /**
     * putOpt skips null values, so an unset id or URL leaves its key out; resourceType is always
     * present. A JSONException is logged and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("resourceId", resourceId);
            jsonObject.putOpt("resourceType", resourceType);
            jsonObject.putOpt("resourceUrl", resourceUrl);
        } catch (JSONException e) {
            MDLog.printErrStackTrace("Message", e);
        }
        return jsonObject;
    }


    @Override
    public String toString() {
        return "GiftEffect{" +
                "resourceId='" + resourceId + '\'' +
                ", resourceType=" + resourceType +
                ", resourceUrl='" + resourceUrl + '\'' +
                '}';
    }
}
