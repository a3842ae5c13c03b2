/*
 * Wraps one page of recommended items, and the item list itself may be null.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendPlayResponse(
	val index: Int,//索引
	val count: Int,
	val remain: Int,//剩余
	val queryType: String?,//查询类型
	val list: List<MatchRecommendPlayItem>?
): Serializable
