/*
 * Serializable gift record holding resource, type, navigation strings and a nullable, mutable list
 * of dynamic effect elements.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class CustomGiftSvgaBean (
    var resource: String?,
    var type: String?,
    var gotoUrl:String?,
    var gotoKey:String?,
    var elements: MutableList<SvgaDynamicEffectElement>?
):Serializable
