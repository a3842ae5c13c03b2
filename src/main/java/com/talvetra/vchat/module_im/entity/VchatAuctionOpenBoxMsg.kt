/*
 * Serializable, all-nullable holder for an auction open-box message's picture, level and swing
 * effect.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatAuctionOpenBoxMsg (
    var boxPic : String?,
    var boxLevel : String?,//档位
    var boxSwingEffect : String?) : Serializable//摇晃飘动特效
