/*
 * Models a page of notification entries and turns each entry's colored title segments into display
 * text. The response carries the entry list, a remain count and spamTips. Each NotifyDataInfo
 * holds an optional User with a City, and a list of NotifyTitle text and colour values.
 * getTitleSpannableSb passes those values to TextFormatUtils.buildColoredText and caches the
 * result on the entry.
 */
package com.talvetra.vchat.module_im.api.response;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName NotifyListDataResponse
 */
public class NotifyListDataResponse implements Serializable {
    public final static String USER_FOLLOW_THEME = "user_follow";
    public List<NotifyDataInfo> lists;
    public int remain;
    public String spamTips;

    public static class NotifyDataInfo implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String type;
        public String content;
        public String theme;
        public List<NotifyTitle> titles;
        public int createtime;
        public boolean inRoom;
        public User user;
        /**
         * Caches the built title. It is filled on the first getTitleSpannableSb call and reused
         * afterwards, so later changes to titles or content do not change the returned text.
         */
        public SpannableStringBuilder titleSpannableSb;
        public String roomMode;
        public String roomModeDesc;
        /**
         * The JSON key is goto, which is mapped to another field name because goto is a reserved
         * word in Java.
         */
        @SerializedName("goto")
        public String gotoAction;
        public String goto2;
        public List<String> pics;

        public SpannableStringBuilder getTitleSpannableSb() {
            // If the PatchProxy redirect handles this call, its result is returned in place of the
            // cached or built text.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34315, new Class[0], SpannableStringBuilder.class);
            if (result.isSupported) {
                return (SpannableStringBuilder) result.result;
            } else if (this.titleSpannableSb == null) {
                // Each title becomes a (text, colour) pair, and the pairs are passed to
                // buildColoredText in the same order as titles.
                List<Pair<String, String>> list = new ArrayList<>();
                for (NotifyTitle title : this.titles) {
                    list.add(title.getPair());
                }
                this.titleSpannableSb = TextFormatUtils.buildColoredText(list, true);
                // Non-empty content goes on a new line under the titles, so a title "A" with
                // content "B" yields A, a newline, then B.
                if (!TextUtils.isEmpty(content)) {
                    this.titleSpannableSb.append("\n").append(content);
                }
                return this.titleSpannableSb;
            } else {
                return this.titleSpannableSb;
            }
        }
    }

    public static class User implements Serializable {
        public String userid;
        public String avatar;
        public String relation;
        public String name;
        public int age;
        public String sex;
        public String birthday;
        public City city;
        public String constellation;
        public List<String> photos;
        public String sign;
        public int offical;
        public String visitorType;
        public String visitorTypeDesc;
        public boolean inRoom;
        public String roomMode;
        public String roomModeDesc;
        @SerializedName("goto")
        public String gotoAction;
        public String goto2;
    }

    public static class City implements Serializable {
        public String name;
        public int type;
    }

    public static class NotifyTitle implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String text;
        public String colour;

        public Pair<String, String> getPair() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34316, new Class[0], Pair.class);
            return result.isSupported ? (Pair<String, String>) result.result : new Pair<>(this.text, this.colour);
        }
    }
}
