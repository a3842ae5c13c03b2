/*
 * Immutable holder for one liked flag; unlike the other entities here, it is not Serializable.
 */
package com.talvetra.vchat.module_im.entity

data class ImResonanceLikedEntity(val liked: Boolean)
