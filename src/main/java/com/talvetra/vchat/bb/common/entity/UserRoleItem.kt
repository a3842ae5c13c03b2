/*
 * Describes one user role with its name, level, approval state, level image and icon.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills gotoAction from the JSON key gotoUrl; only role and name have non-null types.
 */
data class UserRoleItem(var role:String, var name:String, @SerializedName("gotoUrl") var gotoAction:String?, var level:String?, val approveState : String?, val levelUrl : String?, val icon: String?):Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }
}
