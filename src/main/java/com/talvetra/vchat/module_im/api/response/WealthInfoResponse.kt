/*
 * Serializable response model holding a single integer wealth level.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class WealthInfoResponse(
        var level: Int) : Serializable
