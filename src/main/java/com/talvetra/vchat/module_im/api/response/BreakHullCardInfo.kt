/*
 * Holds a card's title, description and icon, deserialized from JSON with the icon read from the
 * card_icon key.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect

import java.io.Serializable

data class BreakHullCardInfo(var title: String?, var desc: String?, @SerializedName("card_icon") var cardIcon: String) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
