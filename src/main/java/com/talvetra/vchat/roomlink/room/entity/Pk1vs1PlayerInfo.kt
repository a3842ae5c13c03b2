/*
 * Serializable data holder for one player's mic number, widget, worth, win count and optional MVP
 * details.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class Pk1vs1PlayerInfo(
        val userId: String?,
        val micNo: String?,
        val widget: String?,
        val worth: Int,
        val winCount: Int,
        val mvp: Pk1vs1MvpInfo?
): Serializable
