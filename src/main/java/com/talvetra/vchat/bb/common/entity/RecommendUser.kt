/*
 * Immutable, serializable record like PushUser but without a sex field.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RecommendUser(val userId: String?, val name: String?, val avatar: String?) : Serializable
