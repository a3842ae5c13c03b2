/*
 * Builds Android spannable strings for chat-room messages: optional badge icons first, then either
 * styled title pieces or rich-text segments. Each piece is appended at the current end of a shared
 * SpannableStringBuilder, and spans are then set over the range just appended. An icon is written
 * as bracketed placeholder text that holds its URL, and a drawable or SVGA span is set over that
 * whole placeholder; the badge and icon helpers then add a trailing space. Most icon helpers send
 * URLs ending in .svga to SVGA spans and anything else to image spans. Pixel sizes come from
 * static fields that are read once when the class loads.
 */
package com.talvetra.vchat.roomlink.room.audio;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomVipInfo;
import com.talvetra.vchat.bb.common.entity.UserFansGroup;
import com.talvetra.vchat.bb.common.entity.UserGuardGroup;
import com.talvetra.vchat.bb.common.widget.DebouncedLinkMovementMethod;
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod;
import com.talvetra.vchat.bb.common.widget.UrlClickableSpan;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.roomlink.res.R;
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.ui.BadgeTextDrawable;
import com.talvetra.vchat.roomlink.room.ui.TextDrawableSpan;
import com.opensource.svgaplayer.RoomMessageSvgaImageSpan;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RichTextSpanBuilder {
    /**
     * Icon sizes in pixels, resolved from dimension resources once during class initialisation.
     * These fields are public and non-final, so reassigning one changes the size used by every
     * later call.
     */
    public static int svgaWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_18_dp);
    public static int badgeHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp);
    public static int guardIconSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp);
    public static int familyIconWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_30_dp);
    public static int tagIconSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp);
    public static int levelIconWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_30_dp);

    public static int emojiIconSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp);
    public static int bannerImageWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_47_dp);

    public static int vipIconSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp);
    public static int vipBadgeSize = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_29_dp);

    // SVGA 紧凑标签的宽高
    public static final int svgaBadgeWidth = DeviceInfo.INSTANCE.dpToPx(40.8f);
    /**
     * Used by the compact, standard and new-user badge paths when the icon is SVGA. Unlike the
     * sizes above, both fields are final.
     */
    public static final int svgaBadgeHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_17_dp);

    /**
     * 将消息头部与消息内容整合到一起（徽章 + 标题/富文本）。
     */
    public static SpannableStringBuilder buildRoomMessage(TextView textView, List<BaseProfileNoCompanionResponse.Badge> badges, RoomMessage msg, boolean needColor) {
        // Returns null only when both title and richText are null. An empty title list with null
        // richText still yields a builder, holding just the badges.
        if (msg.title == null && msg.richText == null) {
            return null;
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // Badges are skipped when the avatar is hidden; titles are appended after any badges
        // either way.
        if (!msg.isHideAvatar()) {
            appendBadges(spannableString, badges, textView);
        }
        appendTitles(spannableString, msg, textView, needColor);
        return spannableString;
    }

    /**
     * Appends the message body at the current end of the builder, and does nothing if any argument
     * is null. Each title piece takes the first branch that matches: non-empty text, then an
     * emotion image with both text and URL, then a plain image URL. Pieces that match none of
     * these are skipped.
     */
    public static void appendTitles(SpannableStringBuilder spannableString, RoomMessage msg, TextView textView, boolean needColor) {
        if (spannableString != null && textView != null && msg != null) {
            // A non-empty richText wins completely and title is ignored. If richText is null or
            // empty, a null title appends nothing.
            if (msg.richText != null && !msg.richText.isEmpty()) {
                appendRichText(textView, spannableString, msg.richText);
            } else if (msg.title != null) {
                Iterator<RoomMessage.Title> iterator = msg.title.iterator();

                while(iterator.hasNext()) {
                    RoomMessage.Title t = iterator.next();
                    if (!TextUtils.isEmpty(t.text)) {
                        // Spans cover only [start, end) of the piece just appended, so earlier
                        // pieces keep their own styling.
                        int start = spannableString.length();
                        spannableString.append(t.text);
                        int end = spannableString.length();
                        int color;
                        // A colour is applied only when the caller asks for it and the piece names
                        // one.
                        if (needColor && !TextUtils.isEmpty(t.color)) {
                            color = TextFormatUtils.parseColor(t.color);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                            spannableString.setSpan(colorSpan, start, end, 17);
                        }

                        // An absolute size in dip takes precedence. sizePercent is used only when
                        // size is not positive; for example, size 0 with sizePercent 1.2 scales
                        // the text to 120%.
                        if (t.size > 0) {
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(t.size, true);
                            spannableString.setSpan(sizeSpan, start, end, 17);
                        } else if (t.sizePercent > 0.0f) {
                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(t.sizePercent);
                            spannableString.setSpan(sizeSpan, start, end, 17);
                        }

                        // Unlike the rich-text paths, every text piece gets a style span, bold or
                        // normal, whatever its size.
                        if (t.textBold) {
                            spannableString.setSpan(new StyleSpan(1), start, end, 17);
                        } else {
                            spannableString.setSpan(new StyleSpan(0), start, end, 17);
                        }

                        if (!TextUtils.isEmpty(t.gotoAction)) {
                            // Without a link movement method, the TextView would not pass taps to
                            // the clickable span.
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            spannableString.setSpan(new UrlClickableSpan(t.gotoAction), start, end, 17);
                        }
                    } else if (!TextUtils.isEmpty(t.emotionImageText) && t.emotionImageUrl != null) {
                        // The emotion text is the placeholder that the drawable span is set over.
                        // The span gets the piece's emotion width and height, with zeros for the
                        // remaining numeric arguments.
                        int start = spannableString.length();
                        spannableString.append(t.emotionImageText);
                        int end = spannableString.length();
                        spannableString.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView.getContext(), t.emotionImageWidth, t.emotionImageHeight, 0, 0, 0, textView, t.emotionImageUrl), start, end, 17);
                        // Any emotion piece clears the background of the whole TextView, not just
                        // the area of this span.
                        textView.setBackground(null);
                    } else if (!TextUtils.isEmpty(t.url)) {
                        String imageRes = t.url;
                        imageRes = imageRes == null ? "" : imageRes;
                        int start = spannableString.length();

                        // The bracketed placeholder gives the image span a text range to cover;
                        // its length grows with the URL.
                        spannableString.append("[[imageSpan]" + imageRes + "]");
                        int end = spannableString.length();
                        spannableString.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView.getContext(), t.getRealWidth(), t.getRealHeight(), t.getRealWidth(), t.getRealHeight(), t.shape, textView, imageRes), start, end, 17);
                        if (!TextUtils.isEmpty(t.gotoAction)) {
                            spannableString.setSpan(new UrlClickableSpan(t.gotoAction), start, end, 17);
                        }
                    }
                }

            }
        }
    }

    /**
     * Rich-text append without prefix stripping; it uses the touch-based link movement method of
     * appendRichTextPrefixed.
     */
    public static void appendRichText(TextView textView, SpannableStringBuilder spannableString, List<RichTextMessage> richText) {
        appendRichTextPrefixed(textView, spannableString, richText, null);
    }

    /**
     * 追加富文本；没有跳转的文字可改用指定的颜色。
     */
    public static void appendRichTextColored(TextView textView, SpannableStringBuilder spannableString, List<RichTextMessage> richText, String levelIconURL, String upgradeTextColor) {
        // Segments are handled in list order: types 0 and 1 are text, type 2 is an image, and any
        // other type is skipped. Nothing happens if any argument is null.
        if (richText != null && textView != null && spannableString != null) {
            for(int i = 0; i < richText.size(); ++i) {
                RichTextMessage msg = (RichTextMessage)richText.get(i);
                if (msg.getType() == 1 || msg.getType() == 0) {
                    String text = msg.getText();
                    if (text != null && !TextUtils.isEmpty(text)) {
                        // Only the first list element can lose the prefix. With levelIconURL "lv"
                        // and first text "lvHello", "Hello" is appended; a prefix in a later
                        // segment, or a first segment that is an image, strips nothing.
                        if (i == 0 && !TextUtils.isEmpty(levelIconURL) && text.startsWith(levelIconURL)) {
                            text = text.substring(levelIconURL.length());
                        }

                        int start = spannableString.length();
                        spannableString.append(text);
                        int end = spannableString.length();
                        int color;
                        // The override colour applies only when the segment has its own colour and
                        // no gotoAction, so linked text keeps its own colour. A segment with no
                        // colour gets no colour span at all.
                        if (!TextUtils.isEmpty(msg.getColor())) {
                            color = TextFormatUtils.parseColor(msg.getColor());
                            // 没有跳转时使用指定的文字颜色
                            if (TextFormatUtils.isNullOrEmpty(msg.getGotoAction()) && !TextFormatUtils.isNullOrEmpty(upgradeTextColor)){
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot parse, so upgradeTextColor must be a valid colour string
                                // such as #RRGGBB.
                                color = Color.parseColor(upgradeTextColor);
                            }
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                            spannableString.setSpan(colorSpan, start, end, 17);
                        }

                        if (msg.getSize() > 0) {
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(msg.getSize(), true);
                            spannableString.setSpan(sizeSpan, start, end, 17);
                        }

                        if (!TextUtils.isEmpty(msg.getGotoAction())) {
                            // A zero, fully transparent highlight colour stops the tap highlight
                            // from painting over the link. This method installs the debounced
                            // movement method, unlike the touch-based one in
                            // appendRichTextPrefixed.
                            textView.setHighlightColor(0);
                            textView.setMovementMethod(DebouncedLinkMovementMethod.Companion.getInstance());
                            spannableString.setSpan(new UrlClickableSpan(msg.getGotoAction()), start, end, 17);
                        }

                        // Bold or normal style is set only when an explicit size is given, so a
                        // segment without a size gets no style span even if textBold is true.
                        if (msg.getSize() > 0) {
                            if (msg.getTextBold()) {
                                spannableString.setSpan(new StyleSpan(1), start, end, 17);
                            } else {
                                spannableString.setSpan(new StyleSpan(0), start, end, 17);
                            }
                        }
                    }
                } else if (msg.getType() == 2) {
                    // Image segments pass their real width and height for both size pairs, plus
                    // their shape. They add no trailing space, and they set only a clickable span,
                    // not a movement method.
                    String imageRes = msg.getUrl();
                    imageRes = imageRes == null ? "" : imageRes;
                    int start = spannableString.length();
                    spannableString.append("[[imageSpan]" + imageRes + "]");
                    int end = spannableString.length();
                    spannableString.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView.getContext(), msg.getRealWidth(), msg.getRealHeight(), msg.getRealWidth(), msg.getRealHeight(), msg.getShape(), textView, imageRes), start, end, 17);
                    if (!TextUtils.isEmpty(msg.getGotoAction())) {
                        spannableString.setSpan(new UrlClickableSpan(msg.getGotoAction()), start, end, 17);
                    }
                }
            }

        }
    }

    /**
     * 追加富文本；第一段文字会去掉指定的前缀。
     */
    public static void appendRichTextPrefixed(TextView textView, SpannableStringBuilder spannableString, List<RichTextMessage> richText, String levelIconURL) {
        // Same flow as appendRichTextColored but without the colour override; segment types and
        // the first-element prefix rule are identical.
        if (richText != null && textView != null && spannableString != null) {
            for(int i = 0; i < richText.size(); ++i) {
                RichTextMessage msg = (RichTextMessage)richText.get(i);
                if (msg.getType() == 1 || msg.getType() == 0) {
                    String text = msg.getText();
                    if (text != null && !TextUtils.isEmpty(text)) {
                        if (i == 0 && !TextUtils.isEmpty(levelIconURL) && text.startsWith(levelIconURL)) {
                            text = text.substring(levelIconURL.length());
                        }

                        int start = spannableString.length();
                        spannableString.append(text);
                        int end = spannableString.length();
                        int color;
                        if (!TextUtils.isEmpty(msg.getColor())) {
                            color = TextFormatUtils.parseColor(msg.getColor());
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                            spannableString.setSpan(colorSpan, start, end, 17);
                        }

                        if (msg.getSize() > 0) {
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(msg.getSize(), true);
                            spannableString.setSpan(sizeSpan, start, end, 17);
                        }

                        if (!TextUtils.isEmpty(msg.getGotoAction())) {
                            textView.setHighlightColor(0);
                            // Installs the touch-based link movement method; the TextView keeps
                            // whichever movement method was set last.
                            textView.setMovementMethod(LinkTouchMovementMethod.Companion.getInstance());
                            spannableString.setSpan(new UrlClickableSpan(msg.getGotoAction()), start, end, 17);
                        }

                        // As in the coloured variant, style spans depend on a positive size.
                        if (msg.getSize() > 0) {
                            if (msg.getTextBold()) {
                                spannableString.setSpan(new StyleSpan(1), start, end, 17);
                            } else {
                                spannableString.setSpan(new StyleSpan(0), start, end, 17);
                            }
                        }
                    }
                } else if (msg.getType() == 2) {
                    // Image segments here behave exactly as in appendRichTextColored.
                    String imageRes = msg.getUrl();
                    imageRes = imageRes == null ? "" : imageRes;
                    int start = spannableString.length();
                    spannableString.append("[[imageSpan]" + imageRes + "]");
                    int end = spannableString.length();
                    spannableString.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView.getContext(), msg.getRealWidth(), msg.getRealHeight(), msg.getRealWidth(), msg.getRealHeight(), msg.getShape(), textView, imageRes), start, end, 17);
                    if (!TextUtils.isEmpty(msg.getGotoAction())) {
                        spannableString.setSpan(new UrlClickableSpan(msg.getGotoAction()), start, end, 17);
                    }
                }
            }

        }
    }

    /**
     * 会区分图片和SVGA
     */
    public static void appendIcon(SpannableStringBuilder sb, String userLevel, TextView textView) {
        // Null or empty strings append nothing.
        if (!TextUtils.isEmpty(userLevel)) {
            // The length check requires at least one character before the five-character ".svga"
            // suffix. So ".svga" alone is treated as an image URL, while "a.svga" goes to
            // appendSvga at svgaWidth by badgeHeight.
            if (userLevel.length() >= 6 && userLevel.endsWith(".svga")) {
                appendSvga(sb, userLevel, textView);
            } else {
                int start = sb.length();
                sb.append("[[imageSpan]" + userLevel + "]");
                int end = sb.length();
                // Bitmap icons are drawn at bannerImageWidth by emojiIconSize; a null TextView
                // falls back to the application context.
                sb.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView == null ? AppEnvironment.context : textView.getContext(), bannerImageWidth, emojiIconSize, bannerImageWidth, emojiIconSize, 0, textView, userLevel), start, end, 17);
                sb.append(" ");
            }
        }
    }


    /**
     * 徽章SVGA，宽度按徽章的宽高比计算
     */
    public static void appendBadgeSvga(SpannableStringBuilder sb, BaseProfileNoCompanionResponse.Badge badge, TextView textView) {
        // Null badges and empty icons append nothing, so callers may pass list entries unchecked.
        if(badge == null || TextUtils.isEmpty(badge.icon)){
            return;
        }
        int start = sb.length();
        sb.append("[[svgaSpan]" + badge.icon + "]");
        int end = sb.length();
        // Width is scaled from badgeHeight by the badge's aspect ratio, using integer division: a
        // 60x20 badge with badgeHeight 45 px gives 45*60/20 = 135 px. Without positive dimensions
        // the width stays badgeHeight, giving a square.
        int realWidth = badgeHeight;
        if (badge.width > 0 && badge.height > 0){
            realWidth = realWidth * badge.width / badge.height;
        }
        // The span is set before the trailing space is appended, so the space stays outside its
        // range.
        sb.setSpan(RoomMessageSvgaImageSpan.create(realWidth, badgeHeight, false, realWidth, badgeHeight, 0, textView, badge.icon), start, end, 17);
        sb.append(" ");
    }

    /**
     * SVGA icon at the fixed svgaWidth by badgeHeight; appendSvgaSized is the variant that takes
     * explicit pixel sizes.
     */
    public static void appendSvga(SpannableStringBuilder sb, String vipIcon, TextView textView) {
        if (!TextUtils.isEmpty(vipIcon)) {
            int start = sb.length();
            sb.append("[[svgaSpan]" + vipIcon + "]");
            int end = sb.length();
            sb.setSpan(RoomMessageSvgaImageSpan.create(svgaWidth, badgeHeight, false, svgaWidth, badgeHeight, 0, textView, vipIcon), start, end, 17);
            sb.append(" ");
        }
    }

    public static void appendSvgaSized(SpannableStringBuilder spannable, String icon, TextView textView, int widthPx, int heightPx) {
        if (!TextUtils.isEmpty(icon)) {
            int start = spannable.length();
            spannable.append("[[svgaSpan]" + icon + "]");
            int end = spannable.length();
            spannable.setSpan(RoomMessageSvgaImageSpan.create(widthPx, heightPx, false, widthPx, heightPx, 0, textView, icon), start, end, 17);
            spannable.append(" ");
        }
    }

    /**
     * Appends badges in list order. Null entries and empty icons are skipped without ending the
     * loop; SVGA icons go through appendBadgeSvga, and the rest become image spans.
     */
    public static void appendBadges(SpannableStringBuilder sb, List<BaseProfileNoCompanionResponse.Badge> list, TextView textView) {
        if (list != null && !list.isEmpty()) {
            for(BaseProfileNoCompanionResponse.Badge badge : list){
                if (badge == null || TextUtils.isEmpty(badge.icon)) {
                    continue;
                }
                String dynamicIcon = badge.icon;
                if (dynamicIcon.length() >= 6 && dynamicIcon.endsWith(".svga")) {
                    appendBadgeSvga(sb, badge, textView);
                } else {
                    int start = sb.length();
                    sb.append("[[imageSpan]" + dynamicIcon + "]");
                    int end = sb.length();
                    // Defaults to svgaWidth by badgeHeight. With positive badge dimensions, the
                    // width becomes badgeHeight scaled by width/height and truncated, so a 30x15
                    // badge at 45 px height gives 90 px. The height stays badgeHeight either way.
                    int realWidth = svgaWidth;
                    int realHeight = badgeHeight;
                    if (badge.width > 0 && badge.height > 0){
                        realWidth = badgeHeight * badge.width / badge.height;
                    }
                    sb.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView == null ? AppEnvironment.context : textView.getContext(), realWidth, realHeight, realWidth, realHeight, 0, textView, dynamicIcon), start, end, 17);
                    sb.append(" ");
                }
            }
        }
    }


    /**
     * SVGA icons are drawn at svgaBadgeWidth by svgaBadgeHeight; other icons become images at
     * familyIconWidth by guardIconSize.
     */
    public static void appendCompactIcon(SpannableStringBuilder sb, String userFamily, TextView textView) {
        if (!TextUtils.isEmpty(userFamily)) {
            if (userFamily.length() >= 6 && userFamily.endsWith(".svga")) {
                appendSvgaSized(sb, userFamily, textView, svgaBadgeWidth, svgaBadgeHeight);
            } else {
                int start = sb.length();
                sb.append("[[imageSpan]" + userFamily + "]");
                int end = sb.length();
                sb.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView == null ? AppEnvironment.context : textView.getContext(), familyIconWidth, guardIconSize, familyIconWidth, guardIconSize, 0, textView, userFamily), start, end, 17);
                sb.append(" ");
            }
        }
    }

    /**
     * Routes exactly like appendCompactIcon, with the same sizes for both kinds of icon.
     */
    public static void appendStandardIcon(SpannableStringBuilder sb, String icon, TextView textView) {
        if (!TextUtils.isEmpty(icon)) {
            if (icon.length() >= 6 && icon.endsWith(".svga")) {
                appendSvgaSized(sb, icon, textView, svgaBadgeWidth, svgaBadgeHeight);
            } else {
                int start = sb.length();
                sb.append("[[imageSpan]" + icon + "]");
                int end = sb.length();
                sb.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView == null ? AppEnvironment.context : textView.getContext(), familyIconWidth, guardIconSize, familyIconWidth, guardIconSize, 0, textView, icon), start, end, 17);
                sb.append(" ");
            }
        }
    }

    /**
     * 家族信息
     */
    public static void appendFamilyGroup(SpannableStringBuilder sb, BaseProfileNoCompanionResponse.FamilyGroupInfo familyGroupInfo, TextView textView) {
        // Groups without a name or without a getRoleSoldColorArray result are skipped. The name
        // becomes the placeholder text, and the span is built from the colour array, the border
        // colour and the whole group object.
        if (familyGroupInfo == null ||
                TextUtils.isEmpty(familyGroupInfo.name) ||
                familyGroupInfo.getRoleSoldColorArray() == null) {
            return;
        }
        int start = sb.length();
        sb.append("[[imageSpan]" + familyGroupInfo.name + "]"); // 家族名称
        int end = sb.length();
        sb.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createFamilyGroup(textView == null ? AppEnvironment.context : textView.getContext(),
                textView, familyGroupInfo.getRoleSoldColorArray(), familyGroupInfo.getRoleBorderColor(), familyGroupInfo), start, end, 17);
        sb.append(" ");
    }

    /**
     * 粉丝团信息
     */
    public static void appendFansIcon(SpannableStringBuilder sb, UserFansGroup fansGroup, TextView textView) {
        // Every condition must hold for the icon to appear: setting not 1, level above 0,
        // non-empty name and URL, and highLight exactly 1. For example, a level-3 icon with
        // highLight 0 appends nothing.
        if (fansGroup == null ||
                fansGroup.getFansIcon() == null ||
                fansGroup.getFansIcon().getSetting() == 1 ||
                fansGroup.getFansIcon().getLevel() <= 0 ||
                TextUtils.isEmpty(fansGroup.getFansIcon().getName()) ||
                fansGroup.getFansIcon().getHighLight() != 1 ||
                TextUtils.isEmpty(fansGroup.getFansIcon().getUrl())) {
            return;
        }
        int start = sb.length();
        // The fan-group name is the placeholder text; the span itself is built from the whole
        // fans-icon object.
        sb.append("[[imageSpan]" + fansGroup.getFansIcon().getName() + "]"); // 粉丝团名称
        int end = sb.length();
        sb.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createFansIcon(textView == null ? AppEnvironment.context : textView.getContext(),
                textView, fansGroup.getFansIcon()), start, end, 17);
        sb.append(" ");
    }

    /**
     * 守护团信息
     */
    public static void appendGuardIcon(SpannableStringBuilder sb, UserGuardGroup guardGroup, TextView textView) {
        // Only a null URL is rejected. An empty URL is still appended as a placeholder with a
        // square image span of guardIconSize.
        if (guardGroup == null ||
                guardGroup.getUrl() == null) {
            return;
        }

        int start = sb.length();
        //此处iconName,不读
        sb.append("[[imageSpan]" + guardGroup.getUrl() + "]");
        int end = sb.length();
        sb.setSpan(TextDrawableSpan.TextDrawableSpanFactory.createEmotion(textView == null ? AppEnvironment.context : textView.getContext(),
                guardIconSize, guardIconSize,
                guardIconSize, guardIconSize,
                0, textView, guardGroup.getUrl()), start, end, 17);
        sb.append(" ");
    }

    /**
     * 会员图标信息
     */
    public static void appendVipIcon(SpannableStringBuilder sb, RoomVipInfo vipInfo, TextView textView) {
        // isEmpty also covers null, so the requireNonNull below cannot throw.
        if (vipInfo == null ||
                TextUtils.isEmpty(vipInfo.getIconBg())) {
            return;
        }

        int start = sb.length();
        //此处iconName,不读
        sb.append("[[imageSpan]" + vipInfo.getIconBg() + "]");
        int end = sb.length();
        // The badge span carries the background icon, the VIP name and the level as text. The
        // level text colour switches at level 8: levels 8 and above use the first colour, lower
        // levels the second, and the last colour argument is fixed.
        sb.setSpan(BadgeTextDrawable.Companion.build(
                vipBadgeSize, vipIconSize,
                vipBadgeSize, vipIconSize,
                0, textView, Objects.requireNonNull(vipInfo.getIconBg()), vipInfo.getVipName(),
                String.valueOf(vipInfo.getLevel()), vipInfo.getLevel() >= 8 ? Color.parseColor("#31314A") : Color.parseColor("#ffffff"),
                Color.parseColor("#31314A")),
                start, end, 17);
        sb.append(" ");
    }

    /**
     * 新用户标识，会区分图片和SVGA
     */
    public static void appendNewUserBadge(SpannableStringBuilder sb, BaseProfileNoCompanionResponse.RoomNewUserBadge badge, TextView textView, int width, int height) {
        // SVGA icons ignore the width and height arguments and use svgaBadgeWidth by
        // svgaBadgeHeight; only image icons take the caller's size.
        if (badge == null || TextUtils.isEmpty(badge.icon)) {
            return;
        }

        int start = sb.length();
        if (badge.icon.length() >= 6 && badge.icon.endsWith(".svga")) {
            appendSvgaSized(sb, badge.icon, textView, svgaBadgeWidth, svgaBadgeHeight);
        } else {
            // The chained appends build the same placeholder form that the other helpers use.
            sb.append("[[imageSpan]").append(badge.icon).append("]");
            int end = sb.length();
            sb.setSpan(
                    TextDrawableSpan.TextDrawableSpanFactory.createEmotion(
                            textView == null ? AppEnvironment.context : textView.getContext(),
                            width, height,
                            width, height,
                            0, textView, badge.icon),
                    start, end, 17);
            sb.append(" ");
        }
    }
}
