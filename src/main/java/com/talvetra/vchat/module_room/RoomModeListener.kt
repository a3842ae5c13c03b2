package com.talvetra.vchat.module_room

/** A listener to a room's mode changes, which a mode panel may hold (the auction v1 panel keeps an unset field). */
interface RoomModeListener
