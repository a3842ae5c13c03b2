/*
 * Shows a dimmed dialog of quick-reply pages for one chat partner, opened through show() with the
 * partner's id in the "userId" argument. initWidgets reads that id and wires the close and back
 * views. onViewReady sizes the background, reuses or creates the text and voice child pages, and
 * binds them to a ViewPager and TabLayout. The voice page is only paged in when the app config
 * returns a non-empty gift-tab list.
 */
package com.talvetra.vchat.module_im.home.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.home.adapter.HomePagerAdapter
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.ArrayList

/**
 * 快捷回复弹窗
 */
class QuickReplyFragment : BaseDialogFragment() {

    /**
     * Partner id read from the arguments in initWidgets. It stays empty when absent and is copied
     * into any page created in onViewReady.
     */
    private var userId = ""

    private var bgImage: ImageView? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: HomePagerAdapter? = null

    /**
     * Hold the child pages, either found in childFragmentManager or newly created in onViewReady.
     * getFragments and the page listener read them.
     */
    private var labelFragment: QuickReplyLabelFragment? = null
    private var voiceFragment: QuickReplyVoiceFragment? = null

    /**
     * Uses both pages when AppConfigCache.getEfficiencyUserGiftTabs() has at least one entry. A
     * null or empty list leaves only the text page.
     */
    private fun getFragments(): Array<Fragment?> {
        if (AppConfigCache.getEfficiencyUserGiftTabs() != null && AppConfigCache.getEfficiencyUserGiftTabs()!!.size > 0) {
            return arrayOf(labelFragment, voiceFragment)
        }
        return arrayOf(labelFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setDimBehind(true, 0.5f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.im_quick_reply_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //关闭区域的高度，占屏幕高度的20%
        val closeParams = view.findViewById<View>(R.id.fl_close_layout).layoutParams
        // Example: a 2000 px screen height gives a 400 px close area, with the Double result
        // truncated by toInt.
        closeParams.height = (DeviceInfo.getScreenHeight() * 0.2).toInt()
    }

    override fun onViewReady(contentView: View) {
        super.onViewReady(contentView)

        contentView.let {
            bgImage = it.findViewById(R.id.iv_bg)
            viewPager = it.findViewById(R.id.home_view_pager)
            tabLayout = it.findViewById<TabLayout?>(R.id.task_center_tab_layout)
            tabLayout?.setSelectedTabIndicator(R.drawable.chat_quick_reply_center_tab_line)
            tabLayout?.setSelectedTabIndicatorHeight(DeviceInfo.dpToPx(2f))

            //背景自适应
            val drawable = bgImage?.drawable
            val width = DeviceInfo.getScreenWidth()
            drawable?.let { drawableMap ->
                val scaleHeight = width * drawableMap.intrinsicHeight / drawableMap.intrinsicWidth
                bgImage?.layoutParams?.height = scaleHeight
            }

            // Child fragments survive recreation, so existing pages are reused here instead of
            // adding duplicates to childFragmentManager. Reused pages keep their earlier
            // arguments, including "userId", with "isSimpleMsg" added.
            var fragments = childFragmentManager.fragments
            if (!fragments.isNullOrEmpty()) {
                fragments.forEach { fragment ->
                    if (fragment is QuickReplyLabelFragment) {
                        labelFragment = fragment
                        val bundle = fragment.arguments ?: Bundle()
                        bundle.putBoolean("isSimpleMsg", true)
                        labelFragment?.arguments = bundle
                    } else if (fragment is QuickReplyVoiceFragment) {
                        voiceFragment = fragment
                        val bundle = fragment.arguments ?: Bundle()
                        bundle.putBoolean("isSimpleMsg", true)
                        voiceFragment?.arguments = bundle
                    }
                }
            }
            // Created here only when no earlier instance was found. The userId passed is whatever
            // initWidgets has stored, still empty if it has not yet run.
            if (labelFragment == null) {
                labelFragment = QuickReplyLabelFragment()
                val bundle = Bundle()
                bundle.putString("userId",userId)
                labelFragment?.arguments = bundle
            }
            if (voiceFragment == null) {
                voiceFragment = QuickReplyVoiceFragment()
                val bundle = Bundle()
                bundle.putString("userId",userId)
                voiceFragment?.arguments = bundle
            }

            var mPageTitles = ArrayList<String>()
            mPageTitles.add("文字招呼")
            mPageTitles.add("语音招呼")
            pagerAdapter = HomePagerAdapter(childFragmentManager, getFragments(), mPageTitles)
            viewPager?.apply {
                adapter = pagerAdapter
                // With at most two pages, a limit of 2 keeps both pages created while either one
                // is shown.
                offscreenPageLimit = 2
                // Clearing first keeps repeated onViewReady calls from stacking page listeners.
                clearOnPageChangeListeners()
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        p0: Int,
                        p1: Float,
                        p2: Int
                    ) {
                    }

                    // Selecting a page calls refreshData on the page just selected, then
                    // posts a ResumeEvent on every page change.
                    override fun onPageSelected(position: Int) {
                        // When only the text page is paged in, position 1 never arrives, so only
                        // the text page is refreshed.
                        if (labelFragment != null && position == 0) {
                            labelFragment?.refreshData()
                        } else if (position == 1 && voiceFragment != null) {
                            voiceFragment?.refreshData()
                        }
                        EventBusUtil.postEvent(ResumeEvent())
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            }

            // Tabs are rebuilt from the pager's adapter and follow its page changes.
            tabLayout?.setupWithViewPager(viewPager)
        }
    }

    override fun initWidgets() {
        // Falls back to an empty string both when there are no arguments and when the key is
        // missing.
        userId = getArguments()?.getString("userId", "") ?: ""

        contentView?.let {
            it.findViewById<View>(R.id.fl_close_layout)?.setOnClickListener { view ->
                dismissOnCloseClick(this, view)
            }
        }
        contentView?.let {
            it.findViewById<View>(R.id.iv_common_back)?.setOnClickListener { view ->
                dismissOnBackClick(this, view)
            }
        }
    }

    /**
     * The close area passes through DoubleClickInterceptor before dismissing, while the back
     * button dismisses on every click. dismissAllowingStateLoss does not throw when the host state
     * is already saved.
     */
    private fun dismissOnCloseClick(fragment: QuickReplyFragment, view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        fragment.dismissAllowingStateLoss()
    }

    private fun dismissOnBackClick(fragment: QuickReplyFragment, view: View) {
        fragment.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * Returns null without showing anything when fm or partnerId is null. An instance already
         * registered under the tag is reused. If that instance is already added, its arguments are
         * left unchanged and it is not shown again, so a later call with another partner returns
         * the open dialog as it is.
         */
        fun show(partnerId: String?, fm: FragmentManager?): QuickReplyFragment? {
            if (fm == null) return null
            if (partnerId == null) return null
            val fragmentTag = "QuickReplyFragment"
            val fragment = fm.findFragmentByTag(fragmentTag)
            val args = Bundle()
            args.putString("userId", partnerId)
            val targetFragment: QuickReplyFragment = fragment as? QuickReplyFragment ?: QuickReplyFragment()
            if (!targetFragment.isAdded) {
                targetFragment.arguments = args
                targetFragment.show(fm, fragmentTag)
            }
            return targetFragment;
        }
    }
}
