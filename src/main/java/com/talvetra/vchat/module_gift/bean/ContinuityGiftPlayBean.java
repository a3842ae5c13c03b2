/*
 * Carries one gift animation through the continuous-gift display: the sender and gift, the streak
 * key, how many times the gift was repeated, and the images, effect and texts to show. Many
 * setters return this so that calls can be chained. setRepeatTimes recomputes comboLevel from the
 * thresholds in comboLevelInfo. getLevelImage, getLevelIcon, getComboGiftEffect, getComboColor and
 * getGiftNumThreshold then choose their values by that level and fall back to the default value
 * for any other level. isSameRepeat compares two beans to decide whether the second one extends
 * the first one's streak instead of starting a new one.
 */
package com.talvetra.vchat.module_gift.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_gift.R;
import com.talvetra.vchat.roomlink.room.entity.LuckGiftInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class ContinuityGiftPlayBean {
    /**
     * Robust hot-patch hook shared by all instances: each method that begins with PatchProxy.proxy
     * returns the patch's result when isSupported is set and then skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 动画类型
     */
    private int animType;

    /**
     * 连送数
     */
    private int repeatTimes;
    /**
     * Compared by isSameRepeat together with repeatId; TextUtils.equals treats two null ids as
     * equal here.
     */
    private String momoId;
    private String giftId;
    /**
     * Streak key: isSameRepeat returns false when either bean's repeatId is null, so a bean
     * without one never joins a streak.
     */
    private String repeatId;
    /**
     * Base effect that getComboGiftEffect returns when the current level has no effect of its own.
     * canContinue reads this raw field, not the level effect, and a non-null value on bean2 ends
     * the streak.
     */
    private GiftEffect giftEffect;
    private String senderName;
    private CharSequence title;
    private String subtitle;
    private String extraId;
    private String groupId;
    /**
     * Read only by canContinue: when bean2 has an extraCount of exactly 3, it never continues a
     * streak.
     */
    private int extraCount;
    private Drawable icon;
    private String imageUrl;
    private int totalCount;
    private String giftName;
    private String label;
    private String hint;
    private boolean visible;
    private boolean cpGift;
    private boolean continuable;
    /**
     * Fallback for getLevelImage when the material for the current level has no image.
     */
    private String baseImage;
    /**
     * Holds 1 to 3 when refreshComboLevel derives it, and 0 until then unless setComboLevel sets
     * it; the level getters treat any value other than 2 or 3 as level one.
     */
    private int comboLevel;
    private boolean ready;
    private boolean playing;

    /**
     * Public field that getPlayOrder and setPlayOrder also expose; nothing in this class reads it.
     */
    public int playOrder;

    /**
     * True only when repeatTimes exactly equalled the level-2 threshold at the last refresh;
     * getGiftNumThreshold checks this before it looks at comboLevel.
     */
    private boolean level2Reached;
    private boolean level3Reached;

    private List<Pair<String, String>> extraPairs;
    private GiftAnimComboLevelInfo comboLevelInfo;

    private LuckGiftInfo luckGiftInfo;

    /**
     * One slot per level: index 0 for level one and any other value, index 1 for level 2 and index
     * 2 for level 3.
     */
    private Drawable[] levelIcons = new Drawable[3];
    public List<RoomMessage.SvgaDynamicEffect> svgaEffects;


    public String getRepeatId() {
        return repeatId;
    }

    public ContinuityGiftPlayBean setRepeatId(String repeatId) {
        this.repeatId = repeatId;
        return this;
    }

    public LuckGiftInfo getLuckGiftInfo() {
        return luckGiftInfo;
    }

    public void setLuckGiftInfo(LuckGiftInfo luckGiftInfo) {
        this.luckGiftInfo = luckGiftInfo;
    }

    public String getSenderName() {
        return senderName;
    }

    public ContinuityGiftPlayBean setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public ContinuityGiftPlayBean setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    public ContinuityGiftPlayBean setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ContinuityGiftPlayBean setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public ContinuityGiftPlayBean setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public boolean isCpGift() {
        return cpGift;
    }

    public void setCpGift(boolean cpGift) {
        this.cpGift = cpGift;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<Pair<String, String>> getExtraPairs() {
        return extraPairs;
    }

    public void setExtraPairs(List<Pair<String, String>> extraPairs) {
        this.extraPairs = extraPairs;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLevelImage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31149, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Level 2 or 3 uses its own material image when that image exists and is non-empty. For
        // example, comboLevel 3 with no level-3 material falls through to baseImage, not to the
        // level-2 image.
        switch (comboLevel) {
            case 2:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel2Material() != null && !TextUtils.isEmpty(comboLevelInfo.getComboLevel2Material().getImg())) {
                    return comboLevelInfo.getComboLevel2Material().getImg();
                }
                break;
            case 3:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel3Material() != null && !TextUtils.isEmpty(comboLevelInfo.getComboLevel3Material().getImg())) {
                    return comboLevelInfo.getComboLevel3Material().getImg();
                }
                break;
        }

        return baseImage;
    }

    public Drawable getLevelIcon() {
        switch (comboLevel) {
            case 2:
                return levelIcons[1];
            case 3:
                return levelIcons[2];
            default:
                return levelIcons[0];
        }
    }

    public void setLevelIcon(Drawable icon) {
        // The icon goes into the slot for the current comboLevel, so set or refresh the level
        // first; if the level changes later, getLevelIcon reads a different slot.
        switch (comboLevel) {
            case 2:
                levelIcons[1] = icon;
                break;
            case 3:
                levelIcons[2] = icon;
                break;
            default:
                levelIcons[0] = icon;
                break;
        }
    }

    public ContinuityGiftPlayBean setBaseImage(String baseImage) {
        this.baseImage = baseImage;
        return this;
    }

    public ContinuityGiftPlayBean setExtraCount(int extraCount) {
        this.extraCount = extraCount;
        return this;
    }

    public int getAnimType() {
        return animType;
    }

    public ContinuityGiftPlayBean setAnimType(int animType) {
        this.animType = animType;
        return this;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public ContinuityGiftPlayBean setRepeatTimes(int repeatTimes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(repeatTimes)}, this, changeQuickRedirect, false, 31150, new Class[]{int.class}, ContinuityGiftPlayBean.class);
        if (result.isSupported) {
            return (ContinuityGiftPlayBean) result.result;
        }
        // The count must be assigned before refreshComboLevel runs, because that method reads it;
        // every call recomputes comboLevel and both reached flags.
        this.repeatTimes = repeatTimes;
        refreshComboLevel();
        return this;
    }

    public String getMomoId() {
        return momoId;
    }

    public ContinuityGiftPlayBean setMomoId(String momoId) {
        this.momoId = momoId;
        return this;
    }

    public ContinuityGiftPlayBean setGiftId(String giftId) {
        this.giftId = giftId;
        return this;
    }

    public GiftEffect getComboGiftEffect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31151, new Class[0], GiftEffect.class);
        if (result.isSupported) {
            return (GiftEffect) result.result;
        }
        switch (comboLevel) {
            case 2:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel2Material() != null && comboLevelInfo.getComboLevel2Material().getGiftEffect() != null) {
                    return comboLevelInfo.getComboLevel2Material().getGiftEffect();
                }
                break;
            case 3:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel3Material() != null && comboLevelInfo.getComboLevel3Material().getGiftEffect() != null) {
                    return comboLevelInfo.getComboLevel3Material().getGiftEffect();
                }
                break;
        }
        return giftEffect;
    }

    public ContinuityGiftPlayBean setGiftEffect(GiftEffect giftEffect) {
        this.giftEffect = giftEffect;
        return this;
    }

    public boolean isContinuable() {
        return continuable;
    }

    public ContinuityGiftPlayBean setContinuable(boolean continuable) {
        this.continuable = continuable;
        return this;
    }

    public int getComboLevel() {
        return comboLevel;
    }

    public ContinuityGiftPlayBean setComboLevel(int comboLevel) {
        // Sets the level directly and leaves level2Reached and level3Reached untouched; the next
        // setRepeatTimes overwrites it when comboLevelInfo is set.
        this.comboLevel = comboLevel;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public ContinuityGiftPlayBean setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getExtraId() {
        return extraId;
    }

    public ContinuityGiftPlayBean setExtraId(String extraId) {
        this.extraId = extraId;
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public int getComboColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31153, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Level 2 gives cyan and level 3 gives yellow; the value -1 is 0xFFFFFFFF, opaque white,
        // used for every other level.
        switch (comboLevel) {
            case 2:
                return Color.rgb(0, 255, 253);
            case 3:
                return Color.rgb(243, 255, 0);
            default:
                return -1;
        }
    }

    public int getGiftNumThreshold() {
        // Returns a drawable resource id. The exact-threshold flags win over comboLevel, and level
        // 2's flag is checked first, so with equal thresholds both flags are true and the level-2
        // drawable is used.
        if (level2Reached) {
            return R.drawable.animation_gift_num_level2_threshold;
        }
        if (level3Reached) {
            return R.drawable.animation_gift_num_level3_threshold;
        }
        switch (comboLevel) {
            case 2:
                return R.drawable.animation_gift_num_level2;
            case 3:
                return R.drawable.animation_gift_num_level3;
            default:
                return R.drawable.animation_gift_num_level1;
        }
    }

    private void refreshComboLevel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31154, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With thresholds 10 and 30: repeatTimes 10 gives level 2 with level2Reached set, 25 gives
        // level 2 with neither flag, and 30 gives level 3 with level3Reached set. A repeatTimes of
        // 0, or no comboLevelInfo, leaves comboLevel and both flags as they were.
        if (repeatTimes != 0 && comboLevelInfo != null) {
            // Each refresh starts from level one, so a lower count can lower the level again.
            comboLevel = 1;
            GiftAnimComboLevelInfo.ComboLevelMaterial level2 = comboLevelInfo.getComboLevel2Material();
            GiftAnimComboLevelInfo.ComboLevelMaterial level3 = comboLevelInfo.getComboLevel3Material();

            if (level2 != null) {
                int level2Threshold = level2.getLevelThreshold();
                // A flag is recomputed only when its material exists; otherwise it keeps its
                // previous value. Level 3 is checked after level 2, so level 3 wins when both
                // thresholds are passed.
                level2Reached = repeatTimes == level2Threshold;
                if (repeatTimes >= level2Threshold) {
                    comboLevel = 2;
                }
            }
            if (level3 != null) {
                int level3Threshold = level3.getLevelThreshold();
                level3Reached = repeatTimes == level3Threshold;
                if (repeatTimes >= level3Threshold) {
                    comboLevel = 3;
                }
            }
        }
    }

    public boolean isLevel2Reached() {
        return level2Reached;
    }

    public boolean isLevel3Reached() {
        return level3Reached;
    }

    public static boolean isSameRepeat(ContinuityGiftPlayBean bean1, ContinuityGiftPlayBean bean2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bean1, bean2}, null, changeQuickRedirect, true, 31155, new Class[]{ContinuityGiftPlayBean.class, ContinuityGiftPlayBean.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The argument order matters: canContinue checks extraCount and giftEffect only on bean2.
        return bean1 != null && bean2 != null && bean1.getRepeatId() != null && bean2.getRepeatId() != null && TextUtils.equals(bean1.momoId, bean2.momoId) && TextUtils.equals(bean1.repeatId, bean2.repeatId) && canContinue(bean1, bean2);
    }

    private static boolean canContinue(ContinuityGiftPlayBean bean1, ContinuityGiftPlayBean bean2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bean1, bean2}, null, changeQuickRedirect, true, 31156, new Class[]{ContinuityGiftPlayBean.class, ContinuityGiftPlayBean.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (bean1 == null || bean2 == null) {
            return false;
        }
        // Rules in order: bean2 refuses if its extraCount is 3 or it has its own base giftEffect.
        // Two non-cp beans always pass, a cp bean and a non-cp bean never pass, and two cp beans
        // pass only when their level effects match.
        if (bean2.extraCount == 3) {
            return false;
        }
        if (bean2.giftEffect != null) {
            return false;
        }

        if (!bean1.isCpGift() && !bean2.isCpGift()) {
            return true;
        }
        if (bean1.isCpGift() && bean2.isCpGift()) {
            GiftEffect giftEffect1 = bean1.getComboGiftEffect();
            GiftEffect giftEffect2 = bean2.getComboGiftEffect();

            // The same reference, including both null, counts as a match. Otherwise both must be
            // non-null, and TextFormatUtils.notEqual must report that their resource ids are
            // equal.
            if (giftEffect1 == giftEffect2) {
                return true;
            }
            if (giftEffect1 == null) {
                return false;
            }
            if (giftEffect2 == null) {
                return false;
            }
            return !TextFormatUtils.notEqual(giftEffect1.getResourceId(), giftEffect2.getResourceId());
        }
        return false;
    }

    /**
     * The video effect's first user: the sender, whose avatar url is kept in giftName and whose
     * name is kept in imageUrl (the fields the banner reads them from).
     */
    public String getPrimaryImage() {
        return giftName;
    }

    public String getPrimaryText() {
        return imageUrl;
    }

    /** The video effect's second user: the named gift's owner (label and hint, as the banner reads them). */
    public String getSecondaryImage() {
        return label;
    }

    public String getSecondaryText() {
        return hint;
    }

    /** True when there is no second user to show in the video effect. */
    public boolean isPrimaryOnly() {
        // TextUtils.isEmpty also treats a null label as empty.
        return TextUtils.isEmpty(label);
    }

    /** A couple's (cp) effect shows the owner first and then the sender; any other effect the sender first. */
    public boolean isPrimaryFirst() {
        return !cpGift;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int order) {
        this.playOrder = order;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31157, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Lists only the identity, streak and level fields; images, texts and counts other than
        // repeatTimes are left out.
        return "ContinuityGiftPlayBean{" +
                "animType=" + animType +
                ", repeatTimes=" + repeatTimes +
                ", momoId='" + momoId + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftEffect=" + giftEffect +
                ", senderName='" + senderName + '\'' +
                ", repeatId='" + repeatId + '\'' +
                ", comboLevel=" + comboLevel +
                ", isCpGift=" + cpGift +
                '}';
    }
}
