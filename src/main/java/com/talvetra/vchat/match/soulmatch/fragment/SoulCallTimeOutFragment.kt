/*
 * Shows a timed-out soul-match call notice and closes its host activity when cancel is tapped or
 * after TIMEOUT_MS. initArguments reads the description text; initEvents then sets the call state,
 * fills the tips view, sizes the holder view and schedules finishRunnable on the DeviceInfo
 * handler. Tapping cancel and onDestroyView both remove that runnable, so it does not fire after a
 * manual close or once the view is gone.
 */
package com.talvetra.vchat.match.soulmatch.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.talvetra.vchat.util.DoubleClickInterceptor

class SoulCallTimeOutFragment : BaseFragment() {

    var containerView: ImageView? = null
    var matchingTitleView: TextView? = null
    var tipsView: TextView? = null
    var cancelView: ImageView? = null
    var holderView: View? = null


    private var descText: String? = null
    private var pairUserId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.match_fragment_soul_call_time_out
    }

    /**
     * A null bundle leaves descText null, so the tips view gets no text.
     */
    override fun initArguments(bundle: Bundle?) {
        if (bundle == null)
            return
        descText = bundle.getString(KEY_DESC)
        pairUserId = bundle.getString("bundle_pair_userid")
    }

    override fun initEvents() {
        // mark the call as timed out
        SoulMatchHelper.setCallState(7)
        tipsView?.text = descText
        updateViewHeight(holderView)
        cancelView?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            // Cancels the pending auto-finish so it cannot call finish again after this manual
            // one.
            DeviceInfo.getHandler().removeCallbacks(finishRunnable)
            activity?.finish()
        }
        // Closes the page automatically after 3000 ms unless cancel or onDestroyView removes the
        // runnable first.
        DeviceInfo.getHandler().postDelayed(finishRunnable, TIMEOUT_MS)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DeviceInfo.getHandler().removeCallbacks(finishRunnable)
    }

    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        containerView = view?.findViewById(R.id.iv_container)
        matchingTitleView = view?.findViewById(R.id.tv_single_matching)
        tipsView = view?.findViewById(R.id.tv_match_left_tips)
        cancelView = view?.findViewById(R.id.iv_cancel_match)
        holderView = view?.findViewById(R.id.view_holder)
    }


    override fun initData() {
    }

    /**
     * Sets the height to the navigation bar height plus heightDp, or to the status bar height when
     * the navigation bar reports 0. For example, with no navigation bar, a 72 px status bar and
     * the default 0 dp, the height becomes 72 px. Params of any type other than
     * ConstraintLayout.LayoutParams leave the view unchanged.
     */
    private fun updateViewHeight(view: View?, heightDp: Float = 0f) {
        if (view == null)
            return
        if (view.layoutParams is ConstraintLayout.LayoutParams) {
            val statusParams = view.layoutParams as ConstraintLayout.LayoutParams
            // without a navigation bar, size the view by the status bar instead
            if (DeviceInfo.getNavigationBarHeight() == 0) {
                statusParams.height = DeviceInfo.getStatusBarHeight() + DeviceInfo.dpToPx(heightDp)
            } else {
                statusParams.height = DeviceInfo.getNavigationBarHeight() + DeviceInfo.dpToPx(heightDp)
            }
            // Setting the params again makes the view request a new layout with the new height.
            view.layoutParams = statusParams
        }
    }

    override fun refreshData() {

    }

    companion object {
        private val KEY_DESC = "bundle_key_desc"
        /** Key of the page the soul match was started from. */
        val fromKey = "bundle_key_from"
        /**
         * Lets callers build the arguments bundle with the key that initArguments reads, while
         * KEY_DESC itself stays private.
         */
        fun getDescKey(): String {
            return KEY_DESC

        }
        private val TIMEOUT_MS = 3000L
    }

    /**
     * A single instance is kept so that removeCallbacks, which matches by identity, cancels
     * exactly what postDelayed queued; activity?. makes it do nothing once the fragment is
     * detached.
     */
    private var finishRunnable: Runnable = object : Runnable {
        override fun run() {
            activity?.finish()
        }
    }

}
