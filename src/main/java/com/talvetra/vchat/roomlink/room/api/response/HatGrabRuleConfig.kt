/*
 * Serializable rule holder whose status is var and whose level list is mutable and nullable.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class HatGrabRuleConfig(
    var hatGrabStatus:Int ,
    val levelConfigList:MutableList<HatGrabLevelConfigList>? ,
):Serializable
