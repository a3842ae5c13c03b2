/*
 * Holds a nullable title and a nullable, mutable list of sidebar items.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class SettingSidebarInfo(
    var elements: MutableList<SettingSidebarItem>?,
    var title: String?
) : Serializable
