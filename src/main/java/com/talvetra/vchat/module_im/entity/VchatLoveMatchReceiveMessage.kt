/*
 * Carries a match message's display strings plus a nullable VchatLoveMatchProfile.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

/**
 * Java serialization of the nested profile works because VchatLoveMatchProfile is Serializable
 * too.
 */
data class VchatLoveMatchReceiveMessage(
    val messagefrom: String?,
    val bgmusic: String?,
    val title: String?,
    val distance: String?,
    val online: String?,
    val commonPoint: String?,
    val commonRate: String?,
    val profile: VchatLoveMatchProfile?
): Serializable
