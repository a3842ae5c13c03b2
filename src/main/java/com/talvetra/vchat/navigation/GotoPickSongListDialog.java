/*
 * Handler that sends the PickSongDialogTypeEvent command, with no payload, to the pick-song room
 * module only when that module is enabled; otherwise it shows a toast. The arguments map is not
 * read.
 */
package com.talvetra.vchat.navigation;

import android.content.Context;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public final class GotoPickSongListDialog implements BaseGotoNavigationHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // com.talvetra.vchat.navigation.BaseGotoNavigationHandler
    public void gotoAction(Context context, HashMap<String, String> hashMap, ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{context, hashMap, resultCallback}, this, changeQuickRedirect, false, 58938, new Class[]{Context.class, HashMap.class, ResultCallback.class}, void.class).isSupported) {
            return;
        }
        // The same PICK_SONG_TYPE layout value is used both to check the module and to address the
        // command, so the two stay in step.
        if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue())) {
            RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue(), "PickSongDialogTypeEvent", null);
        } else {
            // The toast text says this action is only allowed in the pick-song template.
            ToastUtil.showToast("非点唱模板不可以进行此操作");
        }
    }
}
