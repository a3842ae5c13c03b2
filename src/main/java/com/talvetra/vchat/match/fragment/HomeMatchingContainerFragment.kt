/*
 * Hosts the home partner-finding screen: one container holds up to three child pages (voice card,
 * friend list, real-time matching), and they are switched with hide and show transactions under
 * two top tabs. Remote config decides what fills each tab. resolveTypes picks the first and second
 * tab types, createFragments builds the children hidden, and resolveDefaultType picks which one
 * switchFragmentType shows first. initData removes children restored by the fragment manager and
 * records that in the *Removed flags, so the build step makes new ones; initEvents then has to run
 * the tab and build steps before the first switch. Event-bus subscribers, registered in initData
 * and released in onDestroyView, drive tab changes, title fades and background music.
 * currentMatchType in the companion is static, so it is shared with other code through
 * isNotMatchPage.
 */
package com.talvetra.vchat.match.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.entity.appconfig.LikeHomeConfigEntity
import com.talvetra.vchat.app.common.event.MuteEvent
import com.talvetra.vchat.app.common.event.ShowEvent
import com.talvetra.vchat.app.common.event.WebPageEvent
import com.talvetra.vchat.common.helper.SoulMatchFileHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.ChangeStateSubscriber
import com.talvetra.vchat.bb.common.subscriber.HomeVisibilitySubscriber
import com.talvetra.vchat.bb.common.subscriber.TabTagSubscriber
import com.talvetra.vchat.chat.common.util.MediaPlayerUtil
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.event.FragmentTypeEvent
import com.talvetra.vchat.match.listener.FragmentTypeListener
import com.talvetra.vchat.match.customview.VoiceSlideTabView
import com.talvetra.vchat.match.fragment.MatchFragmentType.MAKE_FRIEND_LIST_TYPE
import com.talvetra.vchat.match.fragment.MatchFragmentType.REAL_MATCHING_TYPE
import com.talvetra.vchat.match.fragment.MatchFragmentType.VOICE_CARD_TYPE
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.MatchPageLog
import com.talvetra.vchat.satistics.log.NotiGuideLog
import com.talvetra.vchat.satistics.log.SoundMatchLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * 新版首页找搭子双tab容器
 */
class HomeMatchingContainerFragment : BaseFragment() {

    //待播放的音乐文件
    private var pendingTag: String? = null
    /**
     * Written by resolveTypes and passed by selectFirstTab to switchFragmentType. It keeps this
     * VOICE_CARD_TYPE default when the first config entry's type is neither "like" nor "match".
     */
    private var firstType: MatchFragmentType? = VOICE_CARD_TYPE//第一个tab的类型
    /**
     * Stays null unless isMatchUiTypeNew is off and there are at least two config entries whose
     * first type is "like" or "match". With null, showLoadingDialog's switchFragmentType call
     * hides every child and shows none, because the null type falls into the empty else branch.
     */
    private var secondType: MatchFragmentType? = null //第二个tab的类型
    /**
     * Starts as VOICE_CARD_TYPE. The first call to switchFragmentType always runs, even when the
     * requested type is VOICE_CARD_TYPE, so the voice page is shown by that call.
     */
    private var currentType: MatchFragmentType = VOICE_CARD_TYPE //当前显示的是哪个这个fragment

    /**
     * Set by the first switchFragmentType call and never cleared in this class. From then on,
     * asking for the type already on screen returns at once.
     */
    private var typeSwitched = false

    //各fragment在数组中的位置
    private var realMatchIndex = 0
    /**
     * Slot positions in the three-element arrays built by createFragments: 0 matching, 1 voice
     * card, 2 friend list. Slots that were not built stay null, and the switch and visibility code
     * then falls back to the tag lookups in the get*Fragment methods.
     */
    private val voiceSparkIndex = 1
    private val makeFriendIndex = 2

    //重建时是否需要重新创建对应的fragment
    private var voiceSparkRemoved = false
    /**
     * Set only in initData, when a restored child with that tag was found and its removal
     * committed. The build methods pass these flags as forceNew, so they make a fresh instance
     * instead of taking what findFragmentByTag returns, which can still be the removed child while
     * that commit is pending.
     */
    private var makeFriendRemoved = false
    private var realMatchingRemoved = false

