/*
 * Serializable message with optional remote id and icon, a fixed state and a mutable score.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatValentineMessage(val remoteid: String? = null, val state: Int, var score: Int, val icon: String? = null) :
    Serializable
