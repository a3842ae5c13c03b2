/*
 * Holds one room entry as parsed from server JSON, including nested rooms in lists, banners, owner
 * and member profiles, labels and display colours. Most data sits in public fields. A few getters
 * derive display values from raw strings: colour strings become ARGB ints, colour lists become
 * rounded GradientDrawables, and counts become localized text. Derived ints and strings are cached
 * in private fields on first call, so later edits to the raw field are not reflected. When the
 * server omits colours, several drawable builders fall back to the room service's background or to
 * a plain white gradient.
 */
package com.talvetra.vchat.bb.common.entity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomResourceBean extends ResourceBean implements Serializable {


    /**
     * Starts as an empty list and holds nested beans of the same type, so toString prints each
     * child in full inside the parent.
     */
    public List<RoomResourceBean> lists = new ArrayList<>();

    /**
     * The JSON key banner_lists fills this field.
     */
    @SerializedName(value = "banner_lists")
    public List<RoomBannerBean> bannerLists;

    public String title;
    public String title_online;
    public String recommend_reason;
    public String ext;
    public String roomid;
    public String topic;//小房间描述
    public String type; //小房间标签
    public String tagid; //房间标签id
    public String tagIcon; //小房间标签角标链接
    public String tagIcon472;
    public String roomBgIcon483;

    /**
     * Reads the public halo field declared further down, so this accessor and direct field access
     * share one value.
     */
    public HaloBean getHalo() {
        return halo;
    }

    public void setHalo(HaloBean halo) {
        this.halo = halo;
    }

    /**
     * Filled from the JSON key redEnvelopeIcon.
     */
    @SerializedName(value = "redEnvelopeIcon")
    public String redBagIcon;

    public long createtime;
    public int permission;
    public RoomOwnerBean owner;
    public RoomOwnerBean referrerUser;
    public String reason;
    public String in_progress;
    /**
     * goto is a reserved word in Java, so the JSON key is mapped onto gotoAction instead.
     */
    @SerializedName(value = "goto")
    public String gotoAction;
    public RoomLevelBean roomLevel;
    public String background;
    public String icon;
    public String bgimg;
    public String cover;
    public List<String> fantasic;
    public String name_pic;
    public String redEnvelopeIcon472;//红包图标
    public String name;
    public String hostSex472;
    public String roomName;
    public String pkIcon;//pk 图标
    public String channel;
    public String holder;

    public String subDescTitle472;
    public String subDescription472;

    public String recommend_type;
    public int is_custom; // 是否是自定义房间
    public String viewlog;  //曝光
    public String clicklog; //点击
    public String traceid;
    public String sub_topic;
    public String sub_description;
    public String coverTitle;
    public String headBackgroundImg;

    public int member_count; //在线数

    public int is_music;//是否音乐房
    public int is_mood;//是否心情房
    public int is_ktv ;//是否KTV房
    public int companion_time;

    public List<LeftRightLabel> right_label;
    public List<LeftRightLabel> left_label;
    public List<String> bg_colours;
    public List<String> sub_description_colours;
    public List<BottomLable> bottom_label;
    public BaseProfileNoCompanionResponse.Profile user;

    public String description;
    public String aura_colour;//光环颜色
    /**
     * Caches getAuraColor's result, with -1 meaning not yet parsed. Opaque white also equals -1 as
     * an ARGB int, so a white aura is parsed again on every call.
     */
    private int auraColor = -1; // -1 表示尚未解析
    /**
     * Null until getCompanionTimeStr first runs, then reused.
     */
    private String companionTimeStr;
    /**
     * Null until getMemberCountStr first runs, then reused.
     */
    private String memberCountStr;
    public int position;
    public List<BaseProfileNoCompanionResponse.Profile> member;
    public HaloBean halo;
    public List<String> avatars;
    public List<RoomFilter> roomFilters;

    public boolean inRoom;

    public String goto2;
    public String roomMode;
    public String roomModeDesc;
    public String roomModeIcon472;

    /**
     * Filled from the JSON key reason_new, and getFriendRoomTag reads its colours.
     */
    @SerializedName(value = "reason_new")
    public BaseProfileNoCompanionResponse.CommonTagBean reasonNew;

    /**
     * A bottom label with plain colour strings and a gradient list. The background and animator
     * colours are parsed lazily and cached, but the text colour is parsed fresh on each call.
     */
    public static class BottomLable implements Serializable {

        public String animator_colour;
        public String colour;
        public String text;
        public String text_colour;

        public List<RoomBackgroundColorBean> colours;

        /**
         * Both caches use -1 as their unparsed marker, so a colour that parses to opaque white is
         * parsed again on every call.
         */
        private int animatorColor = -1;
        private int labelColor = -1;

        public int getAnimatorColor() {
            if (animatorColor == -1) {
                animatorColor = TextFormatUtils.parseColor(animator_colour);
            }
            return animatorColor;
        }

        public int getColor() {
            if (labelColor == -1) {
                labelColor = TextFormatUtils.parseColor(colour);
            }
            return labelColor;
        }

        /**
         * Not cached, so each call parses text_colour again.
         */
        public int getLabelTextColor() {
            return TextFormatUtils.parseColor(text_colour);
        }


        /**
         * Builds the label background with corners of dp converted to pixels. Only the first two
         * colours entries are used. For example, three entries give a gradient from the first
         * colour to the second, while one entry falls through to the room service background.
         */
        public GradientDrawable getServerColorDrawable(int dp) {
            GradientDrawable gradientDrawable = null;
            if (colours != null && colours.size() > 1) {

                int startColor = TextFormatUtils.parseColor(colours.get(0).value);
                int endColor = TextFormatUtils.parseColor(colours.get(1).value);
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
            } else if (ServiceManager.roomInfoService != null) {
                gradientDrawable = ServiceManager.roomInfoService.getRoomBackground();
            } else {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                        Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF")
                });
            }
            // The room service may return null, and then this method returns null with no radius
            // applied.
            if (gradientDrawable != null) {
                gradientDrawable.setCornerRadius(DensityUtil.dpToPx(dp));
            }
            return gradientDrawable;
        }

        /**
         * Uses a 10 dp corner radius.
         */
        public GradientDrawable getServerColorDrawable() {
            return getServerColorDrawable(10);
        }
    }

    /**
     * A side label whose drawable builder never returns null: when the room service gives no
     * drawable it uses a white gradient.
     */
    public static class LeftRightLabel implements Serializable {
        public String colour;
        public String text;
        public String text_colour;
        public String animator_colour;
        public String label_icon;

        public List<RoomBackgroundColorBean> colours;

        private int animatorColor = -1;
        private int labelColor = -1;

        public int getLabelTextColor() {
            return TextFormatUtils.parseColor(text_colour);
        }

        public GradientDrawable getServerColorDrawable(int dp) {
            return getServerColorDrawable(dp, GradientDrawable.Orientation.TL_BR);
        }

        /**
         * Takes the same steps as BottomLable's builder but uses the caller's gradient
         * orientation. A null result from the room service is replaced by a white gradient in that
         * same orientation.
         */
        public GradientDrawable getServerColorDrawable(int dp, GradientDrawable.Orientation orientation) {
            GradientDrawable gradientDrawable = null;
            if (colours != null && colours.size() > 1) {
                int startColor = TextFormatUtils.parseColor(colours.get(0).value);
                int endColor = TextFormatUtils.parseColor(colours.get(1).value);
                gradientDrawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
            } else if (ServiceManager.roomInfoService != null) {
                gradientDrawable = ServiceManager.roomInfoService.getRoomBackground();
            }
            if (gradientDrawable == null) {
                gradientDrawable = new GradientDrawable(orientation, new int[]{
                        Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF")
                });
            }
            // Safe to apply without a null check because every branch above leaves a drawable.
            gradientDrawable.setCornerRadius(DensityUtil.dpToPx(dp));
            return gradientDrawable;
        }

        /**
         * Returns 0, which is transparent as an ARGB int, unless at least two colours exist.
         * endColor follows the same rule for the second entry.
         */
        public int startColor() {
            if (colours != null && colours.size() > 1) {
                return TextFormatUtils.parseColor(colours.get(0).value);
            } else {
                return 0;
            }
        }

        public int endColor() {
            if (colours != null && colours.size() > 1) {
                return TextFormatUtils.parseColor(colours.get(1).value);
            } else {
                return 0;
            }
        }

        public GradientDrawable getServerColorDrawable() {
            return getServerColorDrawable(10);
        }

        public int getAnimatorColor() {
            if (animatorColor == -1) {
                animatorColor = TextFormatUtils.parseColor(animator_colour);
            }
            return animatorColor;
        }

        public int getColor() {
            if (labelColor == -1) {
                labelColor = TextFormatUtils.parseColor(colour);
            }
            return labelColor;
        }
    }

    /**
     * One selectable filter. filterSelected starts false.
     */
    public static class RoomFilter implements Serializable {
        public String filterId;
        public String filterName;
        public boolean filterSelected = false;
    }

    /**
     * A banner image together with the action it opens; the JSON key goto fills gotoAction.
     */
    public static class RoomBannerBean implements Serializable {
        public String icon;
        @SerializedName(value = "goto")
        public String gotoAction;
    }

    /**
     * Prints most fields, including the private caches, so the output differs before and after the
     * lazy getters run. The *472 and *483 icon fields, pkIcon and hostSex472 are left out.
     */
    @Override
    public String toString() {
        return "RoomResourceBean{" +
                "lists=" + lists +
                ", bannerLists=" + bannerLists +
                ", title='" + title + '\'' +
                ", title_online='" + title_online + '\'' +
                ", recommend_reason='" + recommend_reason + '\'' +
                ", ext='" + ext + '\'' +
                ", roomid='" + roomid + '\'' +
                ", topic='" + topic + '\'' +
                ", type='" + type + '\'' +
                ", tagid='" + tagid + '\'' +
                ", tagIcon='" + tagIcon + '\'' +
                ", redBagIcon='" + redBagIcon + '\'' +
                ", createtime=" + createtime +
                ", permission=" + permission +
                ", owner=" + owner +
                ", referrerUser=" + referrerUser +
                ", reason='" + reason + '\'' +
                ", in_progress='" + in_progress + '\'' +
                ", gotoAction='" + gotoAction + '\'' +
                ", roomLevel=" + roomLevel +
                ", background='" + background + '\'' +
                ", icon='" + icon + '\'' +
                ", bgimg='" + bgimg + '\'' +
                ", cover='" + cover + '\'' +
                ", fantasic=" + fantasic +
                ", name_pic='" + name_pic + '\'' +
                ", name='" + name + '\'' +
                ", roomName='" + roomName + '\'' +
                ", channel='" + channel + '\'' +
                ", holder='" + holder + '\'' +
                ", recommend_type='" + recommend_type + '\'' +
                ", is_custom=" + is_custom +
                ", viewlog='" + viewlog + '\'' +
                ", clicklog='" + clicklog + '\'' +
                ", traceid='" + traceid + '\'' +
                ", sub_topic='" + sub_topic + '\'' +
                ", sub_description='" + sub_description + '\'' +
                ", coverTitle='" + coverTitle + '\'' +
                ", headBackgroundImg='" + headBackgroundImg + '\'' +
                ", member_count=" + member_count +
                ", is_music=" + is_music +
                ", is_mood=" + is_mood +
                ", is_ktv=" + is_ktv +
                ", companion_time=" + companion_time +
                ", right_label=" + right_label +
                ", left_label=" + left_label +
                ", bg_colours=" + bg_colours +
                ", sub_description_colours=" + sub_description_colours +
                ", bottom_label=" + bottom_label +
                ", user=" + user +
                ", description='" + description + '\'' +
                ", aura_colour='" + aura_colour + '\'' +
                ", auraColor=" + auraColor +
                ", companionTimeStr='" + companionTimeStr + '\'' +
                ", memberCountStr='" + memberCountStr + '\'' +
                ", position=" + position +
                ", member=" + member +
                ", halo=" + halo +
                ", avatars=" + avatars +
                ", roomFilters=" + roomFilters +
                ", inRoom=" + inRoom +
                ", goto2='" + goto2 + '\'' +
                ", roomMode='" + roomMode + '\'' +
                ", roomModeDesc='" + roomModeDesc + '\'' +
                ", reasonNew=" + reasonNew +
                '}';
    }

    /**
     * Parses aura_colour once and caches it, using the same -1 marker as the label classes.
     */
    public int getAuraColor() {
        if (auraColor == -1) {
            auraColor = TextFormatUtils.parseColor(aura_colour);
        }
        return auraColor;
    }

    /**
     * Builds a gradient from the first two reasonNew colours, passing each entry's point and value
     * as a pair to TextFormatUtils.createGradientDrawable. The corner radius is dp converted to
     * pixels.
     */
    public GradientDrawable getFriendRoomTag(int dp) {
        GradientDrawable gradientDrawable = null;
        if (reasonNew != null && reasonNew.colours != null && reasonNew.colours.size() > 1) {
            gradientDrawable = TextFormatUtils.createGradientDrawable(new Pair<>(reasonNew.colours.get(0).point, reasonNew.colours.get(0).value),
                    new Pair<>(reasonNew.colours.get(1).point, reasonNew.colours.get(1).value));
        }

        // Used when reasonNew, its colours or a second entry is missing, or when the helper
        // returns null, so this method never returns null.
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                    TextFormatUtils.parseColor("243,244,245"), TextFormatUtils.parseColor("127,219,254")
            });
        }
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(dp));
        return gradientDrawable;
    }

    /**
     * Builds the card background from bg_colours using the same fallback order as LeftRightLabel:
     * two or more colours, then the room service drawable, then white. It never returns null.
     */
    public GradientDrawable getBgServerColorDrawable(int dp) {
        GradientDrawable gradientDrawable = null;
        if (bg_colours != null && bg_colours.size() > 1) {
            int startColor = TextFormatUtils.parseColor(bg_colours.get(0));
            int endColor = TextFormatUtils.parseColor(bg_colours.get(1));
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        } else if (ServiceManager.roomInfoService != null) {
            gradientDrawable = ServiceManager.roomInfoService.getRoomBackground();
        }
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                    Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF")
            });
        }
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(dp));
        return gradientDrawable;
    }

    /**
     * Returns null when sub_description_colours has fewer than two entries, because no service or
     * white fallback applies here. Callers must handle null.
     */
    public GradientDrawable getRoomTagServerColorDrawable(int dp) {
        GradientDrawable gradientDrawable = null;
        if (sub_description_colours != null && sub_description_colours.size() > 1) {
            int startColor = TextFormatUtils.parseColor(sub_description_colours.get(0));
            int endColor = TextFormatUtils.parseColor(sub_description_colours.get(1));
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }
        if (gradientDrawable != null) {
            gradientDrawable.setCornerRadius(DensityUtil.dpToPx(dp));
        }
        return gradientDrawable;
    }

    /**
     * Formats companion_time into the localized string once and caches it, so later changes to
     * companion_time do not show. AppEnvironment.context must be set before the first call.
     */
    public String getCompanionTimeStr() {
        if (companionTimeStr == null) {
            companionTimeStr = String.format(AppEnvironment.context.getResources().getString(R.string.bbc_room_item_companion_time), companion_time);
        }
        return companionTimeStr;
    }

    /**
     * Same caching rule as getCompanionTimeStr, applied to member_count.
     */
    public String getMemberCountStr() {
        if (memberCountStr == null) {
            memberCountStr = String.format(AppEnvironment.context.getResources().getString(R.string.bbc_room_member_count_text), member_count);
        }
        return memberCountStr;
    }

    /**
     * Wraps a single halo colour string, which is kept unparsed.
     */
    public static class HaloBean implements Serializable {
        public String halo_colour;

        public void setHalo_colour(String halo_colour) {
            this.halo_colour = halo_colour;
        }

        public String getHalo_colour() {
            return halo_colour;
        }
    }

}
