/*
 * Serializable recall settings: an interval plus normal and svip limits, each nullable.
 */
package com.talvetra.vchat.module_group.api.response

import java.io.Serializable

data class ImRecallConfigBean(

    val interval:Long?, //间隔

    val normal:Long?,//普通限制

    val svip:Long?//超级会员限制
):Serializable
