/*
 * Holds one privilege's name, optional detail text and icon, as a Serializable value.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class LevelPrivilegeItem(var privilegeName: String, var privilegeDetail: String?, var privilegeIcon: String) : Serializable
