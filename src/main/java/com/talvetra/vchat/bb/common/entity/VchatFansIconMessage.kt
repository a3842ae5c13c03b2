/*
 * Serializable icon data whose level and highlight default to 1, and type and url to null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VchatFansIconMessage (var level: Int? = 1,
                                 var highlight: Int? = 1,
                                 var type: String? = null,
                                 var url: String? = null): Serializable {

}
