/*
 * A serializable pair of nullable strings, an icon and a goto value.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class InviteAction (
    var icon: String?,
    var goto: String?
): Serializable
