/*
 * Shows a full-screen dialog that holds five song-menu panels, each a child fragment in its own
 * container, and only one panel is visible at a time. initData adds the children and maps string
 * keys to their containers in viewMap. switchTab shows one container and hides the rest, fading
 * them when the view supports it, and records each key in viewQueue. navigateBack reads that queue
 * to return from the order-list or author-songs panel, and otherwise closes the dialog. Content
 * slides up from below after the first layout, and on close it slides down, dismisses and restores
 * the activity's soft-input state.
 */
package com.talvetra.vchat.module_room.ktv.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.talvetra.base.EventListener2
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.LimitQueue
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.entity.KtvSongAuthorBean
import com.talvetra.vchat.module_room.eventcenter.event.RoomTokenEvent
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomLinkSessionListener
import com.talvetra.vchat.module_room.presenter.RoomKTVMenuPresenter
import com.talvetra.vchat.module_room.view.KtvBankListView
import com.talvetra.vchat.module_room.widget.KtvSearchSongView
import com.talvetra.vchat.module_room.widget.anim.FadeAnimationSource
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Acts as the view for RoomKTVMenuPresenter and as the key listener of its own dialog. It receives
 * tab changes from EventTransmitter events, from RoomTokenEvent tokens and from the search view.
 */
class KTVSongMenuFragment : BaseDialogFragment(), DialogInterface.OnKeyListener, EventListener2, KtvBankListView {

    /**
     * These views are bound in initData, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mKtvContent: RelativeLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mKtvCommendContent: FrameLayout
    private lateinit var mKtvCloudTagContent: FrameLayout
    private lateinit var mKtvSearchContent: FrameLayout
    private lateinit var mKtvAuthSearchSongContent: FrameLayout
    private lateinit var mKtvSearch: KtvSearchSongView
    private lateinit var mKtvOrderlistContent: FrameLayout

    /**
     * Each child is created at most once while its field is non-null; onDestroyView clears the
     * fields so the next initData builds new children.
     */
    private var commendFragment: KtvCommendFragment? = null
    private var cloudTagFragment: KtvCloudTagFragment? = null
    private var songSearchFragment: KtvSongSearchFragment? = null
    private var rankListFragment: KtvRankListFragment? = null
    private var orderListFragment: KtvOrderListFragment?= null

    private var presenter = RoomKTVMenuPresenter()

    /**
     * The listener is registered under these names in initWidgets and unregistered in onDestroy;
     * onEvent handles the two names.
     */
    private val eventNames = arrayOf("event_show_ktv_recommend", "event_show_auth_song")
    /**
     * Stays empty unless the arguments carry "roomid"; it is passed to
     * KtvSongSearchFragment.newInstance.
     */
    private var roomId = ""
    /**
     * The keys here must match those in getFragmentByKey, because switchTab walks this map and
     * then looks the key up there.
     */
    private val viewMap = HashMap<String, View>()

    //记录上次访问key
    private val viewQueue = LimitQueue<String>(2)

    /**
     * switchTab reads this as the previous tab before overwriting it, so the outgoing fragment
     * gets showLoadingDialog.
     */
    private var currentTab = "key_commend"

    /**
     * Registered with lifeHolder in onCreate; the token is used as a tab key.
     */
    private val eventListener = object :RoomLinkSessionListener<RoomTokenEvent>(){
        override fun onEventMainThread(event: RoomTokenEvent?) {
            super.onEventMainThread(event)
            if(event==null){
                return
            }
            //token为空时回退，否则切换到指定tab
            if(event.token.isNullOrEmpty()){
                navigateBack()
            }else{
                // A token that is not a viewMap key hides every panel, then makes getFragmentByKey
                // throw IllegalArgumentException.
                switchTab(event.token)
            }
        }
    }

