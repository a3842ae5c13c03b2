/*
 * Serializable PAG reference plus a reassignable, nullable list of effect elements.
 */
package com.talvetra.vchat.bb.common.entity

import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import java.io.Serializable

data class RoomAllPkAnimationInfo(
        val pag: String?,
        var elements: List<PAGDynamicEffectElement>?
) : Serializable
