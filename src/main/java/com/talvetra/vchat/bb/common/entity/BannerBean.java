/*
 * Holds one banner's data, with fields Gson can fill from JSON and setters for banners built in
 * code. Its kind comes from flags, the type code, or an attached response object; a nested extra
 * object carries two avatar images and a hint color.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.app.common.api.response.RoomPartyPassportInfoResponse;
import com.talvetra.vchat.app.common.api.response.WelcomeEnterResponse;

public class BannerBean {
    private BannerExtraBean extra;

    private boolean isWebViewBanner;

    private boolean isRoomPartyPassportBanner;

    private boolean isRoomPartyPassportTaskBanner;

    /**
     * Attaching this changes no is...() result; the passport flags are set on their own.
     */
    private RoomPartyPassportInfoResponse roomPartyPassportInfoResponse;

    private WelcomeEnterResponse welcomeEnterResponse;

    public void setExtra(BannerExtraBean extra) {
        this.extra = extra;
    }

    public BannerExtraBean getExtra() {
        return extra;
    }

    /**
     * goto is a reserved Java keyword, so Gson maps the JSON key "goto" onto gotoStr.
     */
    @SerializedName("goto")
    private String gotoStr;

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Stays 0 until set, and Gson fills it only when the JSON has an iconResourceId key.
     */
    private int iconResourceId;

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public String getGotoStr() {
        return gotoStr;
    }

    public void setGotoStr(String gotoStr) {
        this.gotoStr = gotoStr;
    }

    public boolean isRoomPartyPassportBanner() {
        return isRoomPartyPassportBanner;
    }

    /**
     * True only when type is 1; for example, type 0 or 2 gives false.
     */
    public boolean isWebViewBanner() {
        return this.type==1;
    }

    /**
     * Derived, not stored: true exactly while a WelcomeEnterResponse is attached, so
     * setWelcomeEnterResponse(null) turns it off.
     */
    public boolean isWelcomeEnterBanner() {
        return welcomeEnterResponse != null;
    }

    public WelcomeEnterResponse getWelcomeEnterResponse() {
        return welcomeEnterResponse;
    }

    public void setWelcomeEnterResponse(WelcomeEnterResponse welcomeEnterResponse) {
        this.welcomeEnterResponse = welcomeEnterResponse;
    }

    private String url;
    /**
     * Read by isWebViewBanner(); left unset it stays 0, which is not a web view banner.
     */
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebViewBanner(boolean webViewBanner) {
        isWebViewBanner = webViewBanner;
    }

    public void setRoomPartyPassportBanner(boolean roomPartyPassportBanner) {
        isRoomPartyPassportBanner = roomPartyPassportBanner;
    }

    public boolean isRoomPartyPassportTaskBanner() {
        return isRoomPartyPassportTaskBanner;
    }

    public void setRoomPartyPassportTaskBanner(boolean roomPartyPassportTaskBanner) {
        isRoomPartyPassportTaskBanner = roomPartyPassportTaskBanner;
    }

    public RoomPartyPassportInfoResponse getRoomPartyPassportInfoResponse() {
        return roomPartyPassportInfoResponse;
    }

    public void setRoomPartyPassportInfoResponse(RoomPartyPassportInfoResponse roomPartyPassportInfoResponse) {
        this.roomPartyPassportInfoResponse = roomPartyPassportInfoResponse;
    }

    /**
     * JSON extra without a twoavatar key leaves getTwoavatar() null.
     */
    public static class BannerExtraBean {
        private TwoAvatarBean twoavatar;

        public void setTwoavatar(TwoAvatarBean twoavatar) {
            this.twoavatar = twoavatar;
        }

        public TwoAvatarBean getTwoavatar() {
            return twoavatar;
        }
    }

    /**
     * No field has SerializedName, so Gson matches JSON keys by field name, underscores included;
     * renaming a field stops it being parsed.
     */
    public static class TwoAvatarBean {
        /**
         * avatar_color : string
         * avatar_left : string
         * avatar_right : string
         */
        //中间提示色值
        private String avatar_color;
        //左头像
        private String avatar_left;
        //右头像
        private String avatar_right;

        public void setAvatar_color(String avatar_color) {
            this.avatar_color = avatar_color;
        }

        public String getAvatar_color() {
            return avatar_color;
        }

        public void setAvatar_left(String avatar_left) {
            this.avatar_left = avatar_left;
        }

        public String getAvatar_left() {
            return avatar_left;
        }

        public void setAvatar_right(String avatar_right) {
            this.avatar_right = avatar_right;
        }

        public String getAvatar_right() {
            return avatar_right;
        }
    }
}
