/*
 * Shows a bottom-sheet dialog sized to two-thirds of the screen height, holding a tab strip, a
 * pager and a hidden rule panel. The layout is inflated in onCreateView, views are looked up and
 * click handlers wired in onViewCreated, and sizing is applied in onStart, once the dialog window
 * exists. The back button closes the rule panel if it is showing and otherwise dismisses the
 * dialog.
 */
package com.talvetra.vchat.module_room.auction.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.auction.fragment.RoomAuctionRankFragment
import com.talvetra.vchat.module_room.auction.fragment.RoomAuctionRelationFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.SmartTabLayout

class AuctionRankDialog : BottomSheetDialogFragment() {
    private var tabLayout: SmartTabLayout? = null
    private var viewPager: ViewPager? = null
    private var backButton: ImageView? = null
    private var ruleButton: ImageView? = null
    private var ruleView: ScrollView? = null
    private var relationFragment: RoomAuctionRelationFragment? = null
    private var rankFragment: RoomAuctionRankFragment? = null
    /**
     * Fixed at two slots: onViewCreated puts relationFragment in slot 0 and rankFragment in slot
     * 1, and both start as null.
     */
    private var fragments: Array<Fragment?>? = arrayOfNulls(2)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_auction_rank, container, false)
    }

    /**
     * Non-positive heights are ignored, leaving the behavior's current peek height.
     */
    private fun setPeekHeight(peekHeight: Int){
        if (peekHeight <= 0) return
        getBottomSheetBehavior()?.peekHeight = peekHeight
    }

    private fun applyWindowHeight(height: Int) {
        // Non-positive heights leave the window layout unchanged.
        if (height <= 0) return
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    private fun getBottomSheetBehavior(): BottomSheetBehavior<View>? {
        // Looks up the Material sheet container inside the dialog window; if either is absent this
        // returns null and setPeekHeight does nothing.
        val view = dialog?.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        return view?.let { BottomSheetBehavior.from(it) }
    }

    override fun onStart() {
        super.onStart()
        // For example, a screen height of 2000 gives 1320 for both the peek height and the window
        // height.
        setPeekHeight((DeviceInfo.getScreenHeight() * 0.66f).toInt())
        applyWindowHeight((DeviceInfo.getScreenHeight() * 0.66f).toInt())
        // Back presses and outside taps no longer close the dialog, so only dismiss() in the back
        // button handler does.
        isCancelable = false
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.auction_indicator)
        backButton = view.findViewById(R.id.room_auction_back)
        ruleButton = view.findViewById(R.id.room_auction_rule)
        viewPager = view.findViewById(R.id.room_page)
        ruleView = view.findViewById(R.id.lv_room_auction_rule)
        fragments?.set(0, relationFragment)
        fragments?.set(1, rankFragment)
        backButton?.setOnClickListener{
            // Ignores taps that the interceptor treats as a repeated click.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            if (ruleView?.visibility == View.VISIBLE) ruleView?.visibility = View.GONE else dismiss()
        }
        ruleButton?.setOnClickListener{
            ruleView?.visibility = View.VISIBLE
        }
    }

    companion object

}
