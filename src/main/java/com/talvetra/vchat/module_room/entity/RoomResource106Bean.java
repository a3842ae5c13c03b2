/*
 * Extends ResourceBean with a list of RoomItemInfo106 entries, large and small icons, a rank type,
 * a rank goto and a dress-up icon. Each value is read and written only through its getter and
 * setter.
 */
package com.talvetra.vchat.module_room.entity;

import com.talvetra.vchat.bb.common.entity.ResourceBean;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class RoomResource106Bean extends ResourceBean implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only list has no initial value, so getList returns null until setList stores a value.
     */
    private List<RoomItemInfo106> list;
    /**
     * The String fields start as empty strings and rankType starts as 0, so their getters return
     * those values instead of null unless a setter stores null.
     */
    private String maxIcon = "";
    private String minIcon = "";
    private Integer rankType = 0;
    private String rankGoto = "";
    private String dressUpIcon = "";

    public final String getMaxIcon() {
        return this.maxIcon;
    }

    public final void setMaxIcon(String maxIcon) {
        this.maxIcon = maxIcon;
    }

    public final String getMinIcon() {
        return this.minIcon;
    }

    public final void setMinIcon(String minIcon) {
        this.minIcon = minIcon;
    }

    public final Integer getRankType() {
        return this.rankType;
    }

    public final void setRankType(Integer rankType) {
        this.rankType = rankType;
    }

    public final String getRankGoto() {
        return this.rankGoto;
    }

    public final void setRankGoto(String rankGoto) {
        this.rankGoto = rankGoto;
    }

    public final String getDressUpIcon() {
        return this.dressUpIcon;
    }

    public final void setDressUpIcon(String dressUpIcon) {
        this.dressUpIcon = dressUpIcon;
    }

    public final List<RoomItemInfo106> getList() {
        return this.list;
    }

    public final void setList(List<RoomItemInfo106> list) {
        this.list = list;
    }
}
