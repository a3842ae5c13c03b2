package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * The badge shown beside a host in the CP host rank list: the URL of its image.
 */
data class Badge(
    var image: String?
) : Serializable
