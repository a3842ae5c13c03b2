/*
 * Plain data holder for a user's level, icon and display settings, filled and written by Gson
 * through its fields and read or changed through getters and setters. Many fields use
 * @SerializedName because the JSON keys use snake_case, and one key, goto, is a reserved word in
 * Java. The getters and setters check nothing. Absent keys leave strings and lists null and ints
 * 0, so callers must handle null and cannot tell a missing number from a real zero.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class UserRightEntity implements Serializable {

    /**
     * Has no annotation, so it binds the JSON key level as is. The same holds for the five string
     * fields below it and for amount.
     */
    private String level;

    /**
     * Binds the key levelIcon as written. The snake_case key level_icon goes to profileLevelIcon
     * instead, so renaming either field changes which icon is filled.
     */
    private String levelIcon;

    private String name;

    /**
     * 勋章
     */
    private String medal;

    private String seat;

    private String userId;

    /**
     * Bound by its own name; stays 0 if the key is absent.
     */
    private int amount;

    @SerializedName("upgrade_coin_num")
    private int upgradeCoinNum;

    @SerializedName("next_coin_num")
    private int nextCoinNum;

    @SerializedName("mic_level")
    private String micLevel;

    @SerializedName("mic_icon")
    private String micIcon;

    /**
     * A list of border entries, not a single string like the other in-room fields. It is null when
     * the key is absent, so check before iterating.
     */
    @SerializedName("inroom_msg_border")
    private List<InRoomMsgBorderInfo> inRoomMsgBorder;

    @SerializedName("inroom_msg_icon")
    private String inRoomMsgIcon;

    @SerializedName("inroom_scroll_border")
    private String inRoomScrollBorder;

    @SerializedName("inroom_scroll_icon")
    private String inRoomScrollIcon;

    @SerializedName("inroom_user_level_icon")
    private String inRoomUserLevelIcon;

    /**
     * The key level_0_icon fills this field; the Java name and the JSON key differ completely.
     */
    @SerializedName("level_0_icon")
    private String inRoomUserNoLevelIcon;

    @SerializedName("profile_card")
    private String profileCard;

    @SerializedName("profile_card_goto")
    private String profileCardGoto;

    /**
     * Left 0 when the key is missing; the code gives no meaning to other values.
     */
    @SerializedName("rank_hide")
    private int rankHide;

    @SerializedName("public_msg_bubble")
    private int publicMsgBubble;

    @SerializedName("im_icon")
    private String imTopRightIcon;

    /**
     * Java cannot name a field goto, so the key is mapped here.
     */
    @SerializedName("goto")
    private String gotoAction;

    /**
     * A nested object, parsed by Gson into ImRoomMessageBubble; it is null if absent.
     */
    @SerializedName("im_bubble_info")
    private ImRoomMessageBubble imBubbleInfo;

    /**
     * Filled from key level_icon, not from levelIcon.
     */
    @SerializedName("level_icon")
    private String profileLevelIcon;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getUpgradeCoinNum() {
        return upgradeCoinNum;
    }

    public void setUpgradeCoinNum(int upgradeCoinNum) {
        this.upgradeCoinNum = upgradeCoinNum;
    }

    public int getNextCoinNum() {
        return nextCoinNum;
    }

    public void setNextCoinNum(int nextCoinNum) {
        this.nextCoinNum = nextCoinNum;
    }

    public String getMicLevel() {
        return micLevel;
    }

    public void setMicLevel(String micLevel) {
        this.micLevel = micLevel;
    }

    public String getMicIcon() {
        return micIcon;
    }

    public void setMicIcon(String micIcon) {
        this.micIcon = micIcon;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this entity.
     */
    public List<InRoomMsgBorderInfo> getInRoomMsgBorder() {
        return inRoomMsgBorder;
    }

    public void setInRoomMsgBorder(List<InRoomMsgBorderInfo> inRoomMsgBorder) {
        this.inRoomMsgBorder = inRoomMsgBorder;
    }

    public String getInRoomMsgIcon() {
        return inRoomMsgIcon;
    }

    public void setInRoomMsgIcon(String inRoomMsgIcon) {
        this.inRoomMsgIcon = inRoomMsgIcon;
    }

    public String getInRoomScrollBorder() {
        return inRoomScrollBorder;
    }

    public void setInRoomScrollBorder(String inRoomScrollBorder) {
        this.inRoomScrollBorder = inRoomScrollBorder;
    }

    public String getInRoomScrollIcon() {
        return inRoomScrollIcon;
    }

    public void setInRoomScrollIcon(String inRoomScrollIcon) {
        this.inRoomScrollIcon = inRoomScrollIcon;
    }

    public String getInRoomUserLevelIcon() {
        return inRoomUserLevelIcon;
    }

    public void setInRoomUserLevelIcon(String inRoomUserLevelIcon) {
        this.inRoomUserLevelIcon = inRoomUserLevelIcon;
    }

    public String getProfileLevelIcon() {
        return profileLevelIcon;
    }

    public void setProfileLevelIcon(String profileLevelIcon) {
        this.profileLevelIcon = profileLevelIcon;
    }

    public String getInRoomUserNoLevelIcon() {
        return inRoomUserNoLevelIcon;
    }

    public void setInRoomUserNoLevelIcon(String inRoomUserNoLevelIcon) {
        this.inRoomUserNoLevelIcon = inRoomUserNoLevelIcon;
    }

    public String getProfileCard() {
        return profileCard;
    }

    public void setProfileCard(String profileCard) {
        this.profileCard = profileCard;
    }

    public String getProfileCardGoto() {
        return profileCardGoto;
    }

    public void setProfileCardGoto(String profileCardGoto) {
        this.profileCardGoto = profileCardGoto;
    }

    public int getRankHide() {
        return rankHide;
    }

    public void setRankHide(int rankHide) {
        this.rankHide = rankHide;
    }

    public int getPublicMsgBubble() {
        return publicMsgBubble;
    }

    public void setPublicMsgBubble(int publicMsgBubble) {
        this.publicMsgBubble = publicMsgBubble;
    }

    public String getImTopRightIcon() {
        return imTopRightIcon;
    }

    public void setImTopRightIcon(String imTopRightIcon) {
        this.imTopRightIcon = imTopRightIcon;
    }

    public String getGotoAction() {
        return gotoAction;
    }

    public void setGotoAction(String gotoAction) {
        this.gotoAction = gotoAction;
    }

    public ImRoomMessageBubble getImBubbleInfo() {
        return imBubbleInfo;
    }

    public void setImBubbleInfo(ImRoomMessageBubble imBubbleInfo) {
        this.imBubbleInfo = imBubbleInfo;
    }
}
