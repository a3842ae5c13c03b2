/*
 * A shared lambda that does nothing, passed where the panel needs an empty action.
 */
package com.talvetra.vchat.module_room.gift.v2

val PanelNoOpAction: () -> Unit = {}
