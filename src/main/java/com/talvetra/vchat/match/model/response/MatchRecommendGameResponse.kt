package com.talvetra.vchat.match.model.response

import java.io.Serializable

/**
 * 匹配系统 -- 推荐游戏列表  响应实体
 */
data class MatchRecommendGameResponse(val hasMore: Boolean?,
                                      val items: List<MatchRecommendGameItem>?,
                                      val gameNames: List<MatchRecommendGameTabItem>?) : Serializable
