/*
 * Declares an empty class with no fields or methods.
 */
package com.talvetra.vchat.module_room.moudle;

public class RoomPatchHolder {
}
