package com.talvetra.vchat.module_room.pick_song.widget

/**
 * What the picked-song list's adapter tells its dialog: a row's drag handle was touched, and how
 * many songs the list now holds.
 */
interface DragStateListener {
    fun onDragStarted(position: Int)

    /**
     * itemCount is the size after the change. Zero means the list is now empty.
     */
    fun onDragStateChanged(itemCount: Int)
}
