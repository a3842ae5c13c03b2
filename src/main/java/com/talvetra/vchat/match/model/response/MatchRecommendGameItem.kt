package com.talvetra.vchat.match.model.response

import com.talvetra.vchat.bb.common.entity.MedalIconBean
import java.io.Serializable

/**
 * 匹配系统 -- 推荐游戏列表  条目
 */
data class MatchRecommendGameItem(val gameName: String?,
                                  val gameStatus: String?,
                                  val topic: String?,
                                  val wins: String?,
                                  val reward: Int?,
                                  val avatar: String?,
                                  val sex: String?,
                                  val age: String?,
                                  val userCount: Int?,
                                  val onlineStatus: Int,
                                  val userId: String?,
                                  /** 麦上头像列表　 */
                                  val micUsers: List<String>?,
                                  val medalIcon: MedalIconBean?,
                                  val goTo: String?,
                                  /** 背景图1　 */
                                  val bgUrl1: String?,
                                  /** 背景图2　 */
                                  val bgUrl2: String?,
                                  val permanent: Int?) : Serializable
