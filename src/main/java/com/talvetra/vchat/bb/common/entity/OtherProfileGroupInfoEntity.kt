/*
 * Immutable, serializable record of two integer fields and a nullable string.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class OtherProfileGroupInfoEntity(val count: Int,
                                       val enable: Int,
                                       val gotoStr: String?) : Serializable
