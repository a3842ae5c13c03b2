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
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.app.common.event.BooleanEvent03
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.MyTabLayout
import com.talvetra.vchat.module_profile.view.adapter.TitledFragmentPagerAdapter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.event.RoomStateEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomRefreshEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.module_room.handlers.RoomEventHandler
import com.talvetra.vchat.module_room.handlers.RoomStateHandler
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import com.talvetra.vchat.satistics.log.SongOrderTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomApplyMemberPopupWindow : BaseDialogFragment(), ItemClickListener<Any> {

    private var childRoot: View? = null

    private var viewPager: androidx.viewpager.widget.ViewPager? = null
    private var tabLayout: MyTabLayout? = null
    private var applyNum = 0
    private var titleView: TextView? = null
    private var pagerAdapter: TitledFragmentPagerAdapter? = null
    private var fromHostInviteOnSell = false
    private var bottomLayout: LinearLayout? = null

    override fun onItemClick(view: View, type: Int, data: Any?) {
        handleItemClick(view, type, data as FollowerEntity?)
    }

    override fun onItemLongClick(view: View, type: Int, data: Any?) {
        handleItemLongClick(view, type, data as FollowerEntity?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments
        if (args != null) {
            applyNum = args.getInt("applyNum")
        }
        setDimBehind(true, 0.0f)
        setStatusBarTransparent(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Sum of pending applications over the first tab and, when shown, the second one
    private val totalApplyCount: Int
        get() {
            // Returns 0 until setupTabs has built the adapter, so a refresh event that arrives
            // earlier leaves the title at 0.
            val adapter = pagerAdapter ?: return 0

            try {
                val fragment1 = adapter.getItem(0) as RoomApplyMemberFragment
                // Page 1 is the singing tab only when the pick-song tab was added; the branch
                // order must match setupTabs, where the pick-song tab comes before the accompany
                // tab.
                if (PickSongHelper.getPickSongActive()) {
                    val fragment2 = adapter.getItem(1) as RoomApplyMemberFragment
                    return fragment1.getMemberCount() + fragment2.getMemberCount()
                } else if (RoomModuleManager.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue) ||
                        RoomStateManager.getInstance().isAccompanyAllPkLayout) {
                    if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                        val fragment2 = adapter.getItem(1) as RoomApplyMemberFragment
                        return fragment1.getMemberCount() + fragment2.getMemberCount()
                    }
                }
                return fragment1.getMemberCount()
            } catch (e: Exception) {
            }

            return 0
        }

    override fun initData() {
        super.initData()
        if (PickSongHelper.getPickSongActive()) {
            SongOrderTracker.INSTANCE.reportApplicationListShow()
        }
        val args = arguments
        // A missing key or missing arguments both give false; this flag is passed unchanged to
        // every tab fragment.
        fromHostInviteOnSell = args?.getBoolean("fromHostInviteOnSell") ?: false
        val rootView = getInflatedView()
        if (rootView != null) {
            childRoot = rootView.findViewById(R.id.ll_child_root)
            titleView = rootView.findViewById(R.id.tv_title)
            if (titleView != null) {
                titleView!!.text = "当前" + applyNum + "人申请中"
            }
            viewPager = rootView.findViewById(R.id.im_image_preview_view_pager)
            tabLayout = rootView.findViewById(R.id.tl_sub_title)
            tabLayout?.setTabBgDrawbleRes(R.drawable.apply_tablayout_item_indicator)
            tabLayout?.setSelectedTypeface(Typeface.BOLD)

            bottomLayout = rootView.findViewById(R.id.root_bottom)
            (bottomLayout?.layoutParams as FrameLayout.LayoutParams).height = (DeviceInfo.getScreenHeight()*0.7f).toInt()

            val view = rootView
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first callback so the fade runs once and not on every
                    // relayout.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Fades the dim from fully transparent to half black (alpha 0 to 127) after a
                    // 200 ms delay, once the sheet has been laid out.
                    val animator = ValueAnimator.ofFloat(0f, 0.5f)
                    animator.addUpdateListener { animation -> updateBackgroundAlpha(view, animation) }
                    animator.setDuration(200)
                    animator.startDelay = 200
                    animator.start()
                }

                private fun updateBackgroundAlpha(view: View, animation: ValueAnimator) {
                    val alphaValue = animation.animatedValue as Float
                    val alpha = (255 * alphaValue).toInt()
                    view.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
                }
            })
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        // Tapping the outer root closes the popup; a second tap within the interceptor's window is
        // ignored.
        childRoot!!.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun getLayoutId(): Int {
        return R.layout.popupwindow_room_apply_members_for_bottom
    }

    private fun dismissDelayed() {
        // Clears the dim at once so the popup does not flash the dark backdrop while the dismissal
        // waits on the posted call.
        if (contentView != null) {
            contentView!!.setBackgroundColor(0)
        }
        DeviceInfo.getHandler().post {
            // Posted to the handler, so it runs after the current event dispatch; this avoids
            // dismissing in the middle of a listener callback.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Every dismiss, including those from the event listeners, goes through the delayed path with
     * state loss allowed.
     */
    override fun dismiss() {
        dismissDelayed()
    }

    override fun initListeners() {
        super.initListeners()
        // These registrations are paired with the unregisters in onDestroy; the tabs are built
        // here, after the views are bound in initData.
        applyEventListener.register()
        roomEventListener.register()
        applyCountListener.register()
        setupTabs()
    }

    override fun onDestroy() {
        super.onDestroy()
        applyEventListener.unregister()
        roomEventListener.unregister()
        applyCountListener.unregister()
    }

    private fun setupTabs() {
        val isPickSongOpened = PickSongHelper.getPickSongActive()

        // Accompany layouts where the current user can operate the mic get the extra tab
        var isCheckedOrAllPk = false
        if (RoomModuleManager.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue) ||
                RoomStateManager.getInstance().isAccompanyAllPkLayout
        ) {
            if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                isCheckedOrAllPk = true
            }
        }
        val titles = ArrayList<String>()
        if (isCheckedOrAllPk) {
            titles.add("贵宾位申请")
        } else {
            titles.add("嘉宾位申请")
        }



        if (isPickSongOpened) {
            titles.add("演唱位申请")
        }
        if (isCheckedOrAllPk) {
            titles.add("聊愈师申请")
        }


        // The fragments list must line up index for index with titles: the first tab, then singing
        // if pick-song is active, then the accompany tab.
        val fragments = ArrayList<Fragment?>()
        if (isCheckedOrAllPk) {
            fragments.add(RoomApplyMemberFragment.newInstance(RoomStateManager.TYPE_CODE_4, fromHostInviteOnSell))
        } else {
            fragments.add(RoomApplyMemberFragment.newInstance(RoomStateManager.getInstance().defaultPlayType, fromHostInviteOnSell))
        }

        if (isPickSongOpened) {
            fragments.add(RoomApplyMemberFragment.newInstance(RoomStateManager.TYPE_CODE_3, fromHostInviteOnSell))
        }

        if (isCheckedOrAllPk) {
            fragments.add(RoomApplyMemberFragment.newInstance(RoomStateManager.TYPE_CODE_5, fromHostInviteOnSell))
        }


        if (tabLayout != null) {
            // With a single tab the tab strip is hidden and only the first list shows.
            tabLayout!!.visibility = if (isPickSongOpened || isCheckedOrAllPk) View.VISIBLE else View.GONE
        }
        pagerAdapter = TitledFragmentPagerAdapter(childFragmentManager, titles)
        pagerAdapter!!.setFragments(fragments)
        if (viewPager != null) {
            viewPager!!.adapter = pagerAdapter
        }
        if (viewPager != null) {
            viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        }
        if (tabLayout != null) {
            tabLayout!!.setupTabs(titles, viewPager)
        }
        if (viewPager != null) {
            viewPager!!.setCurrentItem(0, false)
        }
    }

    fun handleItemClick(view: View, type: Int, data: FollowerEntity?) {
    }

    fun handleItemLongClick(view: View, type: Int, data: FollowerEntity?) {
    }



    private val applyEventListener: RoomEventHandler = object : RoomEventHandler() {
        // Closes only when an event carries flag false; a null event or flag true is ignored.
        override fun onEventMainThread(event: BooleanEvent03?) {
            super.onEventMainThread(event)
            if (event != null && !event.flag) {
                dismiss()
            }
        }
    }

    private val roomEventListener: RoomStateHandler = object : RoomStateHandler() {
        override fun onEventMainThread(event: RoomStateEvent?) {
            super.onEventMainThread(event)
            // Any room state change closes the popup, because the tab set may no longer match the
            // room.
            dismiss()
        }
    }

    private val applyCountListener: EventSubscriber<RoomRefreshEvent> = object : EventSubscriber<RoomRefreshEvent>() {
        override fun onEventMainThread(event: RoomRefreshEvent?) {
            super.onEventMainThread(event)
            // Recounts from the tab fragments rather than trusting the event, replacing the count
            // passed in create.
            applyNum = totalApplyCount
            if (titleView != null) {
                titleView!!.text = "当前" + applyNum + "人申请中"
            }
        }
    }

    companion object {
        /**
         * applyNum only seeds the title until the first refresh event.
         */
        fun create(applyNum: Int, fromHostInviteOnSell: Boolean): RoomApplyMemberPopupWindow {
            val window = RoomApplyMemberPopupWindow()
            val args = Bundle()
            args.putInt("applyNum", applyNum)
            args.putBoolean("fromHostInviteOnSell", fromHostInviteOnSell)
            window.arguments = args
            return window
        }
    }
}
