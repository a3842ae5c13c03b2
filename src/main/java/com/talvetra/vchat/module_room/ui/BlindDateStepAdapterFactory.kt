/*
 * Supplies a new blind-date stage adapter on each invocation.
 */
package com.talvetra.vchat.module_room.ui

val BlindDateStepAdapterFactory = { com.talvetra.vchat.module_room.blinddate.ui.BlindDateStageAdapter() }
