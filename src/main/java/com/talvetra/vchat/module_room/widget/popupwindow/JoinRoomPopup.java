/*
 * Wraps a JoinRoomAnimationView in a PopupWindow and forwards each public call to it: the final
 * bitmap rect, the drawable for the second step, starting that step, cancelling the join and the
 * back-press check. The popup keeps no animation state of its own; everything it reports comes
 * from the view.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import com.talvetra.vchat.module_room.widget.JoinRoomAnimationView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class JoinRoomPopup extends PopupWindow {
    public static ChangeQuickRedirect changeQuickRedirect;
    private JoinRoomAnimationView animationView;

    public RectF getFinalRectF() {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56593, new Class[0], RectF.class);
        if (redirect.isSupported) {
            return (RectF) redirect.result;
        }
        return animationView.getRoomBitmapFinalRectF();
    }

    public void setFinalDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 56594, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        animationView.setSecondStepFinalDrawable(drawable);
    }

    public void startAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56595, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        animationView.showSecondStep();
    }

    public void resetAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56597, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // cancelJoin resets the view's animation; the popup itself stays shown.
        animationView.cancelJoin();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56599, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The window closes first and the view's animators are cancelled right after, so no
        // animator keeps running once the popup is gone.
        super.dismiss();
        animationView.cancelAnimator();
    }

    public boolean isAnimationRunning() {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56600, new Class[0], Boolean.TYPE);
        if (redirect.isSupported) {
            return ((Boolean) redirect.result).booleanValue();
        }
        // Answers with the view's handleBackPress result rather than with a separate running flag,
        // so calling it runs whatever that method does on a back press.
        return animationView.handleBackPress();
    }
}
