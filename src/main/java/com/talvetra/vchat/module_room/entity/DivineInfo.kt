/*
 * Pairs a nullable icon string with a nullable goTo string, both mutable.
 */
package com.talvetra.vchat.module_room.entity

data class DivineInfo(
    var icon: String?, var goTo: String?
)
