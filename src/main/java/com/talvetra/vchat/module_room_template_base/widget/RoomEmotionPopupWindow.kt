/*
 * A dialog fragment that shows the room's emotions as swipeable pages and passes a tapped emotion
 * to a listener. initData creates the presenter, asks it to load emotions for the current room id,
 * and builds pages from whatever EmotionCache already holds. showEmotions stores fresh results in
 * that cache and rebuilds the pages. show registers three event subscribers, and release
 * unregisters them and detaches the presenter. Both onDismiss and dismissAllowingStateLoss call
 * release. The enableShow flag is kept in a field so that a value set before the views exist is
 * still applied in initViews.
 */
package com.talvetra.vchat.module_room_template_base.widget

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.bb.common.base.BaseFragment
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.DotPagerIndicatorLayout
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.module_room_template_base.b.EmotionClickEvent
import com.talvetra.vchat.module_room_template_base.b.EmotionClickSubscriber
import com.talvetra.vchat.module_room_template_base.b.EmotionDismissEvent
import com.talvetra.vchat.module_room_template_base.b.EmotionDismissSubscriber
import com.talvetra.vchat.module_room_template_base.b.EmotionListEvent
import com.talvetra.vchat.module_room_template_base.b.EmotionListSubscriber
import com.talvetra.vchat.module_room_template_base.presenter.RoomEmotionPresenter
import com.talvetra.vchat.module_room_template_base.presenter.RoomEmotionView
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.satistics.log.EmotionLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomEmotionPopupWindow : BaseDialogFragment(), RoomEmotionView {
    private var emotionListener: EmotionSelectListener? = null
    private var emotionLayout: RoomEmotionFrameLayout? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: EmotionPagerAdapter? = null
    private var pages: MutableList<BaseFragment>? = null
    private var indicatorLayout: DotPagerIndicatorLayout? = null
    private var presenter: RoomEmotionPresenter? = null

    /**
     * Holds the requested flag until emotionLayout exists, because setEnableShow can be called
     * before initViews.
     */
    private var enableShow = true

    /**
     * A list event that carries emotions turns the layout back on, undoing the disable that
     * clickSubscriber applies after a tap.
     */
    private val listEventSubscriber = object : EmotionListSubscriber() {
        override fun onEventMainThread(listEvent: EmotionListEvent?) {
            if (listEvent?.emotions != null) {
                emotionLayout?.enableShow = true
            }
        }
    }
    /**
     * Any non-null dismiss event closes the dialog, and the dismissAllowingStateLoss override then
     * runs release.
     */
    private val dismissSubscriber = object : EmotionDismissSubscriber() {
        override fun onEventMainThread(dismissEvent: EmotionDismissEvent?) {
            super.onEventMainThread(dismissEvent)
            if (dismissEvent != null) {
                dismissAllowingStateLoss()
            }
        }
    }
    /**
     * A tap is handled only when both the emotion and a listener are present. The listener gets
     * the emotion, the layout stays disabled until the next list event, and the tap is logged with
     * the emotion id and the room's roid.
     */
    private val clickSubscriber = object : EmotionClickSubscriber() {
        override fun onEventMainThread(clickEvent: EmotionClickEvent?) {
            super.onEventMainThread(clickEvent)
            if (clickEvent?.emotion != null && emotionListener != null) {
                emotionListener!!.onDynamicEmotionClick(clickEvent.emotion)
                emotionLayout?.enableShow = false
                EmotionLogger.logEmotionClick(clickEvent.emotion.emotionid, RoomManager.getInstance().roid)
            }
        }
    }

    fun setEmotionListener(emotionListener: EmotionSelectListener?) {
        this.emotionListener = emotionListener
    }

    companion object

    override fun onStart() {
        super.onStart()
        // Dims the screen behind the dialog to 0.4. The attributes are assigned back so that the
        // window applies the change.
        if (dialog != null && dialog!!.window != null) {
            if (dialog!!.window!!.attributes != null) {
                var attributes = dialog!!.window!!.attributes
                attributes.dimAmount = 0.4f
                dialog!!.window!!.attributes = attributes
            }
        }
    }

    override
    fun initViews() {
        super.initViews()
        if (contentView != null) {
            viewPager = contentView!!.findViewById(R.id.viewpager_emotion)
            emotionLayout = contentView!!.findViewById(R.id.emotion_root_layout)
            indicatorLayout = contentView!!.findViewById(R.id.emoji_pager_indicator)
            // A tap on the content view closes the dialog, unless DoubleClickInterceptor rejects
            // it as a repeated click.
            contentView!!.setOnClickListener(View.OnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@OnClickListener
                }
                dismissAllowingStateLoss()
            })
            setOnDismissListener { }
            // Applies any enableShow value that setEnableShow stored before the views were looked
            // up.
            emotionLayout?.enableShow = enableShow
        }
    }

    override fun initData() {
        super.initData()
        presenter = RoomEmotionPresenter()
        presenter?.attachView(this)
        // A null room id is sent to loadEmotions as an empty string.
        var rid = RoomManager.getInstance().rid
        if (rid == null) {
            rid = ""
        }
        presenter?.loadEmotions(rid)

        pagerAdapter = EmotionPagerAdapter(childFragmentManager)
        // viewPager and indicatorLayout are force-unwrapped here, so initViews must already have
        // found both ids in the layout.
        viewPager!!.adapter = pagerAdapter
        indicatorLayout!!.setupViewPager(viewPager)
        // Builds pages from cached emotions straight away, so an earlier list is visible before
        // the new request finishes.
        updatePages()
    }

    /**
     * Throws if the fragment has no attached context.
     */
    override fun getContext(): Context {
        var context = getAttachedContext()
        return context!!
    }

    override fun showEmotions(list: MutableList<RoomEmotionInfo>) {
        EmotionCache.updateEmotions(list)
        updatePages()
    }

    /**
     * When the cache is empty, nothing happens and the existing pages stay. Otherwise the same
     * pages list is cleared and refilled with one content fragment per 10 emotions, and then it is
     * handed to the adapter.
     */
    private fun updatePages() {
        if (EmotionCache.getEmotions().size > 0) {
            if (pages == null) {
                pages = ArrayList()
            }
            pages!!.clear()
            val list = splitIntoPages(EmotionCache.getEmotions(), 10)
            if (list != null && !list.isEmpty()) {
                for (i in 0 until list.size) {
                    pages!!.add(RoomEmotionContentFragment.newInstance(5, list[i]))
                }
            }
            pagerAdapter?.setPages(pages)
        }
    }

    /**
     * For example, 23 items with pageSize 10 give pageCount 2 and remain 3, producing ranges
     * [0,10), [10,20) and [20,23). A null list or a zero pageSize returns null. Each page is a
     * subList view of the input list.
     */
    private fun <T> splitIntoPages(list: List<T>?, pageSize: Int): List<List<T>>? {
        if (list == null) {
            return null
        }
        if (pageSize == 0) {
            return null
        }
        val result = ArrayList<List<T>>()
        val remain = list.size % pageSize
        println("余数:$remain")
        val pageCount = list.size / pageSize
        println("商:$pageCount")
        for (i in 0 until pageCount) {
            result.add(list.subList(i * pageSize, (i + 1) * pageSize))
        }
        if (remain > 0) {
            result.add(list.subList(list.size - remain, list.size))
        }
        return result
    }


    override fun getLayoutId(): Int {
        return R.layout.popupwindow_room_emotions
    }

    fun setEnableShow(isEnable: Boolean) {
        this.enableShow = isEnable
        emotionLayout?.enableShow = isEnable
    }

    /**
     * Subscribers are registered only after the dialog is shown. The presenter is re-attached
     * because release detaches it, and the null-safe call does nothing if initData has not yet
     * created the presenter.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        listEventSubscriber.register()
        clickSubscriber.register()
        dismissSubscriber.register()
        presenter?.attachView(this@RoomEmotionPopupWindow)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        release()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        release()
    }

    /**
     * Can run more than once for a single close, since both dismiss paths call it.
     */
    fun release() {
        listEventSubscriber.unregister()
        clickSubscriber.unregister()
        dismissSubscriber.unregister()
        presenter?.detachView()
    }


    /**
     * The presenter's loading, error and toast callbacks produce no visible feedback here.
     */
    override fun showLoading() {
    }

    override fun showErr() {
    }

    override fun hideLoading() {
    }

    override fun showToast(msg: String) {
    }

    /**
     * Implemented by the caller; clickSubscriber passes it the tapped emotion.
     */
    interface EmotionSelectListener {
        fun onDynamicEmotionClick(emotion: RoomEmotionInfo)
    }

}
