/*
 * Serializable, mutable holder for one sidebar entry; every field is nullable, and child accepts
 * any type.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class SettingSidebarItem (
    var child: Any?,
    var goto: String?,
    var icon: String?,
    var title: String?,
    var log: String?,
    var statusLabelUrl: String?,
    var statusLabelUrlV2: String?
) :Serializable
