/*
 * Serializable feed label with a type (normal, created or category), display fields and a
 * selection flag. getColor parses the colour string lazily and caches the result. isSame, equals
 * and hashCode all identify a label by name alone. Every method except hashCode first asks
 * PatchProxy and returns its result when isSupported.
 */
package com.talvetra.vchat.bb.common.entity;

import android.text.TextUtils;

import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.Objects;

public class FeedLableBean implements Serializable {

    public final static int TYPE_CREATE = 1; //自己创建的label
    public final static int TYPE_CATEGORY = 2;//分类的label
    public final static int TYPE_NORMAL = 0;// 默认label

    public static ChangeQuickRedirect changeQuickRedirect;
    public int type = TYPE_NORMAL;
    public String labelid;
    public String name;
    public String colour;
    public String heat;
    public String bgimg; //label 背景
    public String feedCount; //该label的feed条数

    // 解析后的颜色缓存，-1 表示尚未解析
    private int colorValue = -1;
    public boolean isSelected = false;

    public int getColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16632, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Any negative colorValue counts as unparsed, so parsing runs on the first call and again
        // whenever the stored value is negative.
        if (colorValue < 0) {
            colorValue = TextFormatUtils.parseColor(colour);
        }
        return colorValue;
    }
    public boolean isSame(FeedLableBean feedLableBean){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feedLableBean}, this, changeQuickRedirect, false, 16633, new Class[]{FeedLableBean.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Unlike equals, this uses TextUtils.equals and skips the class check. Two labels named
        // "music" with different labelid match both here and in equals.
        if(feedLableBean==null)
            return false;
        return TextUtils.equals(feedLableBean.name,name);
    }

    /**
     * Equality uses name only, and hashCode is derived from name to match.
     */
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 16634, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        FeedLableBean feedLableBean = (FeedLableBean) obj;
        return Objects.equals(name, feedLableBean.name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

}
