package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

/**
 * describe: 礼物标签实体
 */

data class ZtGiftLabelInfo(var color: String?, var text: String?): Serializable
{

}
