/*
 * Serializable button data: name, goTo and background strings, each nullable.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatLuckyLevelDialogButton(
    val name: String?,
    val goTo: String?,
    val background: String?
): Serializable
