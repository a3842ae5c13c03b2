/*
 * Serializable Gson model for beauty settings in four sections: beauty and reshape share one
 * nested type, makeup and makeupStyle share another, and makeupStyle is read from the JSON key
 * makeup_style. There are no setters, so each field stays null unless it is filled reflectively,
 * as Gson does.
 */
package com.talvetra.momomediaext.filter.beauty;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 美颜配置类
 */
public class ByteDanceBeautyConfig implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private BeautyConfig beauty;

    private BeautyConfig reshape;

    private MakeupConfig makeup;

    @SerializedName("makeup_style")
    private MakeupConfig makeupStyle;

    public BeautyConfig getBeauty() {
        return beauty;
    }

    public BeautyConfig getReshape() {
        return reshape;
    }

    public MakeupConfig getMakeup() {
        return makeup;
    }

    public MakeupConfig getMakeupStyle() {
        return makeupStyle;
    }

    public static class BeautyConfig {
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static class MakeupConfig {
        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
