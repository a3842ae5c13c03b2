/*
 * Serializable record of four nullable strings, each defaulting to null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class DefendGroupIconInfo(var order:String? =null, var name:String? = null, var ownerName:String? = null, var levelBigIcon:String? = null):Serializable
