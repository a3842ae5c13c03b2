/*
 * A popup whose content comes from the home-room layout, returned by getBottomContainerHeight
 * while the other three layout hooks return 0; the protected constructor hands the base class a
 * null context.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import com.talvetra.vchat.bb.common.popup.BasePopupWindow;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;

public class HomeRoomPopup extends BasePopupWindow {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so one flag covers every instance; isPopupShowing reads it under the class lock.
     */
    private static boolean showing = false;

    public synchronized static boolean isPopupShowing() {
        return showing;
    }


    @Override
    public int getContentTopHeight() {
        return 0;
    }

    @Override
    public int getContentBottomHeight() {
        return 0;
    }

    @Override
    public int getBottomContainerHeight() {
        return R.layout.popupwindow_home_room;
    }

    @Override
    public int getBottomContainerFullHeight() {
        return 0;
    }

    protected HomeRoomPopup() {
        super(null);


    }
}
