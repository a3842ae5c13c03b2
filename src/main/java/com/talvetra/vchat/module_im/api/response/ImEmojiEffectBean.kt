/*
 * Holds a nullable, reassignable list of ImEmojiEffectImageBean entries, serialized with them.
 */
package com.talvetra.vchat.module_im.api.response

import com.talvetra.vchat.bb.common.entity.ImEmojiEffectImageBean
import java.io.Serializable

data class ImEmojiEffectBean(
        var list: List<ImEmojiEffectImageBean>?
) : Serializable
