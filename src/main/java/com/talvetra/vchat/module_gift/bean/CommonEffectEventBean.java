/*
 * Gson bean for a generic effect event. It holds user names, avatars, per-name length limits,
 * click targets, a type and the effect to play. getShowText returns the names, cut to their length
 * limits. getSvgaItems turns the lists into replacement items named "userN_avatar", "userN_name"
 * and "click_N", with N counted from 1.
 */
package com.talvetra.vchat.module_gift.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 动点定义
 */

public class CommonEffectEventBean implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 参与通用动点动效的用户名
     */
    @Expose
    private List<String> texts;

    /**
     * 参与通用动点动效的用户头像
     */
    @Expose
    private List<String> avatars;

    /**
     * Maximum shown length for each name: entry i applies to texts[i]. A missing or non-positive
     * entry leaves that name whole.
     */
    @Expose
    private List<Integer> textLengths;
    @Expose
    private int type;

    /**
     * Each entry becomes the extra of a "click_N" item in getSvgaItems.
     */
    @Expose
    private List<String> clickGotos;

    /**
     * 对应的动点动效信息
     */
    @SerializedName("videoEffectInfo")
    @Expose
    private GiftEffect videoEffectInfo;



    public GiftEffect getVideoEffectInfo() {
        return videoEffectInfo;
    }

    public void setVideoEffectInfo(GiftEffect videoEffectInfo) {
        this.videoEffectInfo = videoEffectInfo;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public List<Integer> getTextLengths() {
        return textLengths;
    }

    public void setTextLengths(List<Integer> textLengths) {
        this.textLengths = textLengths;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getClickGotos() {
        return clickGotos;
    }

    public void setClickGotos(List<String> clickGotos) {
        this.clickGotos = clickGotos;
    }

    /**
     * 拼接动画文字，超出 textLengths 对应长度的用户名截断并加省略号
     */
    public List<String> getShowText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31141,new Class[0],List.class);
        if(result.isSupported){
            return (List)result.result;
        }
        // Never returns null: an absent texts list yields an empty list.
        List<String> textList = new ArrayList<>();
        if (texts == null) {
            return textList;
        }
        int len = texts.size();

        for (int i = 0; i < len; i++) {
            GiftStyleConfig.TextStyle textItem = new GiftStyleConfig.TextStyle();
            textItem.setText(String.format(Locale.getDefault(),"user%d_name", i + 1));
            textItem.setId(1);
            String val = texts.get(i);
            // Truncation rule: with texts ["Alexander"] and textLengths [4], the result is
            // "Alex...". A limit of 0, or one at least as long as the name, keeps the name
            // unchanged.
            if (textLengths != null && i < textLengths.size()) {
                int size = this.textLengths.get(i);
                if (size > 0 && val != null && size < val.length()) {
                    val = val.substring(0, size) + "...";
                }
            }
            // Null names pass through as null.
            textList.add(val);
        }
        return textList;
    }

    /**
     * 生成动效中头像、用户名和点击跳转的替换项
     */
    public List<GiftStyleConfig.TextStyle> getSvgaItems() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31142,new Class[0],List.class);
        if(result.isSupported){
            return (List)result.result;
        }
        // Items come out as all avatars (id 2), then all names (id 1), then all clicks (id 0). For
        // example, 2 avatars, 1 name and 1 click give user1_avatar, user2_avatar, user1_name,
        // click_1.
        List<GiftStyleConfig.TextStyle> textList = new ArrayList<>();
        int i;
        int len;
        if (avatars != null) {
            len = avatars.size();

            for ( i = 0; i < len; i++) {
                GiftStyleConfig.TextStyle textItem = new GiftStyleConfig.TextStyle();
                textItem.setText(String.format(Locale.getDefault(),"user%d_avatar", i + 1));
                textItem.setId(2);
                String val = avatars.get(i);
                textItem.setImage(val);
                textList.add(textItem);
            }
        }

        if (texts != null) {
            len = texts.size();

            for ( i = 0; i < len; i++) {
                GiftStyleConfig.TextStyle textItem = new GiftStyleConfig.TextStyle();
                textItem.setText(String.format(Locale.getDefault(),"user%d_name", i + 1));
                textItem.setId(1);
                String val = texts.get(i);
                // Same truncation rule as getShowText; the cut name goes into subText.
                if (textLengths != null && i < textLengths.size()) {
                    int size = this.textLengths.get(i);
                    if (size > 0 && val != null && size < val.length()) {
                        val = val.substring(0, size) + "...";
                    }
                }
                textItem.setSubText(val);
                textItem.setSingleLine(0);
                textList.add(textItem);
            }
        }

        if (clickGotos != null) {
            len = clickGotos.size();

            for ( i = 0; i < len; i++) {
                GiftStyleConfig.TextStyle item = new GiftStyleConfig.TextStyle();
                item.setText(String.format(Locale.getDefault(),"click_%d", i + 1));
                item.setId(0);
                String val = clickGotos.get(i);
                // The goto string is carried unchanged as the item's extra.
                item.setExtra(val);
                textList.add(item);
            }
        }
        return textList;
    }
}
