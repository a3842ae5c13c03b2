/*
 * Serializable tag record with category id, order number, name and icon.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class Level2Tag(val categoryId:String?
    ,val order:Int,val tagName:String?,val icon:String?):Serializable
