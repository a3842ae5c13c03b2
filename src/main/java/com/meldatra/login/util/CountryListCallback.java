/*
 * Single-method callback that hands a list of countries and regions to its caller.
 */
package com.meldatra.login.util;

import com.meldatra.login.bean.CountryAndRegion;

import java.util.List;

import kotlin.Metadata;

/**
 * 国家/地区列表回调接口。
 */
@Metadata
public interface CountryListCallback {
    void callback(List<CountryAndRegion> list);
}
