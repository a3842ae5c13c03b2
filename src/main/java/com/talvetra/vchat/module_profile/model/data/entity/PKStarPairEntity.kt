package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class PKStarPairEntity(
    val ruleDesc: String?,
    val allShow: Boolean,
    val userPairList: List<PKStarPairInfo>?,
    val allPkStarUserCount: Int
): Serializable {

    /**
     * hasStatement or allShow decides whether pairs are shown; with neither set, the result is
     * always empty.
     */
    fun transformToIntimacyEntity(hasStatement: Boolean): List<IntimacyEntity> {
        val arrayList = userPairList

        return if (arrayList.isNullOrEmpty()) {
            // No pairs: only a rule-description entry, and only when there are PK stars at all
            if (hasStatement && allPkStarUserCount > 0) {
                // Both users are null here, so this entry carries only the rule text and allShow.
                listOf(IntimacyEntity(allShow = allShow, otherUserInfo = null, curUserInfo = null, ruleDesc = ruleDesc))
            } else {
                emptyList()
            }
        } else {

            if (hasStatement || allShow) {
                arrayList.map {
                    // A null skinUrl still yields a Skin, just with a null skinUrl.
                    val skin = Skin(skinUrl = it.skinUrl)

                    IntimacyEntity(
                        ruleDesc = ruleDesc,
                        allShow = allShow,
                        curUserInfo = it.leftUser,
                        otherUserInfo = it.rightUser,
                        maintainTime = it.maintainDay,
                        skinInfo = skin,
                    )
                }
            } else {
                emptyList()
            }

        }
    }

}
