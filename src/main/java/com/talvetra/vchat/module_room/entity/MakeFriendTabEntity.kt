/*
 * Holds a tab's name and whether it is selected; both are nullable.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class MakeFriendTabEntity(var isSelected: Boolean? = false, var name: String? = "") : Serializable
