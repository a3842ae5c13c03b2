/*
 * Shows a limit notice in a chat screen and offers navigation to the home route. run shows a
 * two-button dialog with the given message, or a built-in default when the message is null or
 * empty, and stores the dialog's tag in the activity's pendingText. The first button has no
 * listener. The second calls onGoHomeClicked, which navigates and then closes the chat screen.
 */
package com.talvetra.vchat.module_im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InviteLimitDialogTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String message;

    private ChatActivity activity;

    public InviteLimitDialogTask(ChatActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32357, new Class[0], void.class).isSupported) {
            return;
        }
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String content = TextUtils.isEmpty(message) ? "当日打招呼次数已达到上限，新的次数将于明天00:00更新，去聊天室看看大家都在聊什么吧~" : message;
            activity.pendingText = CommonConfirmDialog.show(fragmentManager,
                    "sendMessageConfirmDialog",
                    "发送确认",
                    content,
                    null,
                    this::onGoHomeClicked,
                    "我知道了",
                    "去聊天室",
                    false,
                    true,
                    false).getTag();
        }
    }

    private void onGoHomeClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32358, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        // The page index goes in as the String "1" and the room second-page index as the int 0.
        // Bundle returns the default when a key is read with the wrong getter type, so readers
        // must match these types.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_page_index", "1");
        bundle.putInt("bundle_key_4_room_second_page_index", 0);

        // Requests navigation to the "/app/home" route, carrying the bundle as extras.
        com.alibaba.android.arouter.a.a_2.a().a("/app/home").with(bundle).navigation();
        // The chat screen is finished after navigation only if it is still alive and
        // releaseActivity has not cleared it.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * After this, run shows nothing, and onGoHomeClicked still navigates but finishes no activity.
     */
    public void releaseActivity() {
        this.activity = null;
    }
}
