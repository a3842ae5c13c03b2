/*
 * Holds only the static Robust redirect hook and no other members.
 */
package com.talvetra.vchat.module_room.moudle;

import com.meituan.robust.ChangeQuickRedirect;

public class RoomModulePatch {
    public static ChangeQuickRedirect changeQuickRedirect;
}
