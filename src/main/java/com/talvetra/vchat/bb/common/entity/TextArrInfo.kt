/*
 * Immutable, serializable pairing of an optional icon string with optional text.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class TextArrInfo(val icon: String?, val text: String?):Serializable
