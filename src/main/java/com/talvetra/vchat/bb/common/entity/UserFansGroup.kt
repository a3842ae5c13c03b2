/*
 * Mutable fans-group record; because every constructor parameter has a default, Kotlin also emits
 * a no-argument constructor, and any field not supplied reads as 0 or null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class UserFansGroup(var accompanyDays: Int = 0,
                         var diffExp: Int = 0,
                         var fansGroupName: String? = null,
                         var fansIcon: FansIcon? = null,
                         var groupCount: Int = 0,
                         var groupUrl: String? = null,
                         var goTo: String? = null,
                         var hasRight: Int = 0,
                         var percent: Int = 0,
                         var playInfo: String? = null,
                         var star: Star? = null,
                         var weekRank: Int = 0) : Serializable
