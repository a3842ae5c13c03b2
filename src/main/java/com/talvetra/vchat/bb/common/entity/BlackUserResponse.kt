/*
 * Mutable page of nullable BlackUserEntity items with title, nextIndex, totalCount and
 * hashNextPage.
 */
package com.talvetra.vchat.bb.common.entity

data class BlackUserResponse(
        var title: String?,
        var blackUserVOList: List<BlackUserEntity?>?,
        var nextIndex: Int,
        var totalCount: Int,
        var hashNextPage: Boolean
)
