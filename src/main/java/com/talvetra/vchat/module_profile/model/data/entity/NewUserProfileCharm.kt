/*
 * Serializable profile charm holding an icon, a name and a goto string, any of which may be null.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class NewUserProfileCharm(val icon: String?,
                               val name: String?,
                               val goto: String?) : Serializable
