/*
 * Serializable holder for one read-only Int that can never be null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class CompanionFettleResponse(val companion: Int) : Serializable
