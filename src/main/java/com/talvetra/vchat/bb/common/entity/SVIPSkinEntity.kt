/*
 * Groups a theme skin id with four nullable skin parts; any field may be null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class SVIPSkinEntity(
    val theme_skin_id:String?,
    val home_top_icon:HomeTopIconBean?,
    val navi_btn:NaviBtnBean?,
    val tab_top_bg:TabTopBgBean?,
    val function_btn:FunctionBtnBean?
) : Serializable
