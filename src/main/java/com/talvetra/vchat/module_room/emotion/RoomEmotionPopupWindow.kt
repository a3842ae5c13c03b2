/*
 * Shows a dialog without background dimming that pages room emotions through a ViewPager with a
 * dot indicator. On show it registers four event subscribers and attaches the presenter.
 * initWidgets loads emotions for the current room, and showEmotions stores the result in
 * EmotionCache and rebuilds the pages from that cache, ten emotions per page. A click event hands
 * the chosen emotion to the listener, turns off showing and logs the send, while a repository
 * event dismisses the dialog; either dismissal path calls release, which unregisters the
 * subscribers and detaches the presenter.
 */
package com.talvetra.vchat.module_room.emotion

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.event.VipInfoEvent
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.subscriber.VipInfoSubscriber
import com.talvetra.vchat.bb.common.widget.DotPagerIndicatorLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.emotion.event.EmotionEvent
import com.talvetra.vchat.module_room.emotion.event.RoomEmotionApiHost
import com.talvetra.vchat.module_room.emotion.event.RoomEmotionRepository
import com.talvetra.vchat.module_room.emotion.event.RoomEmotionRepositoryHost
import com.talvetra.vchat.module_room.emotion.presenter.RoomEmotionPresenter
import com.talvetra.vchat.module_room.emotion.presenter.RoomEmotionView
import com.talvetra.vchat.module_room.emotion.widget.RoomEmotionContentFragment
import com.talvetra.vchat.module_room.emotion.widget.RoomEmotionFrameLayout
import com.talvetra.vchat.module_room_template_base.event.RoomIdArgs
import com.talvetra.vchat.module_room_template_base.event.RoomIdArgsHolder
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.satistics.log.RoomLog2
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomEmotionPopupWindow : BaseDialogFragment(), RoomEmotionView {
    private var viewPager: ViewPager? = null
    private var adapter: EmotionPagerAdapter? = null
    private var fragments: MutableList<BaseFragment>? = null
    private var indicatorLayout: DotPagerIndicatorLayout? = null
    private var emotionRootLayout:RoomEmotionFrameLayout? = null
    private var listener: OnDynamicEmotionClickListener? = null

    /**
     * Kept so a value set before the views exist can still be applied to emotionRootLayout in
     * initData.
     */
    private var enableShow = true

    /**
     * A VIP info event reloads the emotion list for the current room, using an empty room id when
     * none is set.
     */
    private val emotionEventSubscriber = object : VipInfoSubscriber() {
        override fun onEventMainThread(event: VipInfoEvent) {
            presenter.loadEmotions(RoomStateManager.getInstance().roomId?:"")
        }
    }

    private val presenterLazy = lazy { RoomEmotionPresenter() }
    /**
     * Showing is turned back on only when the arguments carry a non-null room id.
     */
    private val templateEventSubscriber = object : RoomIdArgsHolder() {

        override fun onEventMainThread(args: RoomIdArgs?) {
            args?.roomId?.apply {
                emotionRootLayout?.setEnableShow(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each link in the window chain is null-checked before the dim amount is set to zero,
        // which leaves the content behind the dialog undimmed.
        if (dialog != null && null != dialog!!.window && null != dialog!!.window!!.attributes) {
            val attributes = dialog!!.window!!.attributes
            attributes.dimAmount = 0f
            dialog!!.window!!.attributes = attributes
        }
    }

    override fun initData() {
        super.initData()
        viewPager = contentView?.findViewById(R.id.viewpager_emotion)
        emotionRootLayout = contentView?.findViewById(R.id.emotion_root_layout)
        indicatorLayout = contentView?.findViewById(R.id.emoji_pager_indicator)
        // A tap on the content dismisses the dialog, but a tap that DoubleClickInterceptor rejects
        // returns early and is ignored.
        contentView?.setOnClickListener { DoubleClickInterceptor.isNoDoubleClick(it) || return@setOnClickListener; dismissAllowingStateLoss() }
        setNonNullDismissListener { }
        emotionRootLayout?.setEnableShow(enableShow)
    }

    override fun initWidgets() {
        super.initWidgets()
        presenter.attachView(this)
        // The adapter starts empty; if EmotionCache already holds emotions, refreshPages fills the
        // pager at once, before any presenter result arrives.
        presenter.loadEmotions(RoomStateManager.getInstance().roomId?:"")
        adapter = EmotionPagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter
        refreshPages()
    }

    override fun getContext(): Context {

        return attachedContext!!
    }

    override fun showLoading() {

    }

    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {

    }

    override fun showError(msg: String?) {

    }

    /**
     * The cache is updated first because refreshPages reads only from EmotionCache, never from the
     * list passed in.
     */
    override fun showEmotions(list: MutableList<RoomEmotionInfo>) {
        EmotionCache.setEmotions(list)
        refreshPages()
    }

    /**
     * Does nothing while the cache is empty, so the pager and indicator keep their previous state
     * until emotions exist.
     */
    private fun refreshPages() {
        if (EmotionCache.getEmotions().size > 0) {
            if (fragments == null) {
                fragments = java.util.ArrayList<BaseFragment>()
            }
            fragments!!.clear()
            val subList = splitIntoPages(EmotionCache.getEmotions(), 10)

            if (null != subList && subList.isNotEmpty()) {
                // Each page of emotions becomes one content fragment.
                for (i in subList.indices) fragments!!.add(RoomEmotionContentFragment.newInstance(5, subList[i]))
            }

            // A new adapter is set on every refresh instead of updating the old one, and the
            // indicator is bound again to the pager.
            adapter = EmotionPagerAdapter(childFragmentManager)
            adapter!!.setFragments(fragments)
            viewPager?.adapter = adapter
            indicatorLayout!!.setupViewPager(viewPager)
            indicatorLayout!!.visibility = View.VISIBLE
        }

    }

    /**
     * 切分集合成子集合，每个子集合最多pageSize个元素
     *
     * @param pageSize 页大小
     */
    private fun <T> splitIntoPages(list: List<T>?, pageSize: Int): List<List<T>>? {
        // A null list or a page size of zero yields null, which refreshPages treats as no pages.
        if (null == list) return null
        if (0 == pageSize) return null

        val subLists = ArrayList<List<T>>()
        val listSize = list.size

        // Example: 23 items with pageSize 10 give quotient 2 and remainder 3, so the pages cover
        // indices 0 to 9, 10 to 19 and 20 to 22.
        val remainder = listSize % pageSize
        println("余数:$remainder")
        val quotient = listSize / pageSize
        println("商:$quotient")

        for (i in 0 until quotient) {
            val subList = list.subList(i * pageSize, (i + 1) * pageSize)
            subLists.add(subList)
        }

        // The short last page is added only when items are left over, so 20 items give exactly two
        // full pages.
        if (remainder > 0) {
            val subList = list.subList(quotient * pageSize, listSize)
            subLists.add(subList)
        }

        return subLists
    }

    private val presenter: RoomEmotionPresenter
        private get() = presenterLazy.value

    override fun getLayoutId(): Int {
        return R.layout.popupwindow_room_emotions
    }

    /**
     * Stores the flag for a later initData and applies it at once if the root layout already
     * exists.
     */
    fun setEnableShow(enable: Boolean) {
        enableShow = enable
        emotionRootLayout?.setEnableShow(enable)
    }

    /**
     * The subscribers and presenter attach here rather than in onCreate, so they follow each show
     * and dismiss cycle.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        templateEventSubscriber.register()
        emotionEventSubscriber.register()
        clickSubscriber.register()
        dismissSubscriber.register()
        presenter.attachView(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        release()
    }

    /**
     * This path calls release directly as well as through onDismiss, so release may run more than
     * once for one dismissal.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        release()
    }

    fun release() {
        templateEventSubscriber.unregister()
        clickSubscriber.unregister()
        dismissSubscriber.unregister()
        presenter.detachView()
        emotionEventSubscriber.unregister()
    }

    /**
     * An event is acted on only when it carries an emotion and a listener is set; the emotion id
     * and the room tag id are then logged.
     */
    private val clickSubscriber = object : RoomEmotionApiHost() {
        override fun onEventMainThread(event: EmotionEvent?) {
            super.onEventMainThread(event)
            if (event?.emotionInfo != null && listener != null) {
                listener!!.onDynamicEmotionClick(event.emotionInfo)
                emotionRootLayout?.setEnableShow(false)
                RoomLog2.instance.logEmotionSend(event.emotionInfo.emotionid, RoomStateManager.getInstance().tagId)
            }
        }
    }

    /**
     * Any non-null repository event closes the dialog, regardless of its contents.
     */
    private val dismissSubscriber = object : RoomEmotionRepositoryHost() {
        override fun onEventMainThread(repository: RoomEmotionRepository?) {
            super.onEventMainThread(repository)
            repository?.apply{ dismissAllowingStateLoss()}
        }

    }

    companion object

    /**
     * The listener receives the emotion chosen through clickSubscriber; passing null makes clicks
     * do nothing.
     */
    fun setOnDynamicEmotionClickListener(listener: OnDynamicEmotionClickListener?) {
        this.listener = listener
    }


    interface OnDynamicEmotionClickListener {
        fun onDynamicEmotionClick(emotionInfo: RoomEmotionInfo?)
    }
}
