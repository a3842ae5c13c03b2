package com.talvetra.vchat.module_room.pick_song.widget

/**
 * The narrower spacing of the pick-song dialog's song tab row.
 */
class CompactPickSongItemDecoration : PickSongItemDecoration(6)
