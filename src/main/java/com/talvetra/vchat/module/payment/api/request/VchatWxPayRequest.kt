/*
 * Serializable value holding a mutable Int, product_id; equality and the generated hashCode both
 * depend only on it, so changing product_id changes an instance's hash.
 */
package com.talvetra.vchat.module.payment.api.request

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class VchatWxPayRequest(
        var product_id:Int
):Serializable{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VchatWxPayRequest) return false

        if (product_id != other.product_id) return false

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
