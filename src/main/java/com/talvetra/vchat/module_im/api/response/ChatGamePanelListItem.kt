package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

/**
 * 游戏
 */
data class ChatGamePanelListItem(

        /**
         * id
         */
        val id: String?,
        /**
         * 游戏名称
         */
        val name: String?,
        /**
         * 游戏背景图
         */
        val bgUrl: String?,
        /**
         * 游戏icon
         */
        val iconUrl: String?,
        /**
         * 游戏描述
         */
        val detailStr: String?,
        /**
         * 每局获取的亲密度
         */
        val incrIntimacy :Int?,
        /**
         * 角标
         */
        val filterIcon: String?,
        val background4: String?
):Serializable{

}
