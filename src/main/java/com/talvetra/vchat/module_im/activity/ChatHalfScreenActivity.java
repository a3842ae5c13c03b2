/*
 * Shows the chat screen as a half-screen overlay by reusing ChatActivity. It marks the launch
 * intent as a simple-message chat and gives the window a transparent background and a translucent
 * status bar. It clears isHandleSoulMatchFloatingShowHide before the parent's setup, then on each
 * resume drops the floating-window activity listener and asks both floating-window services to
 * show their windows again.
 */
package com.talvetra.vchat.module_im.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import com.talvetra.vchat.bb.common.service.RoomFloatingWindowHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.SoulMatchFloatingWindowHelperService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ChatHalfScreenActivity extends ChatActivity{

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 33100, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Set before super.onCreate so the value holds from the start of the parent's setup; while
        // it stays false, onResume shows the floating windows itself.
        isHandleSoulMatchFloatingShowHide = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extras must be changed before super.onCreate reads them. getExtras returns a
            // copy, so the flag is put on the intent itself.
            getIntent().putExtra("isSimpleMsg", true);
        }
        super.onCreate(savedInstanceState);
        // Window changes follow super.onCreate, so they apply on top of the parent's setup; the
        // transparent background lets whatever lies beneath show around the chat content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33101, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        if (!isHandleSoulMatchFloatingShowHide) {
            // Each service is asked to show its window only when ServiceManager holds one.
            removeFloatingWindowGetActivityInstanceListener();

            RoomFloatingWindowHelperService roomFloatingWindowHelperService = ServiceManager.roomFloatingWindowHelperService;
            if (roomFloatingWindowHelperService != null) {
                roomFloatingWindowHelperService.showFloatingWindow();
            }

            SoulMatchFloatingWindowHelperService soulMatchFloatingWindowHelperService = ServiceManager.soulMatchFloatingWindowHelperService;
            if (soulMatchFloatingWindowHelperService != null) {
                soulMatchFloatingWindowHelperService.showFloatingWindow();
            }
        }
    }
}
