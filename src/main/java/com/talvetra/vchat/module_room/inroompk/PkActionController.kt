package com.talvetra.vchat.module_room.inroompk

/**
 * What the room's PK managers ask of the PK panel: start, close and refresh the group PK and the
 * one-vs-one PK. onPkStart, onPkPick and onRelease report the one-vs-one PK's progress; a
 * controller that does not follow it keeps their empty bodies.
 */
interface PkActionController {
    fun startGroupPk()

    fun closeGroupPk()

    fun refreshGroupPk()

    fun closeOneVsOnePk()

    fun refreshOneVsOnePk()

    fun closeCurrentPk()

    fun onPkStart() {}

    fun onPkPick() {}

    fun onRelease() {}
}