    companion object {
        //当前一级tab的type
        private var currentMatchType: String? = null
        /**
         * Holds the type string of the selected top tab. bindTabTitles, selectFirstTab and
         * showLoadingDialog write it. Being static, it outlives any one container instance.
         */
        fun getCurrentMatchType() = currentMatchType
        /**
         * Gives true for every value except exactly "match". For example, "match" gives false,
         * while "like", "" and null give true.
         */
        fun isNotMatchPage(): Boolean {
            //当前显示的不是配对页面
            return TextUtils.isEmpty(getCurrentMatchType())
                    || ("like" == getCurrentMatchType())
                    || ("match" != getCurrentMatchType())
        }

        /**
         * Asks every registered matchEventSubscriber to select the tab that holds a non-matching
         * page. When isMatchUiTypeNew is on, the subscriber turns this into a matching request.
         */
        fun postVoiceCardEvent() {
            val event = FragmentTypeEvent(VOICE_CARD_TYPE)
            EventBusUtil.postEvent(event)
        }

        /**
         * Asks the registered subscriber to select whichever tab holds REAL_MATCHING_TYPE. Nothing
         * changes when neither tab does.
         */
        fun postRealMatchEvent() {
            val event = FragmentTypeEvent(REAL_MATCHING_TYPE)
            EventBusUtil.postEvent(event)
        }

        /**
         * The Bundle is left empty, and initArguments ignores whatever it receives.
         */
        fun newInstance(): HomeMatchingContainerFragment {
            val args = Bundle()
            val fragment = HomeMatchingContainerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.match_fragment_home_matching
    }

    /**
     * Caches the views and wires the clicks. Only the first title goes through the double-click
     * guard in firstTitleClick. The second title, the menu, the close button and the music icon
     * call their handlers directly.
     */
    override fun onContentViewBound(contentView: View) {
        super.onContentViewBound(contentView)
        flContainer = contentView?.findViewById(R.id.fl_container)
        realMatchCancel = contentView?.findViewById(R.id.iv_real_match_cancel)
        optionSelectMusic = contentView?.findViewById(R.id.match_option_select_music)
        titleContainer = contentView?.findViewById(R.id.ll_title_container)
        firstTitle = contentView?.findViewById(R.id.tv_first_title)
        fixTitle = contentView?.findViewById(R.id.tv_fix_title)
        secondTitle = contentView?.findViewById(R.id.tv_second_title)
        optionSelectMenu = contentView?.findViewById(R.id.match_option_select_menu)
        optionSelectTips = contentView?.findViewById(R.id.tv_option_select_tips)
        optionSelectView = contentView?.findViewById(R.id.match_option_select_view)
        tabView = contentView?.findViewById(R.id.vst_tab)
        contentView?.findViewById<View>(R.id.tv_first_title)?.setOnClickListener { view -> firstTitleClick(view) }
        contentView?.findViewById<View>(R.id.match_option_select_menu)?.setOnClickListener { optionSelectMenuClick() }
        contentView?.findViewById<View>(R.id.tv_second_title)?.setOnClickListener { secondTitleClick() }
        realMatchCancel?.setOnClickListener { PageFindMatch() }
        optionSelectMusic?.setOnClickListener { musicClick() }
    }

    override fun initData() {
        val showVoice = VchatCloundConfig.isVoiceShowStyle
        // Removes only the restored page that matches the current isVoiceShowStyle. A restored
        // child of the other style, if any, is left attached and is not touched by the style-based
        // hide code later.
        if (showVoice) {
            val voiceSparkFragment: VoiceSparkFragment? =
                childFragmentManager.findFragmentByTag("VoiceSparkFragment") as? VoiceSparkFragment
            if (voiceSparkFragment != null) {
                voiceSparkRemoved = true
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(voiceSparkFragment)
                transaction.commitAllowingStateLoss()
            }
        } else {
            val makeFriendTemp: MakeFriendListFragment? =
                childFragmentManager.findFragmentByTag("MakeFriendListFragment") as? MakeFriendListFragment
            if (makeFriendTemp != null) {
                makeFriendRemoved = true
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(makeFriendTemp)
                transaction.commitAllowingStateLoss()
            }
        }
        // The matching page is always checked. Each removal runs in its own
        // commitAllowingStateLoss transaction, so it can happen even after state was saved.
        val realMatchingTemp: RealMatchingFragment? =
            childFragmentManager.findFragmentByTag("RealMatchingFragment") as? RealMatchingFragment
        if (realMatchingTemp != null) {
            realMatchingRemoved = true
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(realMatchingTemp)
            transaction.commitAllowingStateLoss()
        }
        // Paired with the unregister calls in onDestroyView, so events reach this container only
        // between these two points.
        matchEventSubscriber.register()
        changeStateSubscriber.register()
        homeVisibilitySubscriber.register()
        tabTagSubscriber.register()
    }

    //tabLayout的控制类
    private var tabView: VoiceSlideTabView? = null

    //动画时间
    private var animDuration: Long = 500

    //记录上一个type
    private var previousTag: String? = null

    //是否自动开启动画
    private var autoShowEnabled = true

    //是否处于resume状态
    private var resumed2 = true

    /**
     * The order matters. resolveTypes fills firstType and secondType. highlightTab calls
     * bindTabTitles, which sets the title tags and currentMatchType. createFragments builds the
     * hidden children, and its local array shadows the fragmentArray field, so the first switch
     * sees the built children. realMatchCancel is forced non-null, and adjustViewTopMargin needs
     * its layout params to be FrameLayout.LayoutParams.
     */
    override fun initEvents() {
        //初始化数据
        resolveTypes();
        //初始化一级标题的点击状态
        highlightTab(0);
        //初始化两个tab标题的显示类型
        updateTabVisibility();
        //fragment数组
        val fragmentArray = createFragments();
        //加载选项选择按钮
        updateOptionSelectLayout();
        //切换到默认的fragment
        switchFragmentType(resolveDefaultType(), fragmentArray)
        //调整顶部边距
        adjustViewTopMargin(realMatchCancel!!);
        // The title container is optional here, unlike the close button, which was forced with !!
        // on the line before.
        if (titleContainer != null) {
            adjustViewTopMargin(titleContainer!!)
        }
    }

    /**
     * Only reaches the matching page if one already exists, because create is false. No page is
     * built just to refresh it.
     */
    override fun refreshData() {
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        );
        realFragment?.refreshOnlineInfo(true);
    }

    /**
     * Passes the container's hidden state to every existing child, including children that are
     * already hidden inside the container. It does not call super.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        );
        realFragment?.onHiddenChanged(hidden);
        val voiceFilter = getVoiceSparkFragment(
            create = false,
            forceNew = false
        );
        voiceFilter?.onHiddenChanged(hidden);
        val friendFragment = getMakeFriendFragment(
            create = false,
            forceNew = false
        );
        friendFragment?.onHiddenChanged(hidden);
    }

    //暂停音乐
    override fun onPause() {
        super.onPause()
        // Clearing this flag makes startMusicAnimation return early until onResume sets it again.
        resumed2 = false
        pauseMusicAnimation()
    }

    /**
     * 播放音乐
     */
    override fun onResume() {
        super.onResume()
        // Auto-start also needs autoShowEnabled, which hideSystemUi clears and showSystemUi
        // restores. The other gates are checked inside startMusicAnimation.
        resumed2 = true
        if (autoShowEnabled) {
            startMusicAnimation()
        }
    }

    override fun onVisible() {
        // Records the page source again for the current type each time the container becomes
        // visible.
        updateTabIcon()
    }

    override fun onRetry() {
        // Same page-source recording as onVisible.
        updateTabIcon()
    }

    //注销事件订阅
    override fun onDestroyView() {
        // Unregistering after the view is destroyed stops the title fades from touching released
        // views.
        super.onDestroyView()
        matchEventSubscriber.unregister()
        changeStateSubscriber.unregister()
        homeVisibilitySubscriber.unregister()
        tabTagSubscriber.unregister()
    }

    //切换一级tab类型的事件
    private val matchEventSubscriber: FragmentTypeListener =
        object : FragmentTypeListener() {
            // Null events and events with no type are ignored. A REAL_MATCHING_TYPE request
            // selects whichever tab holds matching. Any other type selects the first tab if it is
            // not matching, otherwise the second tab if that is not matching. VOICE_CARD_TYPE and
            // MAKE_FRIEND_LIST_TYPE requests are not told apart. For example, with first REAL and
            // second VOICE, a MAKE_FRIEND_LIST_TYPE request selects the second tab.
            override fun onEventMainThread(event: FragmentTypeEvent?) {
                super.onEventMainThread(event)
                if (event == null) {
                    return
                }
                if (event.getFragmentType() == null) {
                    return
                }
                //只显示配对
                if (VchatCloundConfig.isMatchUiTypeNew) {
                    // Changes the received event object itself, so every request below is treated
                    // as a matching request.
                    event.setFragmentType(REAL_MATCHING_TYPE);
                }
                val type = event.getFragmentType()
                if (type == REAL_MATCHING_TYPE) {
                    if (firstType == REAL_MATCHING_TYPE) {
                        //第一个tab是找搭子
                        selectFirstTab()
                        tabView?.selectTab(0)
                    } else if (secondType == REAL_MATCHING_TYPE) {
                        //第二个tab是找搭子
                        showLoadingDialog()
                        tabView?.selectTab(1)
                    }
                } else {
                    // Example: with firstType VOICE_CARD_TYPE, any non-matching request goes to
                    // tab 0. With firstType and secondType both REAL_MATCHING_TYPE, nothing
                    // happens.
                    if (firstType != REAL_MATCHING_TYPE) {
                        selectFirstTab()
                        tabView?.selectTab(0)
                    } else {
                        if (secondType != REAL_MATCHING_TYPE) {
                            showLoadingDialog()
                            tabView?.selectTab(1)
                        }
                    }
                }
            }
        }

    //标题显示隐藏事件
    private val changeStateSubscriber: ChangeStateSubscriber =
        object : ChangeStateSubscriber() {
            // A shown event fades the title container out and fades the close button in. A hidden
            // event does the reverse.
            override fun onEventMainThread(event: ShowEvent) {
                super.onEventMainThread(event)
                if (event.getShown()) {
                    showTitleAnimation();
                } else {
                    hideTitleAnimation();
                }
            }
        }

