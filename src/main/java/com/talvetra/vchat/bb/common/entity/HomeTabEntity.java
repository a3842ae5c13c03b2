/*
 * Describes one home tab. Its type, name and default flag carry @SerializedName keys, and the
 * remaining fields, such as the red point, tip, unread count, icon resources, drawables and the
 * linked HomeTabInfoEntity, are reached through setters. Every accessor just reads or writes its
 * field, with no checks or conversions.
 */
package com.talvetra.vchat.bb.common.entity;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class HomeTabEntity implements Serializable {
    //首页tab的类型标识
    @SerializedName("type")
    private String tabType;

    @SerializedName("name")
    private String tabName;// 首页tab的名字

    /**
     * The raw int sent under the "default" key. No boolean conversion happens here, so callers
     * compare the number themselves.
     */
    @SerializedName("default")
    private int tabSelected;//是否默认选中

    private boolean redPointEnable;//是否有红点

    public final boolean getRedPointEnable() {
        return redPointEnable;
    }

    public final void setRedPointEnable(boolean redPointEnable) {
        this.redPointEnable = redPointEnable;
    }

    private String tip;

    /**
     * Each state's icon can be held three ways: as a URL, a resource id or a Drawable. This class
     * stores all six independently and never chooses among them.
     */
    @SerializedName("icon_selected")
    private String selectedIconUrl;//选中的图标
    @SerializedName("icon_unselect")
    private String normalIconUrl;//未选中的图标

    private int selectedIconRes;//选中的图标
    private int normalIconRes;//未选中的图标
    /**
     * Starts at -1 so that an unset count differs from a real zero. Nothing here reads or changes
     * it beyond the accessors.
     */
    private int unReadNum = -1;


    private Drawable normalIconDrawable;//未选中的图标
    private Drawable selectedIconDrawable;//选中的图标

    private HomeTabInfoEntity tabInfoEntity;

    public final String getTabType() {
        return tabType;
    }

    public final void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public final String getTabName() {
        return tabName;
    }

    public final void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public final int getTabSelected() {
        return tabSelected;
    }

    public final void setTabSelected(int tabSelected) {
        this.tabSelected = tabSelected;
    }

    public final String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public final void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public final String getNormalIconUrl() {
        return normalIconUrl;
    }

    public final void setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
    }

    public final int getSelectedIconRes() {
        return selectedIconRes;
    }

    public final void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public final int getNormalIconRes() {
        return normalIconRes;
    }

    public final void setNormalIconRes(int normalIconRes) {
        this.normalIconRes = normalIconRes;
    }

    public final Drawable getNormalIconDrawable() {
        return normalIconDrawable;
    }

    public final void setNormalIconDrawable(Drawable normalIconDrawable) {
        this.normalIconDrawable = normalIconDrawable;
    }

    public final Drawable getSelectedIconDrawable() {
        return selectedIconDrawable;
    }

    public final void setSelectedIconDrawable(Drawable selectedIconDrawable) {
        this.selectedIconDrawable = selectedIconDrawable;
    }

    public final int getUnReadNum() {
        return unReadNum;
    }

    public final void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public final String getTip() {
        return tip;
    }

    public final void setTip(String tip) {
        this.tip = tip;
    }

    public final HomeTabInfoEntity getTabInfoEntity() {
        return tabInfoEntity;
    }

    public final void setTabInfoEntity(HomeTabInfoEntity tabInfoEntity) {
        this.tabInfoEntity = tabInfoEntity;
    }
}
