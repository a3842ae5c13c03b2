/*
 * Holds a mutable type, url and source; source is optional in the constructor, and this class is
 * not Serializable.
 */
package com.talvetra.vchat.app.common.api.response

data class RoomStaticEffectInfo(
    var type: String?,
    var url: String?,
    var source: String? = ""
) {
}
