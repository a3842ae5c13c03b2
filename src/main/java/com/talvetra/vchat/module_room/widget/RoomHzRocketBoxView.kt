/*
 * Displays a queue of timed rocket boxes in a room: a countdown until the head box's click time,
 * then a grab state, and a claim request when tapped. setData or updateBoxList(2) fills boxList
 * and starts CountDownHandler. Each second the handler reads the head box, shifts local time by
 * differTime and calls updateRocketState to draw either the countdown or the grab state. Expired
 * heads are dropped through updateBoxList(1); when the list empties, the view hides and posts
 * BoxUpdateEvent(1). A tap sends the rocketId stored in the button tag to clickRocketBox, and
 * pending ticks are cleared on detach.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.api.response.RoomRocketBoxResultBean
import com.talvetra.vchat.module_room.api.service.RoomRouletteService
import com.talvetra.vchat.module_room.dialog.RoomRocketBoxResultDialog
import com.talvetra.vchat.module_room.event.BoxUpdateEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.BoxBean
import com.talvetra.vchat.roomlink.room.entity.RoomRocketBoxBean
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.lang.ref.WeakReference

class RoomHzRocketBoxView: FrameLayout {
    private var contentView: View? = null

    private var boxImage: ImageView? = null
    private var avatarView: CircleImageView? = null
    private var numberView: TextView? = null

    private var countDownView: TextView? = null
    private var rocketGetButton: TextView? = null

    /**
     * Built with this view, which the handler holds only through a WeakReference.
     */
    private val handler: CountDownHandler = CountDownHandler(this)
    private val boxList:MutableList<BoxBean> = mutableListOf()

    // 本地时间与服务器时间的偏差（毫秒）
    var differTime: Long = 0

    private val api: RoomRouletteService = ServiceLocator.instance.createDefaultService(RoomRouletteService::class.java)


    constructor(context: Context, attributeSet: AttributeSet?):super(context, attributeSet)

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    private fun initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.room_rocket_box_view, null, false)
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        boxImage = findViewById(R.id.iv_rocket_box)
        avatarView = findViewById(R.id.iv_reocket_avatar)
        numberView = findViewById(R.id.tv_rocket_number)
        countDownView = findViewById(R.id.tv_rocket_count_down)
        rocketGetButton = findViewById(R.id.tv_rocket_get)
    }

    fun setData(bean: RoomRocketBoxBean?) {
        if(bean == null || bean.rocketSwtich != 1) {
            visibility = GONE
        } else {
            bindRocketBox(bean)
        }
    }

    private fun bindRocketBox(bean: RoomRocketBoxBean) {
        // Boxes are appended, so entries already queued stay ahead of the new ones.
        boxList.addAll(bean.list)
        if(boxList.size > 0) {
            val nowTime: Long = System.currentTimeMillis()
            // Example: local time 10_000_000 and server now 9_995_000 give 5 s, which is above 3,
            // so differTime becomes 5000. Offsets of 3 s or less leave differTime unchanged.
            val differ: Int = Math.abs(((nowTime - bean.now) / 1000).toInt())
            if(differ > 3) {
                differTime = nowTime - bean.now
            }
            visibility = View.VISIBLE
            // Triggers the first tick at once; after that the handler reschedules itself.
            handler.sendMessage(handler.obtainMessage(CountDownHandler.MESSAGE_EVENT_COUNTDOWN))
        }
    }

    fun updateRocketState(
        getRocket: Boolean,
        clickId: String?,
        avatar: String?,
        number: Int,
        countDownTime: String?
    ) {
        // True means the head box's click time has passed but it has not expired yet, so it can be
        // grabbed.
        if(getRocket) {
            // The button tag holds the clickId of the box now offered; while it matches, repeated
            // ticks skip reloading the image and rebinding the click listener.
            if(rocketGetButton == null || rocketGetButton!!.tag == null || rocketGetButton!!.tag != clickId) {
                if(boxImage != null) {
                    Glide.with(boxImage!!)
                        .load("https://static.example/images/hz_rocket_activity_fire.png")
                        .into(boxImage!!)
                }
                rocketGetButton?.visibility = VISIBLE
                rocketGetButton?.tag = clickId
                countDownView?.visibility = GONE

                // The listener is set on the whole content view. The box id is read from the
                // button tag only at click time.
                contentView?.setOnClickListener { onGetClick(it) }
            }
        } else {
            // Countdown state clears the tag, so the next switch to the grab state reloads the
            // image and listener.
            boxImage?.setImageResource(R.drawable.hz_rocket_activity_fire_down)
            rocketGetButton?.visibility = GONE
            rocketGetButton?.tag = null
            countDownView?.visibility = VISIBLE
            // countDownTime is the whole number of seconds computed by the handler.
            countDownView?.text = "${countDownTime}s后开抢"
        }

        avatarView?.apply {
            if(TextUtils.isEmpty(avatar)) {
                visibility = GONE
            } else {
                visibility = VISIBLE
                Glide.with(this).load(avatar).into(this)
            }
        }

        // number is the queue size, so the badge only appears when more than one box is waiting.
        if(number > 1) {
            numberView?.visibility = VISIBLE
            numberView?.text = "$number"
        } else {
            numberView?.visibility = GONE
        }
    }

    private fun onGetClick(view: View) {
        // Repeated taps that DoubleClickInterceptor rejects are ignored.
        if(!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        rocketGetButton?.let {
            // A null tag means no box is on offer, as in the countdown state or after a response,
            // so the tap does nothing.
            it.tag?.let { tag ->
                requestRocketBox(tag.toString())
                RoomEventLogger.instance.logRocketTreasureGetClick(RoomMemberManager.getInstance().ownerUserId, RoomStateManager.getInstance().roomId, RoomStateManager.getInstance().linkType)
            }
        }
    }

    class CountDownHandler(view: RoomHzRocketBoxView) : Handler() {
        /**
         * Weak reference, so queued delayed messages do not keep the view alive.
         */
        private var viewRef: WeakReference<Any>? = WeakReference<Any>(view)

        companion object {
            const val MESSAGE_EVENT_COUNTDOWN = 1
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (viewRef == null) {
                return
            }
            if (msg.what == MESSAGE_EVENT_COUNTDOWN) {
                // Drops any pending tick first, so only one chain of one-second ticks runs, even
                // after updateBoxList(2) posts an extra one.
                removeMessages(MESSAGE_EVENT_COUNTDOWN)
                val activity = viewRef!!.get() as RoomHzRocketBoxView
                tickCountDown(activity)
                // Reschedules only while boxes remain. Once the list is empty, the loop stops
                // until setData or updateBoxList(2) posts again.
                if(!ListUtil.isListEmpty(activity.updateBoxList(0, null))) {
                    sendEmptyMessageDelayed(MESSAGE_EVENT_COUNTDOWN, 1000L)
                }
            }
        }

        private fun tickCountDown(view: RoomHzRocketBoxView) {
            val list = view.updateBoxList(0, null)
            if (!ListUtil.isListEmpty(list)) {
                val bean = list[0]
                // Local clock shifted by the stored offset so it can be compared with the server's
                // clickTime and expireTime.
                val nowTime = System.currentTimeMillis() - view.differTime
                // Example: clickTime 100_000 and nowTime 95_500 give 4, because integer division
                // truncates, so the view shows 4 seconds.
                val countDownTime = (bean.clickTime - nowTime) / 1000
                // The expired head is removed, and the new head is checked again in the same tick,
                // so several expired boxes can be cleared at once.
                if(nowTime > bean.expireTime) {
                    if(!ListUtil.isListEmpty(view.updateBoxList(1, null))) {
                        tickCountDown(view)
                    }
                } else if(nowTime <= bean.expireTime && countDownTime <= 0) {
                    // Passes the queue size as the badge number and no countdown text.
                    view.updateRocketState(
                        true,
                        bean.rocketId, bean.avatar,
                        list.size, null
                    )
                } else {
                    view.updateRocketState(
                        false,
                        bean.rocketId, bean.avatar,
                        list.size, countDownTime.toString()
                    )
                }
            }
        }
    }

    /**
     * @param desType 0: 返回列表， 1: 移除第一个元素, 2: 增加元素
     */
    fun updateBoxList(desType: Int, box: BoxBean?, differ: Long = 0): MutableList<BoxBean> {
        // Every branch returns boxList itself, not a copy, so callers see and share the live list.
        when(desType) {
            0 -> {

            }
            1 -> {
                if(!ListUtil.isListEmpty(boxList)) {
                    // Removes the head, which is the box currently shown.
                    boxList.removeAt(0)
                    if(ListUtil.isListEmpty(boxList)) {
                        // Hides the view and notifies listeners only when the removal emptied the
                        // list.
                        visibility = GONE
                        EventBusUtil.postEvent(BoxUpdateEvent(1))
                    }
                }
            }
            2 -> {
                if(box != null) {
                    // With a positive differ, differTime is set to the current time minus differ
                    // when that value's absolute seconds exceed 3.
                    if(differ > 0) {
                        val nowTime: Long = System.currentTimeMillis() - differ
                        val diff: Int = Math.abs(((nowTime) / 1000).toInt())
                        if(diff > 3) {
                            differTime = nowTime
                        }
                    }
                    boxList.add(box)
                    visibility = View.VISIBLE
                    // Removing before sending gives a new box an immediate tick without leaving a
                    // second pending one.
                    handler.removeMessages(CountDownHandler.MESSAGE_EVENT_COUNTDOWN)
                    handler.sendEmptyMessage(CountDownHandler.MESSAGE_EVENT_COUNTDOWN)
                }
            }
        }
        return boxList
    }

    private fun requestRocketBox(clickId: String) {
        // A null room id is sent as an empty string.
        NetRequests.subscribe3(context, api.clickRocketBox(RoomStateManager.getInstance().roomId ?: "", clickId), object : ResponseCallback<RoomRocketBoxResultBean>(){
            override fun onSuccess(v: VchatResponse<RoomRocketBoxResultBean>?) {
                if(v != null && v.isOk && v.data != null) {
                    // The result dialog is shown only when the context resolves to a RoomActivity.
                    context.findActivity()?.let {
                        if(it is RoomActivity) {
                            RoomRocketBoxResultDialog().apply {
                                show((it as RoomActivity).supportFragmentManager, "tag")
                                setResponse(v)
                            }
                        }
                    }
                    // The claimed head is removed, and the tag is cleared so the next tick rebinds
                    // the grab state for the following box.
                    updateBoxList(1, null)
                    rocketGetButton?.tag = null
                }
            }

            override fun onFailure(v: VchatResponse<RoomRocketBoxResultBean>?) {
                // Error code 5022 is treated like success: it shows the result dialog and drops
                // the head. Code 5023 shows the server message and drops the head. Any other code
                // keeps the box queued.
                if(v != null && v.ec == 5022) {
                    context.findActivity()?.let {
                        if(it is RoomActivity) {
                            RoomRocketBoxResultDialog().apply {
                                show((it as RoomActivity).supportFragmentManager, "tag")
                                setResponse(v)
                            }
                        }
                    }
                    updateBoxList(1, null)
                } else if(v != null && v.ec == 5023) {
                    ToastUtil.showToast(v.em)
                    updateBoxList(1, null)
                }
                // Runs for every coded failure, so the next tick rebinds the grab state for
                // whichever box is now at the head.
                rocketGetButton?.tag = null
            }

            // A failure carrying only a message changes nothing, so the tag and the queued box
            // stay as they were.
            override fun onFailure(msg: String?) {

            }
        })
    }
}
