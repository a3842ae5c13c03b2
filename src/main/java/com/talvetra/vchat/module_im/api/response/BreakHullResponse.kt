/*
 * Carries a score, state, level and icons from a JSON reply, plus an optional nested card;
 * snake_case keys are mapped by annotations.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect

import java.io.Serializable

data class BreakHullResponse(var score: Int, var state: Int, var level: Int, var icon: String?, @SerializedName("session_icon") var sessionIcon: String?, @SerializedName("card_info") var cardInfo: BreakHullCardInfo?) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
