package com.talvetra.vchat.module_room.moudle;

/**
 * The room profile editor's model, which RoomProfileEditPresenter holds; its presenter calls no member of it.
 */
public class RoomProfileModel {
}
