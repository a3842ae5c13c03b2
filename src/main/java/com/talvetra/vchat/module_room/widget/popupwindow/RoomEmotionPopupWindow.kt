/*
 * Shows the room's emotions as a dialog of swipeable pages, ten per page, with dot indicators.
 * initView creates a RoomEmotionPresenter, asks it for emotions of the room's face type and builds
 * pages from whatever EmotionData already holds; when the presenter delivers results through
 * showEmotions, EmotionData is replaced and the pages are rebuilt. showDialog registers three
 * event subscribers and attaches the presenter, and both dismiss paths undo this through
 * unregisterEvents. A selection event is passed to the listener, disables the layout and is
 * logged, and an enable event turns it back on.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.bb.common.base.BaseFragment
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.DotPagerIndicatorLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.event.CloseEmotionEvent
import com.talvetra.vchat.module_room.eventcenter.event.EmotionEnableEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomEmotionSelectEvent
import com.talvetra.vchat.module_room.eventcenter.subscriber.CloseEmotionSubscriber
import com.talvetra.vchat.module_room.eventcenter.subscriber.EmotionEnableSubscriber
import com.talvetra.vchat.module_room.eventcenter.subscriber.RoomEmotionSelectSubscriber
import com.talvetra.vchat.module_room.presenter.EmotionView
import com.talvetra.vchat.module_room.presenter.RoomEmotionPresenter
import com.talvetra.vchat.module_room.ui.RoomEmotionFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.satistics.log.RoomEmotionLog

/**
 * 房间表情选择对话框
 */
class RoomEmotionPopupWindow : BaseDialogFragment(), EmotionView {

    private var viewPager: ViewPager? = null
    private var adapter: EmotionPagerAdapter? = null
    private var fragments: MutableList<BaseFragment>? = null
    private var indicatorLayout: DotPagerIndicatorLayout? = null
    private var emotionLayout: RoomEmotionFrameLayout? = null

    private var listener: EmotionSelectListener? = null
    private var presenter: RoomEmotionPresenter? = null
    /**
     * Kept so that a setEnableShow call made before the view exists is applied once onViewCreated
     * finds the layout.
     */
    private var enableShow = true

    interface EmotionSelectListener {
        fun onEmotionSelected(emotion: RoomEmotionInfo)
    }

