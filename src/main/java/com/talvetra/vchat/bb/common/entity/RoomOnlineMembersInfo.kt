/*
 * Groups a role string, a member list and optional button info.
 */
package com.talvetra.vchat.bb.common.entity

data class RoomOnlineMembersInfo(var role: String,
                                 var members: List<FollowerEntity>,
                                 var buttonInfo: ButtonInfo?)
