/*
 * Serializable response carrying a single non-null Boolean result flag.
 */
package com.talvetra.vchat.module_room.accompany.response

import java.io.Serializable

data class HatGrabEditResponse(val result: Boolean) : Serializable
