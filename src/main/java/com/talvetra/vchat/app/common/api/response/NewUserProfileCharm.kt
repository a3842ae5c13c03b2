/*
 * Serializable charm entry whose three properties are all nullable strings.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewUserProfileCharm(
    val icon: String?,
    val name: String?,
    val goto: String?) : Serializable{

    /**
     * Prints the same format Kotlin generates for data classes, and a null field appears as the
     * text null.
     */
    override fun toString(): String {
        return "NewUserProfileCharm(icon=$icon, name=$name, goto=$goto)"
    }
}
