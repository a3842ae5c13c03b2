/*
 * Wraps one nullable sameGoto string in a Serializable data class.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import java.io.Serializable

data class SameStyleEntity(val sameGoto: String?) : Serializable {
}