    /**
     * The listener is registered before the style is set; the style makes the dialog use a
     * full-screen, no-title theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifeHolder.addRegistrable(eventListener)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    /**
     * With no arguments, or no "roomid" key, roomId stays empty and the presenter's setRoomId is
     * never called.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments == null) {
            return
        }
        if (arguments!!.containsKey("roomid")) {
            roomId = arguments!!.getString("roomid") ?: ""
            presenter.setRoomId(roomId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.popupwindow_order_song
    }

    override fun initData() {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        mKtvContent = contentView!!.findViewById(R.id.ktv_recommend_content)
        mTvTitle = contentView!!.findViewById(R.id.bottom_layout_title)
        mKtvCommendContent = contentView!!.findViewById(R.id.ktv_commend_content)
        mKtvCloudTagContent = contentView!!.findViewById(R.id.ktv_cloud_tag_content)
        mKtvSearchContent = contentView!!.findViewById(R.id.ktv_search_content)
        mKtvOrderlistContent = contentView!!.findViewById(R.id.ktv_order_list)
        mKtvAuthSearchSongContent = contentView!!.findViewById(R.id.ktv_auth_search_songs)
        mKtvSearch = contentView!!.findViewById(R.id.ktv_search)
        // The panel takes 87% of the screen height, so a 2000 px screen gives (2000 *
        // 0.87).toInt() = 1740 px.
        val ktv_recommend_height = (DeviceInfo.getScreenHeight() * 0.87f).toInt()
        val layoutParams = mKtvContent.layoutParams
        layoutParams.height = ktv_recommend_height
        mKtvContent.layoutParams = layoutParams
        mTvTitle.text = DeviceInfo.getString2(R.string.ktv_room_title)
        // The null checks keep a child from being added twice while the field still holds it;
        // replace puts each child into its own container.
        if (commendFragment == null) {
            commendFragment = KtvCommendFragment()
            childFragmentManager.beginTransaction().replace(mKtvCommendContent.id, commendFragment!!).commitAllowingStateLoss()
        }
        if (cloudTagFragment == null) {
            cloudTagFragment = KtvCloudTagFragment()
            childFragmentManager.beginTransaction().replace(mKtvCloudTagContent.id, cloudTagFragment!!).commitAllowingStateLoss()
        }
        if (songSearchFragment == null) {
            songSearchFragment = KtvSongSearchFragment.newInstance(roomId)
            childFragmentManager.beginTransaction().replace(mKtvSearchContent.id, songSearchFragment!!).commitAllowingStateLoss()
        }
        if (orderListFragment == null) {
            orderListFragment = KtvOrderListFragment()
            childFragmentManager.beginTransaction().replace(mKtvOrderlistContent.id, orderListFragment!!).commitAllowingStateLoss()
        }
        // Only the author-songs panel gets a constructor flag and a "key_has_head" argument.
        if (rankListFragment == null) {
            rankListFragment = KtvRankListFragment(true)
            val args = Bundle()
            args.putBoolean("key_has_head", true)
            rankListFragment!!.arguments = args
            childFragmentManager.beginTransaction().replace(mKtvAuthSearchSongContent.id, rankListFragment!!).commitAllowingStateLoss()
        }
        viewMap["key_commend"] = mKtvCommendContent
        viewMap["key_cloud_tag"] = mKtvCloudTagContent
        viewMap["key_search"] = mKtvSearchContent
        viewMap["key_order_list"] = mKtvOrderlistContent
        viewMap["key_show_auth_songs"] = mKtvAuthSearchSongContent
        // Because currentTab already starts as "key_commend", this first call sends both
        // showLoadingDialog and onTabShown to the recommend fragment.
        switchTab("key_commend")
    }

    /**
     * Returns Any so that callers can cast with as? to KtvStateListener, which skips a child that
     * does not implement it. Each field must be non-null, or the !! throws. Unknown keys throw
     * IllegalArgumentException.
     */
    private fun getFragmentByKey(key: String): Any {
        return when (key) {
            "key_commend" -> commendFragment!!
            "key_cloud_tag" -> cloudTagFragment!!
            "key_search" -> songSearchFragment!!
            "key_show_auth_songs" -> rankListFragment!!
            "key_order_list" -> orderListFragment!!
            else -> throw IllegalArgumentException("不生效key，肩擦参数")
        }
    }

