/*
 * Creates a new circle member adapter each time it is invoked.
 */
package com.talvetra.vchat.module_room.ui

val CircleMemberAdapterFactory = { BlindIntroduceView.CircleMemberAdapter() }
