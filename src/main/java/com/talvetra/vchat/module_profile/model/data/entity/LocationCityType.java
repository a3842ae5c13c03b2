/*
 * The two kinds of location a profile city entry can be: a city or a geographic label.
 */
package com.talvetra.vchat.module_profile.model.data.entity;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public enum LocationCityType {
    /**
     * 城市
     */
    CITY,
    /**
     * 地理标签
     */
    LABEL;
    public static ChangeQuickRedirect changeQuickRedirect;

}
