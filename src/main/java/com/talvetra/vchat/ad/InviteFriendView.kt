/*
 * Lazily inflates an invite-friend view from a ViewStub and, once it has been laid out, positions
 * it with a 15dp right margin and a bottom margin equal to its own height minus 10dp. The first
 * show call stores pending margins and inflates the view. Inflation sees those margins and calls
 * show again, which now registers a one-shot layout listener.
 */
package com.talvetra.vchat.ad

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo

class InviteFriendView {
    private var inviteView: View? = null
    // Margins requested before the view was inflated; -1 means nothing is pending.
    private var pendingRightMargin = -1
    private var pendingBottomMargin = -1

    private fun inflateInviteView(activity: Activity): View? {
        if (inviteView == null) {
            val viewStub = activity.findViewById<ViewStub>(R.id.include_invite_friend)
            inviteView = viewStub?.inflate()
            inviteView?.visibility = View.VISIBLE
            if (pendingRightMargin >= 0 && pendingBottomMargin >= 0) {
                show(activity)
            }
        }
        return inviteView
    }

    /**
     * Only hides the view; show on an inflated view adjusts its margins but does not make it
     * visible again.
     */
    fun hide() {
        inviteView?.visibility = View.GONE
    }

    fun show(activity: Activity) {
        if (inviteView == null) {
            pendingRightMargin = DeviceInfo.dpToPx(15f)
            pendingBottomMargin = DeviceInfo.dpToPx(50f)
            inflateInviteView(activity)
        } else {
            // Margins depend on the measured height, so apply them after layout.
            inviteView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    inviteView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val layoutParams = inviteView?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.bottomMargin = inviteView?.height!! - DeviceInfo.dpToPx(10f)
                    layoutParams?.rightMargin = DeviceInfo.dpToPx(15f)
                    inviteView?.layoutParams = layoutParams
                    pendingRightMargin = -1
                    pendingBottomMargin = -1
                }
            })
        }
    }
}
