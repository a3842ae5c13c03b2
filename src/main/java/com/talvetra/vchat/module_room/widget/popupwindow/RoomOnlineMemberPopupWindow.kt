/*
 * Shows a full-screen dialog that pages through four RoomOnlineMemberFragment lists under a tab
 * strip. Each list gets the invite flag and seat count read from the fragment arguments. initData
 * reads those arguments and binds the views. setupViewPager, called from initListeners, then
 * builds the pager from the stored values, so it needs initData to have run first. The backdrop
 * fades in once the first layout completes. dismiss clears the backdrop and posts the real close
 * to the main handler, while a tap on the outer root closes at once.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.MyTabLayout
import com.talvetra.vchat.module_profile.view.adapter.TitledFragmentPagerAdapter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.event.RoomLinkEvent
import com.talvetra.vchat.module_room.handlers.RoomLinkHandler
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.satistics.log.SongOrderTracker

class RoomOnlineMemberPopupWindow : BaseDialogFragment(), ItemClickListener<Any> {

    companion object {
        /**
         * Stores both the seat number and the flag, so every page fragment receives the given seat
         * count.
         */
        fun newInstance(fromHostInviteOnSell: Boolean, micPlaceNum: Int): RoomOnlineMemberPopupWindow {
            val fragment = RoomOnlineMemberPopupWindow()
            val arg = Bundle()
            arg.putInt("micPlaceNum", micPlaceNum)
            arg.putBoolean("fromHostInviteOnSell", fromHostInviteOnSell)
            fragment.arguments = arg
            return fragment
        }

        /**
         * Omits the seat number, so initData falls back to 0 for micPlaceNum.
         */
        fun newInstance(fromHostInviteOnSell: Boolean): RoomOnlineMemberPopupWindow {
            val fragment = RoomOnlineMemberPopupWindow()
            val arg = Bundle()
            arg.putBoolean("fromHostInviteOnSell", fromHostInviteOnSell)
            fragment.arguments = arg
            return fragment
        }

        private fun onSafeClick(v: View?) {
            if (!com.talvetra.vchat.util.DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
        }

        /**
         * Closes immediately, without clearing the backdrop or posting; a null fragment is
         * ignored.
         */
        private fun onCloseClick(fragment: RoomOnlineMemberPopupWindow?, v: View) {
            fragment?.dismissAllowingStateLoss()
        }

        /**
         * Runs from the runnable posted by clearBackgroundAndDismiss. It calls
         * dismissAllowingStateLoss rather than dismiss, which avoids re-entering the overridden
         * dismiss and does not throw if state was already saved.
         */
        private fun dismissDelayed(fragment: RoomOnlineMemberPopupWindow?) {
            fragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * The view references stay null until initData finds them in the inflated layout.
     */
    private var childRootView: View? = null
    private var titleView: TextView? = null
    private var viewPager: ViewPager? = null
    private var bottomContainer: LinearLayout? = null
    private var tabLayout: MyTabLayout? = null
    private var pagerAdapter: TitledFragmentPagerAdapter? = null
    /**
     * Holds 0 when the arguments carry no micPlaceNum, as with the one-argument newInstance.
     */
    private var micPlaceNum = 0
    private var fromHostInviteOnSell = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0f)
        setStatusBarTransparent(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initData() {
        super.initData()
        fromHostInviteOnSell = arguments?.getBoolean("fromHostInviteOnSell", false) ?: false
        micPlaceNum = arguments?.getInt("micPlaceNum", 0) ?: 0

        val contentView = getInflatedView()
        contentView?.let {
            childRootView = it.findViewById(R.id.ll_child_root)
            titleView = it.findViewById(R.id.tv_title)
            bottomContainer = it.findViewById(R.id.root_bottom)
            viewPager = it.findViewById(R.id.im_image_preview_view_pager)
            tabLayout = it.findViewById(R.id.tl_sub_title)
            tabLayout?.setTabBgDrawbleRes(R.drawable.online_tablayout_item_indicator)
            tabLayout?.setSelectedTypeface(Typeface.BOLD)
            // The bottom container must have FrameLayout layout params. Its height becomes 70% of
            // the screen height, so a 2000 px screen gives 1400 px.
            val params = bottomContainer?.layoutParams as FrameLayout.LayoutParams
            params.height = (DeviceInfo.getScreenHeight() * 0.7f).toInt()
            // A tap on the background layer only passes through the double-click check.
            it.findViewById<View>(R.id.ll_drawable_bg).setOnClickListener { onSafeClick(it) }
            // The fade is deferred until the root has been laid out.
            it.viewTreeObserver.addOnGlobalLayoutListener(BackgroundFadeListener(it))
        }
    }

    /**
     * Any RoomLinkEvent delivered on the main thread closes the popup; it is registered in
     * initListeners and unregistered in onDestroy, so events only act while the fragment lives.
     */
    private val eventListener = object : RoomLinkHandler<RoomLinkEvent>() {
        override fun onEventMainThread(event: RoomLinkEvent) {
            super.onEventMainThread(event)
            dismiss()
        }
    }

    // Fades the background in to half-opaque black once the view has been laid out.
    class BackgroundFadeListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removes itself first, so the fade starts only once even though global layout fires
         * repeatedly. Alpha grows from 0 to 0.5 × 255 = 127.5, truncated to 127, ending as
         * half-opaque black.
         */
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            ValueAnimator.ofFloat(0f, 0.5f).apply {
                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    view.setBackgroundColor(Color.argb((value * 255).toInt(), 0, 0, 0))
                }
                // The fade lasts 200 ms and starts after a 200 ms delay.
                duration = 200L
                startDelay = 200
            }.start()
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        // The non-null assertion requires initData to have found ll_child_root before this runs.
        childRootView!!.setOnClickListener { onCloseClick(this, it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The full-screen, no-title theme is set on attach, before the dialog is created, so it
        // applies to the dialog window.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun getLayoutId(): Int {
        return R.layout.popupwindow_room_online_members_for_bottom
    }

    // Clears the background, then dismisses on a later main-thread pass.
    private fun clearBackgroundAndDismiss() {
        val contentView = getInflatedView()
        contentView?.setBackgroundColor(Color.TRANSPARENT)
        DeviceInfo.getHandler().post { dismissDelayed(this) }
    }

    /**
     * Sends every dismiss call, including the one from eventListener, through the backdrop clear
     * and the posted close.
     */
    override fun dismiss() {
        clearBackgroundAndDismiss()
    }

    override fun initListeners() {
        super.initListeners()
        // The online-list exposure is reported only while song picking is active.
        if (PickSongHelper.getPickSongActive()) {
            SongOrderTracker.INSTANCE.reportOnlineListShow()
        }
        eventListener.register()
        setupViewPager()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register in initListeners, so no events reach the popup after destruction.
        eventListener.unregister()
    }

    private fun setupViewPager() {
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        titles.add("在线")
        titles.add("房间VIP")
        titles.add("星球等级")
        titles.add("我的关注")
        // Titles and fragments pair by list index, so the type values 0, 3, 1, 2 follow the order
        // of the title list, not numeric order.
        fragments.add(RoomOnlineMemberFragment.newInstance(0, fromHostInviteOnSell, micPlaceNum))
        fragments.add(RoomOnlineMemberFragment.newInstance(3, fromHostInviteOnSell, micPlaceNum))
        fragments.add(RoomOnlineMemberFragment.newInstance(1, fromHostInviteOnSell, micPlaceNum))
        fragments.add(RoomOnlineMemberFragment.newInstance(2, fromHostInviteOnSell, micPlaceNum))
        pagerAdapter = TitledFragmentPagerAdapter(this@RoomOnlineMemberPopupWindow.childFragmentManager, titles)
        pagerAdapter?.setFragments(fragments)
        viewPager?.adapter = pagerAdapter
        // Keeps the tab selection in step with swipes, while setupTabs wires tab taps back to the
        // pager.
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.setupTabs(titles, viewPager)
        // With a limit of 3, the current page plus three neighbours keeps all four pages alive.
        viewPager?.offscreenPageLimit = 3
        viewPager?.setCurrentItem(0, false)
    }

    fun onFollowerClick(itemView: View, position: Int, item: FollowerEntity?) {
    }

    override fun onItemClick(view: View?, position: Int, item: Any?) {
        // A non-null view is required, and the item must be a FollowerEntity or null for the cast
        // to succeed.
        onFollowerClick(view!!, position, item as FollowerEntity?)
    }

    fun onFollowerLongClick(itemView: View, position: Int, item: FollowerEntity?) {
    }

    override fun onItemLongClick(view: View?, position: Int, item: Any?) {
        onFollowerLongClick(view!!, position, item as FollowerEntity?)
    }

}
