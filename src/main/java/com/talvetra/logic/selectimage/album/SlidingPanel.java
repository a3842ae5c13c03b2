/*
 * Animates a panel view out with the right_to_left animation and then detaches it from its parent.
 * The activity that provides the context for loading the animation comes from an ActivityProvider.
 * isAttached reports whether the view still sits in a parent. isAttached, hide and the animation
 * listener first ask the PatchProxy hook whether a patch handles the call, and return at once if
 * one does.
 */
package com.talvetra.logic.selectimage.album;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvetra.logic.selectimage.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SlidingPanel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View view;
    private ActivityProvider activityProvider;
    private String name;
    private boolean visible = true;


    /**
     * True only when a view has been set and it still has a parent. After hide's animation ends
     * and removes the view, this turns false.
     */
    public boolean isAttached() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1128, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return view != null && view.getParent() != null;
    }

    public void setName(String str) {
        this.name = str;
    }

    void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1129, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Needs both activityProvider and view to be set, since the animation is loaded from the
        // host activity and then started on the view.
        Animation animation = AnimationUtils.loadAnimation(activityProvider.getHostActivity(), R.anim.right_to_left);
        // Fill-after keeps the panel at the animation's last frame until onAnimationEnd removes
        // it, instead of snapping back to where it started.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 1137, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Detach the panel once it has animated out
                ViewParent parent = view.getParent();
                // Only a ViewGroup parent can remove a child. With any other parent type, or no
                // parent, the view is left where it is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public interface ActivityProvider {
        Activity getHostActivity();
    }
}
