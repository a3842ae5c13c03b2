package com.talvetra.vchat.module_room

/** The controller of a room's mode, which a mode panel may hold (the auction v1 panel keeps an unset field). */
interface RoomModeController
