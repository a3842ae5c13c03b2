package com.talvetra.vchat.app.common.base;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.ShareRoomClipboardHelperService;

/**
 * Lets a screen check the clipboard for a shared room when it resumes, through the share-room
 * clipboard service. A screen can opt out (setHandleShareRoom(false)) and still ask for one check
 * on its next resume (setForceCheckShareOnce(true)). The back key first closes a prompt that is
 * showing; the screen's prompt is removed when it is destroyed.
 */
public final class ShareRoomClipboardEventHandler implements LifecycleObserver {
    private final Activity activity;
    /**
     * Defaults to true, so every screen checks the clipboard on resume unless it opts out.
     */
    private boolean handleShareRoom = true;
    /**
     * A one-shot request: it is cleared on every resume, whether the check ran or not.
     */
    private boolean forceCheckShareOnce = false;

    public ShareRoomClipboardEventHandler(Activity activity) {
        this.activity = activity;
    }

    public void setHandleShareRoom(boolean handleShareRoom) {
        this.handleShareRoom = handleShareRoom;
    }

    public void setForceCheckShareOnce(boolean forceCheckShareOnce) {
        this.forceCheckShareOnce = forceCheckShareOnce;
    }

    /** True when the key closed a showing share-room prompt and so is consumed. */
    public boolean handleKeyDown(int keyCode) {
        // The service is read at each call. While it is null, the back key is never consumed.
        ShareRoomClipboardHelperService service = ServiceManager.shareRoomClipboardHelperService;
        if (keyCode != KeyEvent.KEYCODE_BACK || service == null) {
            return false;
        }
        Boolean shown = service.isShareClipboardShown(activity);
        // A null answer counts as not shown, so the key passes on to the screen.
        return shown != null && shown;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        ShareRoomClipboardHelperService service = ServiceManager.shareRoomClipboardHelperService;
        if (service != null && (handleShareRoom || forceCheckShareOnce)) {
            service.showShareClipboard(activity);
        }
        // Cleared even when the service is null, so a forced check never carries over to a later
        // resume.
        forceCheckShareOnce = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ShareRoomClipboardHelperService service = ServiceManager.shareRoomClipboardHelperService;
        if (service != null) {
            // Runs whatever handleShareRoom says, so a screen that opted out still removes its
            // prompt.
            service.hideShareClipboard(activity);
        }
    }
}
