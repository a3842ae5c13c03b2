/*
 * Pairs a nullable color string with label text; both fields are mutable and Serializable.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import java.io.Serializable

data class GiftPanelLabel(
    var color: String?, var text: String?
) : Serializable
