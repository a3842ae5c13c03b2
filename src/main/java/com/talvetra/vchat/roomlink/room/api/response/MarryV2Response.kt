package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * 新版CP数据返回
 */
data class MarryV2Response(val roomId: String?, val mvpInfo: MarryMvpInfo?,
                           val stage: String?, val cpIconUrl: String?, val ruleUrl: String?,
                           var stageInfo: MutableList<MarryV2StageInfo>?,
                           var micSnapshotList: MutableList<MarryDateMember>?,
                           var publishList: MutableList<MarryPublishMember>?,
                           var marryV2RewardStageInfo: MarryV2RewardStageInfo?,
                           val updateTime: String?, val createTime: String?, val marryId: String?,
                           val hosterLableUrl: String?, val hosterRankGoto: String?,
                           val rankGoto: String?,
                           val userMutualSelectMap: Map<String, String>?,
                           val micUserValueMap: Map<String, Long>?,
                           val bestPartnerTab: BestPartnerTabInfo?): Serializable{


}