    //音乐播放或暂停事件
    private var homeVisibilitySubscriber: HomeVisibilitySubscriber =
        object : HomeVisibilitySubscriber() {
            // A muted event starts the music and animation. Any other event, including null,
            // pauses them.
            override fun onEventMainThread(event: MuteEvent?) {
                super.onEventMainThread(event)
                if (event != null && event.isMuted) {
                    startMusicAnimation();
                } else {
                    pauseMusicAnimation();
                }
            }
        }

    //加载背景音乐事件
    private var tabTagSubscriber: TabTagSubscriber =
        object : TabTagSubscriber() {
            // Blank or missing URLs are ignored. The empty-string fallback only satisfies the
            // non-null parameter, since blank URLs never get this far.
            override fun onEventMainThread(event: WebPageEvent?) {
                super.onEventMainThread(event);
                if (!TextFormatUtils.isBlank(event?.url)) {
                    loadTabTagAsync(event?.url?:"");
                }
            }
        }

    //获取声音卡片页面
    private fun getVoiceSparkFragment(
        create: Boolean,
        forceNew: Boolean
    ): VoiceSparkFragment? {
        // Works in three modes. With forceNew it always returns a new, unattached instance. With
        // create it returns the tagged child or a new instance. Otherwise it returns the tagged
        // child or null. While this fragment is not added, it returns null before
        // childFragmentManager is used.
        if (!isAdded) {
            return null
        }
        // Both new-instance paths pass loadData false and isContainer true, the second one by
        // position.
        return if (forceNew) VoiceSparkFragment.newInstance(
            loadData = false,
            isContainer = true
        ) else {
            val voiceFilter =
                childFragmentManager.findFragmentByTag("VoiceSparkFragment") as? VoiceSparkFragment
            if (voiceFilter == null && create) VoiceSparkFragment.newInstance(
                false,
                true
            ) else voiceFilter
        }
    }

    //获取配对页面
    private fun getRealMatchingFragment(
        create: Boolean,
        forceNew: Boolean
    ): RealMatchingFragment? {
        // Same three modes as getVoiceSparkFragment, keyed by the "RealMatchingFragment" tag.
        if (!isAdded) {
            return null;
        }
        return if (forceNew) RealMatchingFragment.newInstance() else {
            val voiceFilter =
                childFragmentManager.findFragmentByTag("RealMatchingFragment") as? RealMatchingFragment
            if (voiceFilter == null && create) RealMatchingFragment.newInstance() else voiceFilter
        }
    }

    //在线人列表
    private fun getMakeFriendFragment(
        create: Boolean,
        forceNew: Boolean
    ): MakeFriendListFragment? {
        // Same three modes, keyed by the "MakeFriendListFragment" tag.
        if (!isAdded) {
            return null;
        }
        return if (forceNew) MakeFriendListFragment.newInstance() else {
            val voiceFilter =
                childFragmentManager.findFragmentByTag("MakeFriendListFragment") as? MakeFriendListFragment
            if (voiceFilter == null && create) MakeFriendListFragment.newInstance() else voiceFilter
        }
    }

    //是否允许播放音乐动画
    private var rotationEnabled = true
    /**
     * Built on the first successful startMusicAnimation call and then only paused and resumed, so
     * the icon keeps its angle between runs. rotationEnabled, declared just above, is cleared and
     * set only by musicClick.
     */
    private var rotateAnimator: ObjectAnimator? = null

    //主容器
    private var flContainer: FrameLayout? = null

    //关闭按钮
    private var realMatchCancel: ImageView? = null

    /**
     * Faded out and in by the title animations. HideViewListener sets it to GONE after fading out.
     */
    private var titleContainer: RelativeLayout? = null
    private var firstTitle: TextView? = null
    private var fixTitle: TextView? = null
    private var secondTitle: TextView? = null

    private var optionSelectMenu: TextView? = null
    /**
     * Shown at most once per stored preference value, see updateOptionSelectLayout.
     * dismissRealMatch hides it.
     */
    private var optionSelectTips: TextView? = null
    private var optionSelectMusic: ImageView? = null

    /**
     * Placed below the status bar by updateOptionSelectLayout, which needs its parent to give
     * FrameLayout.LayoutParams.
     */
    private var optionSelectView: LinearLayout? = null

    //点击第一个标题
    private fun firstTitleClick(view: View) {
        // A click the interceptor treats as a repeat is dropped before any tab switch.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        selectFirstTab()
    }

    //点击第二个标题
    private fun secondTitleClick() {
        // showLoadingDialog is this class's switch to the second tab, see its override below.
        showLoadingDialog()
    }

    //关闭配对
    private fun PageFindMatch() {
        // Logs the back click, then ends matching on the existing matching page with
        // refreshMatched true.
        MatchPageLog.findMatchPageBackClick();
        refreshRealMatching(true)
    }

    //展示更多选项，过滤功能
    private fun optionSelectMenuClick() {
        // The menu click only forwards to dismissRealMatch.
        dismissRealMatch();
    }

