/*
 * Groups a level's privileges with its name, number and unlock flag.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class LevelPrivilegeUIItem(var name: String?, var level: Int, var unlock: Boolean, var levelPrivilege: List<LevelPrivilegeItem>) : Serializable
