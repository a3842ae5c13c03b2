/*
 * Holds one nullable message, which defaults to a fixed text when omitted.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class ResonanceEditResponse(
    var successMessage: String? = "修改成功"
) : Serializable