    override fun onStart() {
        super.onStart()
        if (getBaseDialog() != null && getBaseDialog()!!.window != null && getBaseDialog()!!.window!!.attributes != null) {
            val lp = getBaseDialog()!!.window!!.attributes
            lp.dimAmount = 0.4f
            getBaseDialog()!!.window!!.attributes = lp
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.popupwindow_room_emotions
    }

    override fun onViewCreated() {
        super.onViewCreated()
        if (getContentView() != null) {
            viewPager = getContentView()!!.findViewById(R.id.viewpager_emotion)
            emotionLayout = getContentView()!!.findViewById(R.id.emotion_root_layout)
            indicatorLayout = getContentView()!!.findViewById(R.id.emoji_pager_indicator)

            // 点击空白处关闭
            getContentView()!!.setOnClickListener { dismissDialogAllowingStateLoss() }
            // Applies the state stored by an earlier setEnableShow call, since emotionLayout was
            // null until the line above.
            emotionLayout?.setEnableShow(enableShow)
        }
    }

    /**
     * Records the value and, if the view already exists, applies it at once.
     */
    fun setEnableShow(enableShow: Boolean) {
        this.enableShow = enableShow
        emotionLayout?.setEnableShow(enableShow)
    }

    override fun initView() {
        super.initView()
        presenter = RoomEmotionPresenter()
        presenter?.attachView(this)
        // A null face type becomes an empty string, so loadEmotions is always called with a
        // non-null argument.
        val faceType =
            RoomManager.getInstance().faceType ?: ""

        presenter?.loadEmotions(faceType)


        adapter = EmotionPagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter
        indicatorLayout!!.setupViewPager(viewPager)
        // Builds pages right away from emotions already stored in EmotionData, before the
        // presenter's load returns.
        refreshPages()
    }

    override fun getContext(): Context {
        // Throws NullPointerException when getHostContext returns null.
        return getHostContext()!!
    }

    override fun showEmotions(emotions: List<RoomEmotionInfo>) {
        EmotionData.setEmotions(emotions)
        refreshPages()
    }

    /**
     * Does nothing when EmotionData is empty, so the pages on screen stay as they were; otherwise
     * the same fragments list is cleared, refilled with one content fragment per group of ten, and
     * given to the adapter again.
     */
    private fun refreshPages() {
        if (EmotionData.getEmotions().size > 0) {
            if (fragments == null) {
                fragments = ArrayList()
            }
            fragments!!.clear()
            val emotionGroups =
                partition(
                    EmotionData.getEmotions(),
                    10
                )
            if (!emotionGroups.isNullOrEmpty()) {
                for (i in emotionGroups.indices) {
                    fragments!!.add(
                        RoomEmotionContentFragment.newInstance(
                            5,
                            emotionGroups[i]
                        )
                    )
                }
            }
            // adapter is null until initView has set it, so a call made before that only fills the
            // list.
            adapter?.setFragments(fragments)
        }
    }

    /**
     * Returns null for a null list or a group size of zero. For 23 items and size 10, k is 3 and j
     * is 2, giving the ranges 0 to 10, 10 to 20 and 20 to 23. An empty list gives an empty result.
     * The groups are subList views of the input list, not copies.
     */
    private fun <T> partition(list: List<T>?, groupSize: Int): List<List<T>>? {
        if (list == null) {
            return null
        } else if (groupSize == 0) {
            return null
        } else {
            val result: MutableList<List<T>> = mutableListOf()
            val k = list.size % groupSize
            //余数
            println("余数:$k")
            //商
            val j = list.size / groupSize
            println("商:$j")
            //前j组记录
            for (i in 0 until j) {
                result.add(list.subList(i * groupSize, (i + 1) * groupSize))
            }
            //处理余数部分
            if (k > 0) {
                // The remainder group is the last k items, which start right after the j full
                // groups.
                result.add(list.subList(list.size - k, list.size))
            }
            return result
        }
    }


    override fun showError(msg: String) {

    }

    override fun onShowLoading() {

    }

    override fun onHideLoading() {

    }

    override fun onLoadComplete() {

    }

    fun setListener(listener: EmotionSelectListener?) {
        this.listener = listener
    }

    private val showEmotionSubscriber = object : EmotionEnableSubscriber() {
        override fun onEventMainThread(event: EmotionEnableEvent?) {
            // Re-enables the layout only when the event carries an emotion; the layout was
            // disabled by the selection handler.
            if (event?.emotion != null) {
                emotionLayout?.setEnableShow(true)
            }
        }
    }


    override fun showDialog(manager: FragmentManager, tag: String?) {
        super.showDialog(manager, tag)
        showEmotionSubscriber.register()
        selectSubscriber.register()
        closeSubscriber.register()
        // Attaches the presenter again on each show, because unregisterEvents detached it when the
        // dialog was last dismissed.
        presenter?.attachView(this)
    }

    override fun dismissDialog() {
        unregisterEvents()
        super.dismissDialog()
    }

    override fun dismissDialogAllowingStateLoss() {
        unregisterEvents()
        super.dismissDialogAllowingStateLoss()
    }

    /**
     * Public so callers can stop event handling without dismissing the dialog. Called by both
     * dismiss overrides before the base dismissal.
     */
    fun unregisterEvents() {
        showEmotionSubscriber.unregister()
        selectSubscriber.unregister()
        closeSubscriber.unregister()
        presenter?.detachView()
    }

    private val selectSubscriber = object : RoomEmotionSelectSubscriber() {
        override fun onEventMainThread(event: RoomEmotionSelectEvent?) {
            super.onEventMainThread(event)
            // Without a listener the event is ignored entirely, so the layout is not disabled and
            // nothing is logged.
            if (event?.emotion != null && listener != null) {
                listener!!.onEmotionSelected(event.emotion)
                emotionLayout?.setEnableShow(false)
                RoomEmotionLog.logEmotionSend(
                    event.emotion.emotionid,
                    RoomManager.getInstance().roomId
                )
            }
        }
    }
    private val closeSubscriber = object : CloseEmotionSubscriber() {
        override fun onEventMainThread(event: CloseEmotionEvent?) {
            super.onEventMainThread(event)
            if (event != null) {
                // Dismissing through this override also unregisters every subscriber, including
                // this one.
                this@RoomEmotionPopupWindow.dismissDialogAllowingStateLoss()
            }
        }
    }

    companion object

}
