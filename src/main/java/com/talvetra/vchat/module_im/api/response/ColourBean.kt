/*
 * Pairs a point string with a value string, both nullable and null by default.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class ColourBean(
        val point: String? = null,
        val value: String? = null
):Serializable
