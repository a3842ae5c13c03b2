/*
 * Models one page of the favorable list, with today's and overall totals, paging counts and the
 * entries as FavorableInfo.
 */
package com.talvetra.vchat.module_profile.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The JSON key "lists" fills favorableList; todayCount and totalCount arrive as strings, while the
 * paging figures are numbers.
 */
data class FavorableListResponse (
        /**
         * 今日总偏爱数
         */
        var todayCount: String?,
        /**
         * 累计总偏爱数
         */
        var totalCount: String?,
        /**
         * 偏爱列表
         */
        @SerializedName("lists") var favorableList: List<FavorableInfo>?,
        /**
         * 本次加载数量
         */
        var count: Int,
        /**
         * 总数减去已加载的数量
         */
        var remain: Int,
        /**
         * 总数
         */
        var totalUserCount: Long
) : Serializable
