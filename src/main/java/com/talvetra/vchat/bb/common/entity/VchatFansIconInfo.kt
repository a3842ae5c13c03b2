/*
 * Serializable record pairing an order and a name with a fans icon.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VchatFansIconInfo (var order: String? = null, var name: String? = null, var fansIcon: VchatFansIconMessage): Serializable {
}
