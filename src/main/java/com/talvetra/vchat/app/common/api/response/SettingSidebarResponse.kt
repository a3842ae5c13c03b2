/*
 * Serializable wrapper holding a nullable, mutable list of SettingSidebarInfo groups.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class SettingSidebarResponse (
    var elementGroups : List<SettingSidebarInfo>?
):Serializable
