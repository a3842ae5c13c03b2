/*
 * Wraps a single liked flag in an immutable, Java-serializable value object.
 */
package com.talvetra.vchat.module_profile.api.response

import java.io.Serializable

data class VoiceLikedEntity(val liked: Boolean) : Serializable
