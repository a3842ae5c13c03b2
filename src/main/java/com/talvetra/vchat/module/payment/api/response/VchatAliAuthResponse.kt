/*
 * Holds a single nullable sign string returned by the server.
 */
package com.talvetra.vchat.module.payment.api.response

import java.io.Serializable

data class VchatAliAuthResponse (
		val sign: String?
) : Serializable
