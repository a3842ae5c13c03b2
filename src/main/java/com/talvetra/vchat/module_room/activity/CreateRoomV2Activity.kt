package com.talvetra.vchat.module_room.activity

/**
 * The create-room screen of the route /room_module/create/activity/v2: the screen that
 * CreateRoomV2ViewModel drives, whose code (its view ids and dialog tags still say v2) stands in
 * CreateRoomV3Activity.
 */
class CreateRoomV2Activity : CreateRoomV3Activity()
