/*
 * Serializable data holder for one option: its id, name, two user icons and display flags.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

/**
 * Default flags: hideInviter and questionDialog true, others false.
 */
data class OptionBean(
    var id: String? = null,
    var name: String? = null,
    var inviterUserIcon: String? = null,
    var accepterUserIcon: String? = null,
    var inviter: Boolean = false,
    var hideInviter: Boolean = true,
    var accepter: Boolean = false,
    var questionDialog: Boolean = true,
    var selected: Boolean = false,
    var animation: Boolean = false,
):Serializable
