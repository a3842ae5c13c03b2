/*
 * Holds a nullable, mutable list of session status items, kept Serializable.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class TopSessionListRepsonse (
    val lists:MutableList<TopSessionStatusItem>?
):Serializable
