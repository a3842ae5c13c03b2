package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * What opening a rocket box gave: the gift's name and image, a text for the result dialog and the
 * link of the thank-you page (may be empty).
 */
class RoomRocketBoxResultBean : Serializable {
    var text: String? = null
    var name: String? = null
    var img: String? = null
    /**
     * Every field is null until set, and thankUrl may also be empty.
     */
    var thankUrl: String? = null
}
