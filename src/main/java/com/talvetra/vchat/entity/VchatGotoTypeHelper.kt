/*
 * Holds two gift-sending path constants and a lazily built two-entry list of post type names,
 * created on first read.
 */
package com.talvetra.vchat.entity

object VchatGotoTypeHelper {
    const val VCHAT_SEND_GOLD_GIFT_PATH = "gift/behave/give"

    const val ZT_SEND_GIFT_PATH = "v1/vgift/service/sendGift"


    /**
     * 低价值帖要本次接口对VChat业务的map类型
     */
    val postTypeForBusiness:List<String> by lazy {
        val list = arrayListOf<String>()
        list.add("hertz_post")
        list.add("zt_post")
        list
    }
}
