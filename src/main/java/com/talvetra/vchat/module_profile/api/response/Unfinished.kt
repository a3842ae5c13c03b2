/*
 * Holds an optional title, image URL and content as one Java-serializable object.
 */
package com.talvetra.vchat.module_profile.api.response

import java.io.Serializable

data class Unfinished(
    var title : String?,
    var imageUrl : String?,
    var content : String?
) : Serializable