    /**
     * An empty key returns with no change. Views already in the wanted state are skipped, so a
     * repeated key restarts no animation.
     */
    private fun switchTab(key: String) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        for ((key1, value) in viewMap) {
            if (key1 == key) {
                if (value.visibility == View.VISIBLE) {
                    continue
                }
                // FadeInListener sets VISIBLE when the animation starts, so the view appears with
                // its fade rather than before it.
                if (value is FadeAnimationSource) {
                    val fadeInAnim = value.fadeInAnimation
                    fadeInAnim.setAnimationListener(FadeInListener(value))
                    value.startAnimation(fadeInAnim)
                } else {
                    value.visibility = View.VISIBLE
                }
            } else {
                if (value.visibility == View.GONE) {
                    continue
                }
                // The view stays visible through the fade and becomes GONE only when
                // FadeOutListener sees the animation end.
                if (value is FadeAnimationSource) {
                    val fadeOutAnim = value.fadeOutAnimation
                    fadeOutAnim.setAnimationListener(FadeOutListener(value))
                    value.startAnimation(fadeOutAnim)
                } else {
                    value.visibility = View.GONE
                }
            }
        }
        (getFragmentByKey(currentTab) as? KtvStateListener)?.showLoadingDialog()
        (getFragmentByKey(key) as? KtvStateListener)?.onTabShown()
        currentTab = key
        // The queue is read back by navigateBack, with pollLast for the current tab and poll
        // for the one before it.
        viewQueue.add(currentTab)
    }

    /**
     * For example, if pollLast gives "key_order_list" and poll gives "key_search", the dialog
     * returns to "key_commend" instead. If pollLast gives "key_show_auth_songs", it returns to the
     * polled key. Any other key closes the dialog. The switchTab call adds the restored key back
     * to the queue.
     */
    fun navigateBack() {
        try {
            // pollLast takes the newest entry, which is the key switchTab added for the tab now on
            // screen.
            val currKey = viewQueue.pollLast()
            if(currKey== "key_order_list"){
                // poll takes the oldest remaining entry, which is used as the tab to return to.
                var historyKey = viewQueue.poll()
                if(!TextUtils.isEmpty(historyKey) && historyKey== "key_search"){
                    //搜索到点歌，在点歌台退出。历史应该是commend，而不是search
                    historyKey = "key_commend"
                }
                switchTab(historyKey)
            }else if(currKey== "key_show_auth_songs"){
                val historyKey = viewQueue.poll()
                switchTab(historyKey)
            }else{
                dismiss()
            }
        } catch (e: Exception) {
            dismiss()
        }

    }

    /**
     * Narrows the return type to non-null; calling it while the fragment is detached throws.
     */
    override fun getContext(): Context {
        return super.getContext()!!
    }

    override fun showLoading() {

    }

    /**
     * The global-layout listener removes itself on its first call, so slideOut runs once, after
     * mKtvContent has a measured height. A click on contentView closes the dialog.
     */
    override fun initWidgets() {
        dialog?.setOnKeyListener(this)
        mKtvSearch.showKeywordMode()
        EventTransmitter.register(eventNames, this)
        contentView!!.setOnClickListener { view -> onCloseClick(view) }
        mKtvContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mKtvContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                slideOut()
            }
        })
        mKtvSearch.setOnClickListener { onSearchClick(it) }
    }


    /**
     * Moves contentView's translationY from the full measured height down to 0 over 300 ms. For
     * example, a height of 1740 at value 0.5 gives 870. The height is read on every frame.
     */
    private fun slideOut() {
        val anim = ValueAnimator.ofFloat(1f, 0f)
        anim.duration = 300L
        anim.interpolator = FastOutSlowInInterpolator()
        anim.addUpdateListener {
            val height = mKtvContent.measuredHeight
            val per = it.animatedValue as Float
            val tY = (height * per).toInt()
            contentView?.let {
                it.translationY = tY.toFloat()
            }
        }
        anim.start()
    }

    /**
     * Both events change the search bar's visibility before switching tabs.
     */
    override fun onEvent(eventType: String?, data: Any?) {
        val isShowRecommend = "event_show_ktv_recommend" == eventType
        if (isShowRecommend) {
            mKtvSearch.visibility = View.VISIBLE
            switchTab("key_commend")
        } else if ("event_show_auth_song" == eventType) {
            mKtvSearch.visibility = View.GONE
            switchTab("key_show_auth_songs")
            // data must be a KtvSongAuthorBean, or the cast throws ClassCastException. The author
            // id and title are set after switchTab, so onTabShown runs before them.
            val autherid = data as KtvSongAuthorBean
            rankListFragment!!.setAuthId(autherid.authorid)
            rankListFragment?.setTitle(autherid.name)
        }

    }

    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {

    }

    /**
     * The view is attached before loading, so the result comes back through onBankListLoaded.
     */
    override fun initListeners() {
        presenter.attachView(this)
        presenter.loadBankList()
    }

    /**
     * Returns early when DoubleClickInterceptor.isNoDoubleClick reports false for this view.
     */
    private fun onCloseClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissWithStatusBar()
    }

    /**
     * switchTab has already called showLoadingDialog on the previous tab; this adds a call on the
     * search fragment.
     */
    private fun onSearchClick(v: View) {
        mKtvSearch.visibility = View.GONE
        switchTab("key_search")
        songSearchFragment?.showLoadingDialog()
    }

    /**
     * On API 28 and above, the status bar is set to color_00000000 before the slide-down starts.
     */
    private fun dismissWithStatusBar() {
        if (Build.VERSION.SDK_INT >= 28) {
            StatusBarUtil.setStatusBarColor(requireActivity(), R.color.color_00000000)
        }
        animateDismiss()
    }

    /**
     * Moves contentView down by its measured height over 300 ms. If a frame throws, the dialog is
     * dismissed at once with state loss and the error is logged. onAnimationEnd dismisses the
     * dialog, and a ValueAnimator also calls onAnimationEnd after a cancel.
     */
    private fun animateDismiss() {
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 300L
        anim.interpolator = FastOutSlowInInterpolator()
        anim.addUpdateListener {
            try {
                val per = it.animatedValue as Float
                val height = mKtvContent.measuredHeight
                val tY = (height * per).toInt()
                ViewCompat.setTranslationY(contentView!!, tY.toFloat())
            } catch (e: Exception) {
                try {
                    this@KTVSongMenuFragment.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                VLog.error("exit", e.toString())
            }
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                this@KTVSongMenuFragment.dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {

            }
            override fun onAnimationStart(animation: Animator) {

            }
        })
        anim.start()
    }

    /**
     * Results are dropped if the recommend fragment is null.
     */
    override fun onBankListLoaded(list: List<KTVResponse.BankListResponse>) {
        commendFragment?.onBankListLoaded(list)
    }

    override fun onBankRefreshed() {}

    override fun showError(msg: String?) {

    }

    /**
     * Returns true for both the down and the up event of the back key, so the dialog's own back
     * handling never runs. Only ACTION_UP calls navigateBack, so one press steps back once. Other
     * keys return false.
     */
    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        var dismiss = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val backPressed = keyEvent?.action == KeyEvent.ACTION_UP
            if (backPressed) {
                navigateBack()
            }
            dismiss = true
        }
        return dismiss
    }

    /**
     * Both dismiss paths restore the activity state first.
     */
    override fun dismiss() {
        restoreActivityState()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        restoreActivityState()
        super.dismissAllowingStateLoss()
    }

    /**
     * 恢复页面状态到打开前
     */
    private fun restoreActivityState() {
        // Hides the keyboard for this dialog, then asks a RoomActivity host to post its soft-input
        // task.
        KeyboardUtil2.hideSoftInputForDialog(dialog)
        if (activity is RoomActivity) {
            (activity as RoomActivity).postSoftInputTask(
                true,
                true
            )

        }
    }

    /**
     * A field is cleared only when its child is still added; initData then creates a new child for
     * each cleared field.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VLog.info("fragment123", "destory")
        commendFragment?.let {
            if (it.isAdded) {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .also {
                        commendFragment = null
                    }
            }
        }
        cloudTagFragment?.let {
            if (it.isAdded) {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .also {
                        cloudTagFragment = null
                    }
            }
        }
        songSearchFragment?.let {
            if (it.isAdded) {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .also {
                        songSearchFragment = null
                    }
            }
        }
        orderListFragment?.let {
            if (it.isAdded) {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .also {
                        orderListFragment = null
                    }
            }
        }
        rankListFragment?.let {
            if (it.isAdded) {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .also {
                        rankListFragment = null
                    }
            }
        }
    }

    /**
     * Pairs with the register call in initWidgets.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventTransmitter.unregister(eventNames, this)
    }

    /**
     * Does nothing while songSearchFragment is null, as before initData or after onDestroyView
     * clears it.
     */
    fun refreshSongSearch() {
        songSearchFragment?.resetSearchContent()
    }

    companion object {
        /**
         * Holds the view that switchTab fades in. It makes the view visible at the start and
         * clears the finished animation at the end.
         */
        private class FadeInListener(view: View) : Animation.AnimationListener {
            var view = view

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                view.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
                view.visibility = View.VISIBLE
            }
        }

        /**
         * Clears the animation before setting GONE, so the view stays on screen until the fade
         * ends.
         */
        private class FadeOutListener(view: View) : Animation.AnimationListener {
            var view: View = view

            override fun onAnimationEnd(animation: Animation?) {
                view.clearAnimation()
                view.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {

            }
        }
    }


}
