/*
 * Wraps a list of NewHomeRootBean entries as one serializable object.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class NewHomeRootResponse(
    val buttons: List<NewHomeRootBean>
) : Serializable
