/*
 * Holds a non-null but reassignable list of ImDynamicImageBean items, serializably.
 */
package com.talvetra.vchat.module_im.api.response

import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean
import java.io.Serializable

data class ImGifImageBean(var list: List<ImDynamicImageBean>) : Serializable
