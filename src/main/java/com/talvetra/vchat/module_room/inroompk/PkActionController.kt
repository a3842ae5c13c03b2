package com.talvetra.vchat.module_room.inroompk

/**
 * What the room's PK managers ask of the PK panel: start, close and refresh the group PK and the
 * one-vs-one PK. onPkStart, onPkPick and onRelease report the one-vs-one PK's progress: new PK
 * data or pick mode and the PK's end refresh the one-vs-one PK, a release closes it.
 */
interface PkActionController {
    fun startGroupPk()

    fun closeGroupPk()

    fun refreshGroupPk()

    fun closeOneVsOnePk()

    fun refreshOneVsOnePk()

    fun closeCurrentPk()

    /**
     * A new one-vs-one PK and a change to pick mode only refresh the panel. An implementer may
     * override either.
     */
    fun onPkStart() = refreshOneVsOnePk()

    fun onPkPick() = refreshOneVsOnePk()

    fun onRelease() = closeOneVsOnePk()
}