    private fun dismissRealMatch() {
        // If onDismissOptionDialog or the report throws, the exception is printed and swallowed,
        // and the tip stays as it was because its hide comes last.
        try {
            val realFragment = getRealMatchingFragment(
                create = false,
                forceNew = false
            );
            realFragment?.onDismissOptionDialog()
            NotiGuideLog.INSTANCE.reportMatchFilterClick()
            optionSelectTips?.visibility = View.GONE
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //渐显
    private fun fadeIn(view: View?) {
        // Runs for animDuration (500 ms). ShowViewListener makes the view visible when the fade
        // starts, so the alpha ramp from 0 can be seen. The view stays visible afterwards.
        val animator = ObjectAnimator.ofFloat<View>(view, View.ALPHA, 0f, 1.0f)
        animator.duration = animDuration
        val set = AnimatorSet()
        set.play(animator)
        set.addListener(ShowViewListener(view))
        set.start()
    }

    /**
     * Fades alpha from 1 to 0 over animDuration. HideViewListener then sets the view to GONE, so
     * it stops taking layout space.
     */
    private fun fadeOut(view: View?) {
        //从1到0
        val animator = ObjectAnimator.ofFloat<View>(view, View.ALPHA, 1.0f, 0f)
        animator.duration = animDuration
        val set = AnimatorSet()
        set.play(animator)
        set.addListener(HideViewListener(view))
        set.start()
    }

    //tab处理
    private fun dispatchTabAction(name: String?) {
        // Only the voice card page reacts. A "like" tab calls its onVisible, any other non-null
        // type calls onInvisible, and null does nothing.
        if (name == null) {
            return
        }
        if ("like" == name) {
            getVoiceSparkFragment(
                create = false,
                forceNew = false
            )?.onVisible()
        } else {
            getVoiceSparkFragment(
                create = false,
                forceNew = false
            )?.onInvisible()
        }
    }

    //创建fragment列表
    private fun createFragments(): Array<Fragment?> {
        //临时列表
        val fragments: Array<Fragment?> = arrayOfNulls(3);
        //获取配置
        val configs: List<LikeHomeConfigEntity> =
            VchatCloundConfig.likeHomeConfigs;
        //如果是配置了新版界面
        if (VchatCloundConfig.isMatchUiTypeNew) {
            // With the new UI only the matching page is built, whatever likeHomeConfigs holds. It
            // is added hidden, and switchFragmentType shows it later.
            val realFragment: RealMatchingFragment = getRealMatchingFragment(
                create = true,
                forceNew = realMatchingRemoved
            )!!
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction();
            // Adding a fragment that is already added makes the fragment manager throw, so a
            // reused tagged child is only hidden.
            if (!realFragment.isAdded) {
                transaction.add(R.id.fl_container, realFragment, "RealMatchingFragment")
            }
            transaction.hide(realFragment)
            transaction.commitAllowingStateLoss()
            fragments.set(realMatchIndex, realFragment)
            return fragments
        }
        // No entries builds nothing and returns an all-null array. switchFragmentType then creates
        // the page it needs on demand. Two or more entries use createFragmentsFallback, which does
        // not read the entries at all.
        when (configs.size) {
            0 -> {
                return fragments;
            }
            1 -> {
                //只配置了一个tab
                val transaction = childFragmentManager.beginTransaction()
                val entity = configs.get(0)
                // A single "like" entry builds the voice or friend list page according to
                // isVoiceShowStyle. "match" builds the matching page. Any other type builds
                // nothing and commits an empty transaction.
                if ("like" == entity.type) {
                    if (VchatCloundConfig.isVoiceShowStyle) {
                        val sparkFragment = getVoiceSparkFragment(
                            create = true,
                            forceNew = voiceSparkRemoved
                        )
                        if (!sparkFragment!!.isAdded) {
                            transaction.add(
                                R.id.fl_container,
                                sparkFragment,
                                "VoiceSparkFragment"
                            );
                        }
                        transaction.hide(sparkFragment);
                        fragments.set(voiceSparkIndex, sparkFragment);
                    } else {
                        val friendFragment = getMakeFriendFragment(
                            create = true,
                            forceNew = makeFriendRemoved
                        );
                        if (!friendFragment!!.isAdded) {
                            transaction.add(
                                R.id.fl_container,
                                friendFragment,
                                "MakeFriendListFragment"
                            );
                        }
                        transaction.hide(friendFragment);
                        fragments.set(makeFriendIndex, friendFragment);
                    }
                } else if ("match" == entity.type) {
                    // Like the other branches, this builds a new page when the restored one was
                    // removed in initData.
                    val realFragment = getRealMatchingFragment(
                        create = true,
                        forceNew = realMatchingRemoved
                    );
                    if (!realFragment!!.isAdded) {
                        transaction.add(
                            R.id.fl_container,
                            realFragment,
                            "RealMatchingFragment"
                        );
                    }
                    transaction.hide(realFragment);
                    fragments.set(realMatchIndex, realFragment);
                }
                // The add and hide for this one tab go in a single commit, so the page is never
                // visible before the first switch.
                transaction.commitAllowingStateLoss();
            }
            2 -> return createFragmentsFallback()
            else -> return createFragmentsFallback()
        }
        return fragments;
    }

    //兜底全部生成
    private fun createFragmentsFallback(): Array<Fragment?> {
        // Only one of voice or friend list is built, chosen by isVoiceShowStyle. The matching page
        // is always built. Everything is added hidden in one commit. A page removed in initData
        // is built anew, as in createFragments.
        val fragments: Array<Fragment?> = arrayOfNulls<Fragment>(3)
        var sparkFragment: VoiceSparkFragment? = null
        var friendFragment: MakeFriendListFragment? = null
        // One transaction collects every add and hide below, so all the children appear hidden
        // together when it runs.
        val transaction = childFragmentManager.beginTransaction()
        val voiceShow = VchatCloundConfig.isVoiceShowStyle
        if (voiceShow) {
            sparkFragment = getVoiceSparkFragment(
                create = true,
                forceNew = voiceSparkRemoved
            )!!
            if (!sparkFragment.isAdded) {
                transaction.add(
                    R.id.fl_container,
                    sparkFragment,
                    "VoiceSparkFragment"
                );
            }
            fragments.set(voiceSparkIndex, sparkFragment);
        } else {
            friendFragment = getMakeFriendFragment(
                create = true,
                forceNew = makeFriendRemoved
            )!!
            if (!friendFragment.isAdded) {
                transaction.add(
                    R.id.fl_container,
                    friendFragment,
                    "MakeFriendListFragment"
                );
            }
            fragments.set(makeFriendIndex, friendFragment);
        }
        // The hide is queued after the add in the same transaction, so a newly added page starts
        // hidden.
        if (voiceShow) {
            if (sparkFragment != null) {
                transaction.hide(sparkFragment);
            }
        } else {
            if (friendFragment != null) {
                transaction.hide(friendFragment);
            }
        }
        // The matching page is built whichever style is active, because it always fills one of the
        // tabs in the multi-entry layout.
        val realFragment = getRealMatchingFragment(
            create = true,
            forceNew = realMatchingRemoved
        )
        if (!realFragment!!.isAdded) {
            transaction.add(
                R.id.fl_container,
                realFragment,
                "RealMatchingFragment"
            );
        }
        transaction.hide(realFragment);
        transaction.commitAllowingStateLoss()
        fragments.set(realMatchIndex, realFragment);
        return fragments
    }

    //切换两个页面
    private fun switchFragmentType(
        fragmentType: MatchFragmentType? = VOICE_CARD_TYPE,
        fragments: Array<Fragment?> = fragmentArray
    ) {
        //还是在当前界面，什么都不干
        if (typeSwitched && currentType == fragmentType) {
            return
        }
        // Set before any work, so the first call always gets through, for example the one from
        // initEvents. Callers that pass only a type get the fragmentArray field, whose slots stay
        // null in this class, so those switches find or create each page by tag.
        typeSwitched = true

        //隐藏全部fragment
        hideAllFragments(fragments)
        // hideAllFragments commits first, then each branch commits its own show. The commits run
        // in that order, so one page ends up visible. A null type, such as an unset secondType,
        // leaves everything hidden and currentType unchanged.
        when (fragmentType) {
            // A page from the array is shown directly. Otherwise the tagged child is reused or a
            // new one is created, added if needed, and shown. forceNew is false here, unlike in
            // the build methods.
            VOICE_CARD_TYPE -> {
                var sparkFragment: VoiceSparkFragment?
                var transaction: FragmentTransaction?
                if (fragments.get(voiceSparkIndex) is VoiceSparkFragment) {
                    sparkFragment = fragments[voiceSparkIndex] as VoiceSparkFragment
                    transaction = childFragmentManager.beginTransaction()
                    transaction.show(sparkFragment)
                    transaction.commitAllowingStateLoss()
                } else {
                    transaction = childFragmentManager.beginTransaction()
                    sparkFragment = getVoiceSparkFragment(
                        create = true,
                        forceNew = false
                    )
                    if (!sparkFragment!!.isAdded) {
                        transaction.add(
                            R.id.fl_container,
                            sparkFragment,
                            "VoiceSparkFragment"
                        );
                    }
                    transaction.show(sparkFragment)
                    transaction.commitAllowingStateLoss()
                }

                // Calls onTabUnselected on the matching page, unlike the other cases, which only hide
                // it. This runs on the array entry when present, otherwise on any existing tagged
                // instance.
                if (fragments.get(realMatchIndex) == null) {
                    getRealMatchingFragment(
                        create = false,
                        forceNew = false
                    )?.onTabUnselected()
                } else {
                    if (fragments.get(realMatchIndex)  is RealMatchingFragment) {
                        val realFragment = fragments.get(realMatchIndex) as RealMatchingFragment
                        realFragment.onTabUnselected()
                    }
                }
                //更新两个不同的fragment的额度显示
                applyVisibility(true, fragments);
                currentType = VOICE_CARD_TYPE
            }
            // Same show-or-create pattern as the voice branch, for the friend list slot and tag.
            MAKE_FRIEND_LIST_TYPE -> {
                var friendFragment: MakeFriendListFragment?
                var transaction: FragmentTransaction?
                if (fragments.get(makeFriendIndex) is MakeFriendListFragment) {
                    friendFragment = fragments.get(makeFriendIndex) as MakeFriendListFragment
                    transaction = childFragmentManager.beginTransaction()
                    transaction.show(friendFragment)
                    transaction.commitAllowingStateLoss()
                } else {
                    transaction = childFragmentManager.beginTransaction()
                    friendFragment = getMakeFriendFragment(
                        create = true,
                        forceNew = false
                    )
                    if (!friendFragment!!.isAdded) {
                        transaction.add(
                            R.id.fl_container,
                            friendFragment,
                            "MakeFriendListFragment"
                        );
                    }
                    transaction.show(friendFragment)
                    transaction.commitAllowingStateLoss()
                }
                // Tells the matching page it lost focus, using the array entry or else any tagged
                // instance.
                if (fragments.get(realMatchIndex) is RealMatchingFragment) {
                    val realFragment = fragments.get(realMatchIndex) as RealMatchingFragment;
                    realFragment.onTabUnselected()
                } else {
                    getRealMatchingFragment(
                        create = false,
                        forceNew = false
                    )?.onTabUnselected()
                }
                //更新两个不同的fragment的额度显示
                applyVisibility(false, fragments);
                currentType = MAKE_FRIEND_LIST_TYPE
            }
            // Only the matching page gets a refresh and a selected callback each time it is
            // switched in. The other two branches give their own page no such call.
            REAL_MATCHING_TYPE -> {
                val transaction = childFragmentManager.beginTransaction()
                var realFragment: RealMatchingFragment? = null
                if (fragments.get(realMatchIndex) is RealMatchingFragment) {
                    realFragment = fragments.get(realMatchIndex) as RealMatchingFragment;
                    transaction.show(realFragment)
                    transaction.commitAllowingStateLoss()
                } else {
                    realFragment = getRealMatchingFragment(
                        create = true,
                        forceNew = false
                    );
                    if (!realFragment!!.isAdded) {
                        transaction.add(
                            R.id.fl_container,
                            realFragment,
                            "RealMatchingFragment"
                        );
                    }
                    transaction.show(realFragment)
                    transaction.commitAllowingStateLoss()
                }
                // realFragment is non-null here: it was either cast from the array or forced with
                // !! above.
                realFragment.refreshOnlineInfo();
                realFragment.onTabSelected()
                //更新两个不同的fragment的额度显示
                applyVisibility(false, fragments);
                currentType = REAL_MATCHING_TYPE
            }
            else -> {
            }
        }
        //记录页面来源
        updateTabIcon()
    }

    //fragment数组
    private val fragmentArray: Array<Fragment?> = arrayOfNulls(3)

    //隐藏全部fragment
    private fun hideAllFragments(fragments: Array<Fragment?>) {
        // Hides only the page for the current isVoiceShowStyle plus the matching page, all in one
        // commit. A child of the other style that still exists under its tag is not hidden here.
        val transaction = childFragmentManager.beginTransaction()
        if (VchatCloundConfig.isVoiceShowStyle) {
            if (fragments[voiceSparkIndex] is VoiceSparkFragment) {
                transaction.hide(fragments[voiceSparkIndex] as VoiceSparkFragment)
            } else {
                val voiceSparkFragment = getVoiceSparkFragment(
                    create = false,
                    forceNew = false
                )
                voiceSparkFragment?.let { transaction.hide(it) }
            }
        } else {
            if (fragments[makeFriendIndex] is MakeFriendListFragment) {
                transaction.hide(fragments[makeFriendIndex] as MakeFriendListFragment)
            } else {
                val makeFriendListFragment = getMakeFriendFragment(
                    create = false,
                    forceNew = false
                )
                makeFriendListFragment?.let { transaction.hide(it) }
            }
        }
        if (fragments[realMatchIndex] is RealMatchingFragment) {
            transaction.hide(fragments[realMatchIndex] as RealMatchingFragment)
        } else {
            val realFragment = getRealMatchingFragment(
                create = false,
                forceNew = false
            )
            realFragment?.let { transaction.hide(it) }
        }
        transaction.commitAllowingStateLoss()
    }

    //更新两个标题的颜色
    private fun highlightTab(tabIndex: Int) {
        // bindTabTitles first resets both titles to the 40% color and a normal typeface. Then only
        // the chosen title is made black and bold. An index of 1 picks the second title, and any
        // other value picks the first.
        bindTabTitles()
        if (tabIndex == 1) {
            secondTitle?.setTextColor(AppEnvironment.getColor(R.color.color_000000))
            secondTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            firstTitle?.setTextColor(AppEnvironment.getColor(R.color.color_000000))
            firstTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }

    //更新tab显示隐藏
    private fun updateTabVisibility() {
        //新版配对界面隐藏tab
        if (VchatCloundConfig.isMatchUiTypeNew) {
            // The new matching-only UI hides the tab strip. In both cases the strip is reset to
            // tab 0.
            tabView?.visibility = View.GONE
        } else {
            tabView?.visibility = View.VISIBLE
        }
        tabView?.selectTab(0)
    }

    //更新顶部标题按钮位置
    private fun updateOptionSelectLayout() {
        // Needs optionSelectView present with FrameLayout parameters, otherwise the cast throws. A
        // screenMode of 0 gives a top margin of status bar height plus dpToPx(2). A nonzero
        // screenMode is added as pixels in place of the status bar height. Example: with a 72 px
        // status bar and dpToPx(2.0f) returning 6, the margin is 78.
        val optionParams = optionSelectView?.layoutParams as FrameLayout.LayoutParams
        val screenMode = DeviceInfo.getScreenMode()
        val statusBarHeight = DeviceInfo.getStatusBarHeight()
        if (screenMode == 0) {
            optionParams.topMargin = statusBarHeight +  AppEnvironment.dpToPx(2.0f)
        } else {
            optionParams.topMargin = screenMode + AppEnvironment.dpToPx(2.0f)
        }
        optionSelectView?.layoutParams = optionParams


        //判断是否显示操作
        if (VchatCloundConfig.isMatchOptionEnable
            && VchatCloundConfig.isMatchUiTypeNew
        ) {
            // The option row needs both isMatchOptionEnable and isMatchUiTypeNew. If either is
            // off, the row and the tip stay gone.
            optionSelectView?.visibility = View.VISIBLE
            //添加提示
            val tips: Boolean =
                PreferenceCache.getInstance().get("option_select_tips", true) as Boolean
            if (tips) {
                optionSelectTips?.visibility = View.VISIBLE
                PreferenceCache.getInstance().put("option_select_tips", false)
            } else {
                optionSelectTips?.visibility = View.GONE
            }
        } else {
            optionSelectView?.visibility = View.GONE
        }
    }

    //显示不同的标题
    private fun bindTabTitles() {
        // Uses at most the first two entries. With one entry, only the first title and its tag are
        // set, and the tab strip gets no descriptions. With no entries it returns before the
        // listener and the color reset, so highlightTab then only bolds a title that is already
        // bold or normal.
        val configs: List<LikeHomeConfigEntity> = VchatCloundConfig.likeHomeConfigs
        when (configs.size) {
            0 -> return
            1 -> {
                val firstConfig = configs[0]
                //一个tab
                firstTitle?.text = firstConfig.name
                // The config type is stored on the title as a tag. selectFirstTab and
                // showLoadingDialog read it back into currentMatchType. The tag must stay a
                // String, because selectFirstTab casts it with a hard as.
                firstTitle?.setTag(R.id.match_fragment_type, firstConfig.type)
                // Runs on every highlightTab call, so currentMatchType is briefly reset to the
                // first entry's type even when the second tab is being selected.
                currentMatchType = firstConfig.type
            }
            else -> {
                val firstConfig = configs[0]
                val secondConfig = configs[1]
                firstTitle?.text = firstConfig.name
                firstTitle?.setTag(R.id.match_fragment_type, firstConfig.type)
                currentMatchType = firstConfig.type
                secondTitle?.text = secondConfig.name
                secondTitle?.setTag(R.id.match_fragment_type, secondConfig.type)
                //设置标题文字
                tabView?.setTabDescriptions(firstConfig.name, secondConfig.name)
            }
        }
        // The listener is replaced on each call. Tab 0 goes to selectFirstTab, tab 1 to
        // showLoadingDialog, and other indices are ignored.
        tabView?.tabSelectedListener = object : VoiceSlideTabView.TabSelectedListener {
            // Each tab pick logs its own statistics event before switching. The switch itself is
            // the same one the title clicks use.
            override fun onTabSelected(tabIndex: Int, tabName: String) {
                when (tabIndex) {
                    0 -> {
                        SoundMatchLog.INSTANCE.logHomeTogglePair();
                        selectFirstTab()
                    }
                    1 -> {
                        SoundMatchLog.INSTANCE.logHomeToggleSound();
                        showLoadingDialog()
                    }
                }
            }

        }
        //初始化默认颜色
        firstTitle?.setTextColor(AppEnvironment.getColor(R.color.color_40_percent_000000))
        secondTitle?.setTextColor(AppEnvironment.getColor(R.color.color_40_percent_000000))
        //恢复默认
        firstTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        secondTitle?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
    }

    //返回默认type
    private fun resolveDefaultType(): MatchFragmentType {
        //优先返回配对
        if (VchatCloundConfig.isMatchUiTypeNew) {
            // Gives the same type that resolveTypes puts in firstType, so the page shown first
            // belongs to the first tab. The one difference: with no entries this returns
            // VOICE_CARD_TYPE, as does an unknown first type.
            return REAL_MATCHING_TYPE
        }
        var defaultType: MatchFragmentType = VOICE_CARD_TYPE;
        val configs: List<LikeHomeConfigEntity> = VchatCloundConfig.likeHomeConfigs
        if (configs.size == 0) {
            return defaultType
        }
        val firstConfig: LikeHomeConfigEntity = configs.get(0)
        //是否是声音找搭子 OR 在线用户列表
        val soundMatch: Boolean = VchatCloundConfig.isVoiceShowStyle
        if ("like" == firstConfig.type) {
            if (soundMatch) {
                defaultType = VOICE_CARD_TYPE
            } else {
                defaultType = MAKE_FRIEND_LIST_TYPE
            }
        } else {
            if ("match" == firstConfig.type) {
                defaultType = REAL_MATCHING_TYPE
            }
        }
        return defaultType
    }

    //初始化配置类型
    private fun resolveTypes() {
        // With the new UI only firstType is set, and secondType keeps whatever it held. With two
        // or more entries, only the first entry's type is read, and the second tab always gets the
        // counterpart. Example: entries [like, match] with voice style give VOICE_CARD_TYPE first
        // and REAL_MATCHING_TYPE second. An unknown first type changes neither field.
        val configs: List<LikeHomeConfigEntity> = VchatCloundConfig.likeHomeConfigs;
        //解析配置
        if (VchatCloundConfig.isMatchUiTypeNew) {
            firstType = REAL_MATCHING_TYPE;
            return
        }
        when (configs.size) {
            0 -> {
                firstType = VOICE_CARD_TYPE;
            }
            1 -> {
                val firstConfig: LikeHomeConfigEntity = configs.get(0)
                if ("like" == firstConfig.type) {
                    if (VchatCloundConfig.isVoiceShowStyle) {
                        firstType = VOICE_CARD_TYPE;
                    } else {
                        firstType = MAKE_FRIEND_LIST_TYPE;
                    }
                } else {
                    if ("match" == firstConfig.type) {
                        firstType = REAL_MATCHING_TYPE;
                    }
                }
            }
            else -> {
                val firstConfig: LikeHomeConfigEntity = configs.get(0);
                //第一个是语音
                if ("like" == firstConfig.type) {
                    if (VchatCloundConfig.isVoiceShowStyle) {
                        firstType = VOICE_CARD_TYPE;
                    } else {
                        firstType = MAKE_FRIEND_LIST_TYPE;
                    }
                    secondType = REAL_MATCHING_TYPE;
                } else {
                    //语音第二个
                    if ("match" == firstConfig.type) {
                        firstType = REAL_MATCHING_TYPE;
                        if (VchatCloundConfig.isVoiceShowStyle) {
                            secondType = VOICE_CARD_TYPE;
                        } else {
                            secondType = MAKE_FRIEND_LIST_TYPE;
                        }
                    }
                }
            }
        }
    }

    /**
     * False when there is no friend list page. Otherwise it asks the page whether its inflated
     * view is visible.
     */
    private fun isMakeFriendSelectedPage(): Boolean {
        val friendFragment = getMakeFriendFragment(
            create = false,
            forceNew = false
        )
        return friendFragment?.isInflatedViewVisible() ?: false;
    }

    //加载背景音乐，已有文件时不再加载
    private fun loadTabTagAsync(target: String) {
        // Once a non-blank value has arrived, later URLs are ignored, so the music is loaded only
        // once per instance.
        if (!TextFormatUtils.isBlank(pendingTag)) {
            return;
        }
        SoulMatchFileHelper.loadBgm(
            target,
            object : SoulMatchFileHelper.Callback2 {
                // The value received here is what playFile gets later. startMusicAnimation still
                // runs all of its gates before playing it.
                override fun onPathReady(tag: String?) {
                    pendingTag = tag
                    startMusicAnimation()
                }

            })
    }

    /**
     * Checks its gates in order and returns at the first one that fails. The player stop and
     * playback run on ThreadDispatcher's executor. The icon state and the animator are changed on
     * the calling thread. In this class an unselected icon means playing and a selected icon means
     * paused.
     */
    private fun startMusicAnimation() {
        val showDe =
            PreferenceCache.getInstance().getJson(
                "sp_key_4_guide_real_match_showde",
                Boolean::class.java
            )
        // Returns when the stored flag is not true and DateUtil.daysBetween, given the account id
        // times 1000 and the current time, is below 1.
        if (showDe != true && DateUtil.daysBetween(
                AccountHelper.getUserIdLong() *
                        1000, System.currentTimeMillis()
            ) < 1
        ) {
            return
        }
        // Nothing starts while the matching page reports its online-match guide as showing.
        if (RealMatchingFragment.isOnlineMatchGuideShowing) {
            return
        }
        //当内存不足时，就不要执行下面的动画了
        val applicationLikeService = ServiceManager.vchatApplicationLikeService
        //是否是低内存
        if (applicationLikeService != null && applicationLikeService.isLowMemory()
        ) {
            // Low memory blocks playback only when isHomeMusicType is also on. If the service is
            // missing, this check is skipped.
            if (VchatCloundConfig.isHomeMusicType) {
                return;
            }
        }
        //不在房间内
        if (!RoomStateManager.getInstance().isRoomJoined && rotationEnabled && autoShowEnabled && resumed2) {
            //开启子线程加载音乐数据
            ThreadDispatcher.executor.execute(Runnable {
                //尽快释放音乐资源
                MediaPlayerUtil.getInstance().stop()
                //开始播放缓存的文件
                if (!TextUtils.isEmpty(pendingTag)) {
                    // The stop runs even when there is nothing to play, so any earlier playback
                    // ends before a cached file is started.
                    MediaPlayerUtil.getInstance().playFile(pendingTag);
                }
            })
            // This gate also needs rotationEnabled (from musicClick), autoShowEnabled (from the
            // system UI methods) and resumed2 (from the lifecycle), and the user must not be in a
            // room.
            optionSelectMusic?.isSelected = false;
            //首次创建旋转动画，否则恢复
            if (rotateAnimator == null) {
                // One full turn takes 12000 ms and repeats forever. On later calls the animator is
                // resumed rather than rebuilt.
                rotateAnimator = ObjectAnimator.ofFloat(optionSelectMusic, "rotation", 0f, 360f)
                rotateAnimator?.duration = 12000
                rotateAnimator?.repeatCount = ValueAnimator.INFINITE
                rotateAnimator?.start()
            } else {
                rotateAnimator?.resume()
            }
        }
    }

    /**
     * Stops the player on the calling thread, whereas startMusicAnimation stops it on the
     * executor. rotationEnabled is left alone, so onResume can start the music again unless
     * musicClick turned it off.
     */
    private fun pauseMusicAnimation() {
        //暂停旋转动画
        rotateAnimator?.pause()
        optionSelectMusic?.isSelected = true;
        MediaPlayerUtil.getInstance().stop()
    }

    /**
     * Clicks are ignored while in a room. Each click flips the icon's selected state. Selected
     * turns rotation off and pauses. Unselected turns it on and goes through the
     * startMusicAnimation gates again.
     */
    private fun musicClick() {
        //如果处于开播状态，那么就阻断操作
        if (RoomStateManager.getInstance().isRoomJoined) {
            return
        }
        //点击就切换状态
        optionSelectMusic?.isSelected = (!optionSelectMusic?.isSelected!!)
        //暂停动画
        if (optionSelectMusic!!.isSelected) {
            rotationEnabled = false
            //暂停动画，暂停缓存的文件
            pauseMusicAnimation()
        } else {
            //开启动画，开启播放下一个
            rotationEnabled = true
            startMusicAnimation()
        }
    }

    /**
     * False when there is no matching page, otherwise whatever isMatchingShown reports.
     */
    private fun hasLotteryPlaceholder(): Boolean {
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        )
        return realFragment?.isMatchingShown() ?: false
    }

    /**
     * Only an existing friend list page is scrolled. None is created.
     */
    private fun scrollMakeFriendList() {
        val friendFragment = getMakeFriendFragment(
            create = false,
            forceNew = false
        )
        friendFragment?.scrollToTopAndRefresh()
    }

    //刷新配对页面
    private fun refreshRealMatching(refreshMatched: Boolean) {
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        )
        realFragment?.finishMatching(refreshMatched, true)
    }

    //调整view距离
    private fun adjustViewTopMargin(contentView: View) {
        // Same margin rule as updateOptionSelectLayout, applied to any view whose layout params
        // are FrameLayout.LayoutParams.
        val optionParams =
            contentView.layoutParams as FrameLayout.LayoutParams
        val screenMode = DeviceInfo.getScreenMode()
        val statusBarHeight = DeviceInfo.getStatusBarHeight()
        if (screenMode == 0) {
            optionParams.topMargin = statusBarHeight +  AppEnvironment.dpToPx(2.0f)
        } else {
            optionParams.topMargin = screenMode + AppEnvironment.dpToPx(2.0f)
        }
        contentView.layoutParams = optionParams
    }

    //记录当前页面来源
    private fun updateTabIcon() {
        // Maps currentType to the argument of createPageSourceInfo: voice card 0, matching 1,
        // friend list 2. There is no other type, so the else branch records nothing.
        when (currentType) {
            VOICE_CARD_TYPE -> PageSourceTracker.recordPageSource(
                PageSourceTracker.createPageSourceInfo(0)
            );
            MAKE_FRIEND_LIST_TYPE -> PageSourceTracker.recordPageSource(
                PageSourceTracker.createPageSourceInfo(2)
            );
            REAL_MATCHING_TYPE -> PageSourceTracker.recordPageSource(
                PageSourceTracker.createPageSourceInfo(1)
            );
            else -> {
            }
        }
    }

    //切换到第一个tab
    fun selectFirstTab() {
        // Switches first, then updates currentMatchType from the first title's tag. The hard cast
        // throws when the tag is missing, for example with no config entries. The catch then
        // prints it after the switch has already happened, so currentMatchType and
        // dispatchTabAction are skipped.
        try {
            highlightTab(tabIndex = 0);
            switchFragmentType(fragmentType = firstType)
            getVoiceSparkFragment(
                create = false,
                forceNew = false
            )?.hideMenu()
            previousTag = currentMatchType;
            currentMatchType = firstTitle?.getTag(R.id.match_fragment_type) as String;
            dispatchTabAction(firstTitle?.getTag(R.id.match_fragment_type) as String)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards to an existing matching page only.
     */
    fun updateLoveMatchSwitches(checkConfig: Boolean) {
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        )
        realFragment?.updateLoveMatch(checkConfig)
    }

    //切换到第二个tab
    override fun showLoadingDialog() {
        // Because this overrides the base method, any showLoadingDialog call on this fragment
        // switches to the second tab. It follows the same order as selectFirstTab: highlight,
        // switch, hide the voice menu, then update the type.
        try {
            highlightTab(tabIndex = 1);
            switchFragmentType(fragmentType = secondType);
            getVoiceSparkFragment(
                create = false,
                forceNew = false
            )?.hideMenu()
            previousTag = currentMatchType;
            // A soft cast, unlike selectFirstTab. A missing tag sets currentMatchType to null, so
            // isNotMatchPage becomes true and dispatchTabAction returns early.
            currentMatchType = secondTitle?.getTag(R.id.match_fragment_type) as? String;
            dispatchTabAction(secondTitle?.getTag(R.id.match_fragment_type) as? String)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //隐藏标题，显示关闭按钮
    fun showTitleAnimation() {
        // While the online-match guide shows, the close button is set to GONE at once instead of
        // fading in.
        fadeOut(titleContainer)
        if (RealMatchingFragment.isOnlineMatchGuideShowing) {
            realMatchCancel?.visibility = View.GONE
        } else {
            fadeIn(realMatchCancel)
        }
    }

    //显示标题，隐藏关闭按钮
    fun hideTitleAnimation() {
        // Fades the title back in. The close button fades out, or goes GONE straight away while
        // the guide shows.
        fadeIn(titleContainer)
        if (RealMatchingFragment.isOnlineMatchGuideShowing) {
            realMatchCancel?.visibility = View.GONE
        } else {
            fadeOut(realMatchCancel)
        }
    }

    /**
     * Does the same thing as scrollMakeFriendList: it scrolls an existing friend list to the top
     * and refreshes it.
     */
    fun pauseMakeFriendList() {
        //滑动到首行
        val friendFragment = getMakeFriendFragment(
            create = false,
            forceNew = false
        )
        friendFragment?.scrollToTopAndRefresh()
    }

    //根据当前一级tab更新各fragment的显示
    @JvmOverloads fun applyVisibility(
        visible: Boolean,
        fragments: Array<Fragment?> = fragmentArray
    ) {
        // @JvmOverloads also gives Java a version that takes only visible and uses the
        // fragmentArray field. true shows the like quota on the voice page only when
        // currentMatchType is "like". false always hides the quota.
        if (visible) {
            if ("like" == currentMatchType) {
                val sparkFragment =
                    if (fragments[voiceSparkIndex] is VoiceSparkFragment) fragments[voiceSparkIndex] as VoiceSparkFragment else null
                if (sparkFragment != null) {
                    sparkFragment.updateLikeQuotaVisibility(visible)
                } else {
                    val voiceFilter = getVoiceSparkFragment(
                        create = false,
                        forceNew = false
                    )
                    voiceFilter?.updateLikeQuotaVisibility(visible)
                }
            }
        } else {
            val sparkFragment =
                if (fragments[voiceSparkIndex] is VoiceSparkFragment) fragments[voiceSparkIndex] as VoiceSparkFragment else null
            if (sparkFragment != null) {
                sparkFragment.updateLikeQuotaVisibility(visible)
            } else {
                val voiceFilter = getVoiceSparkFragment(
                    create = false,
                    forceNew = false
                )
                voiceFilter?.updateLikeQuotaVisibility(visible)
            }
        }

        //根据当前一级Tag
        if ("like" == currentMatchType) {
            // For "like", the friend list page is hidden. For "match", the voice page is hidden.
            // Any other value changes nothing.
            var friendFragment: MakeFriendListFragment?
            if (fragments.get(makeFriendIndex) is MakeFriendListFragment) {
                friendFragment = fragments.get(makeFriendIndex) as MakeFriendListFragment
                val transaction = childFragmentManager.beginTransaction()
                transaction.hide(friendFragment)
                transaction.commitAllowingStateLoss()
            } else {
                friendFragment = getMakeFriendFragment(
                    create = false,
                    forceNew = false
                )
                // No friend list page exists, so there is nothing left to hide.
                if (friendFragment == null) {
                    return
                }
                // The hide is committed only when the page is added and currently shown, so an
                // already hidden page gets no new transaction.
                if (!friendFragment.isHidden && friendFragment.isAdded) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.hide(friendFragment)
                    transaction.commitAllowingStateLoss()
                }
            }
        } else {
            if ("match" == currentMatchType) {
                val sparkFragment =
                    if (fragments.get(voiceSparkIndex) is VoiceSparkFragment) fragments[voiceSparkIndex] as VoiceSparkFragment else null
                if (sparkFragment != null) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.hide(sparkFragment)
                    transaction.commitAllowingStateLoss()
                } else {
                    val voiceFilter = getVoiceSparkFragment(
                        create = false,
                        forceNew = false
                    )
                    // No voice page exists, so the method ends here.
                    if (voiceFilter == null) {
                        return
                    }
                    if (!voiceFilter.isHidden && voiceFilter.isAdded) {
                        val transaction = childFragmentManager.beginTransaction()
                        transaction.hide(voiceFilter)
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    //转发权限请求结果
    fun forwardPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the matching page receives permission results through this path.
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        )
        realFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hides the voice page's menu if that page exists.
     */
    fun resetVoiceSpark() {
        val voiceFilter = getVoiceSparkFragment(
            create = false,
            forceNew = false
        )
        voiceFilter?.hideMenu();
    }

    /**
     * Clears the friend list page's scroll helper if that page exists.
     */
    fun stopMakeFriend() {
        val friendFragment = getMakeFriendFragment(
            create = false,
            forceNew = false
        )
        friendFragment?.clearScrollHelper()
    }

    /**
     * True when the friend list page's view is visible or the matching page is showing a match.
     * False when neither page exists.
     */
    fun hasActiveFragment(): Boolean {
        return isMakeFriendSelectedPage() || hasLotteryPlaceholder()
    }

    //重置
    fun resetMakeFriendAndRefresh(refreshMatched: Boolean) {
        // Scrolls and refreshes the friend list first, then ends matching with the given flag.
        scrollMakeFriendList()
        refreshRealMatching(refreshMatched)
    }

    //显示配对界面
    fun showMatchIfSelected() {
        // Refreshes online info only while the matching type is selected at the top level and the
        // page already exists.
        if ("match" == currentMatchType) {
            val realFragment = getRealMatchingFragment(
                create = false,
                forceNew = false
            )
            realFragment?.refreshOnlineInfo()
        }
    }

    //浅色状态栏，并停止自动播放
    fun hideSystemUi() {
        // From API 23 on, the flags are replaced by fullscreen layout plus a light status bar.
        // Auto-play is then blocked and the matching page is told it lost focus. Music that is
        // already playing is not paused here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity?.window?.decorView;
            decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //禁止自动播放
        autoShowEnabled = false;
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        )
        realFragment?.onTabUnselected()
    }

    //恢复状态栏，并允许自动播放
    fun showSystemUi() {
        // From API 23 on, the flags are replaced by stable fullscreen layout, which clears the
        // light status bar. The matching page gets onTabSelected even if another tab is showing.
        // Music is allowed again but not started here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity?.window?.decorView;
            decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //允许自动播放
        autoShowEnabled = true;
        val realFragment = getRealMatchingFragment(
            create = false,
            forceNew = false
        )
        realFragment?.onTabSelected()
    }

    /**
     * Nothing is read from the arguments, which newInstance leaves empty anyway.
     */
    override fun initArguments(bundle: Bundle?) {}

    //显示布局的动画
    private class ShowViewListener(private val view: View?) : AnimatorListenerAdapter() {
        /**
         * Making the view visible at the start lets the fade-in be seen. The cancel and end
         * callbacks do nothing.
         */
        override fun onAnimationStart(animation: Animator) {
            view?.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {}
    }

    //隐藏布局的动画
    private class HideViewListener(private val view: View?) : AnimatorListenerAdapter() {
        /**
         * Nothing happens at the start, so the view stays visible while it fades.
         */
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}

        /**
         * GONE is set only at the end, after the alpha reaches 0, so the view takes no space
         * afterwards.
         */
        override fun onAnimationEnd(animation: Animator) {
            view?.visibility = View.GONE
        }
    }

}
