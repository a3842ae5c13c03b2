/*
 * Holds only the static patch redirect field and has no behaviour.
 */
package com.talvetra.vchat.module_room.moudle;

import com.meituan.robust.ChangeQuickRedirect;

public class AtmosphereModule {
    public static ChangeQuickRedirect changeQuickRedirect;
}
