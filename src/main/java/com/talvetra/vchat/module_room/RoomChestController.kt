/*
 * Drives a room's treasure-chest widget: it binds a FrameLayout, shows the current chest's
 * countdown in that layout's RoomGiftBoxTimeTextView child, opens a GiftBoxPopupWindow listing the
 * chests, and claims the current chest through RoomApi. currentIndex and currentChest mark the
 * chest being counted down. startCountdown schedules a one-second Timer task that targets this
 * controller, and tickCountdown decrements the chest's countdownTime and posts updateCountdownView
 * to DeviceInfo's handler. A successful pick moves on to the next chest and restarts the
 * countdown, or marks every chest as claimed. getOrCreate hands out one shared instance, and
 * clearInstance resets it and releases its views.
 */
package com.talvetra.vchat.module_room

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.api.response.RoomChestPickResponse
import com.talvetra.vchat.module_room.api.response.RoomChestResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.gift.GiftBoxPickedDialog
import com.talvetra.vchat.module_room.gift.GiftBoxPopupWindow
import com.talvetra.vchat.module_room.widget.RoomGiftBoxTimeTextView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer

class RoomChestController {

    /**
     * Created on the first showGiftPopup and reused after that; release dismisses it and drops it.
     */
    private var giftPopup: GiftBoxPopupWindow? = null

    private var giftBoxLayout: FrameLayout? = null
    /**
     * The first RoomGiftBoxTimeTextView among giftBoxLayout's direct children, or null if there is
     * none; every countdown display change goes through it.
     */
    private var timeTextView: RoomGiftBoxTimeTextView? = null

    // 宝箱列表
    private var chestList:MutableList<RoomChestResponse.RoomChestInfo>? = null
    // 当前宝箱
    private var currentChest: RoomChestResponse.RoomChestInfo? = null
    // 当前索引
    private var currentIndex: Int = 0

    // Net请求 接口
    private var chestApi: RoomApi? = null

    // 计时定时器
    private var countDownTimer: Timer?= null
    /**
     * Replaced on each startCountdown; its target is cleared before it is dropped, so the old task
     * no longer refers to this controller.
     */
    private var countDownTask: WeakTimerTask?= null

    /**
     * Sizes in pixels: the normal size is for the running mm:ss text, the done size for the "可领取"
     * and "已领取" labels.
     */
    private val normalTextSize: Float = DeviceInfo.dpToPx(9f).toFloat()
    private val doneTextSize: Float = DeviceInfo.dpToPx(7f).toFloat()

    /**
     * Passing null unbinds: it removes the click listener from the previously bound layout and
     * drops both view references, which is what release relies on.
     */
    fun setGiftBoxLayout(giftBoxLayout: FrameLayout?) {
        if(giftBoxLayout == null) {
            this.giftBoxLayout?.setOnClickListener(null)
            this.giftBoxLayout = null
            timeTextView = null
        } else {
            this.giftBoxLayout = giftBoxLayout
            timeTextView = (0 until giftBoxLayout.childCount).map { giftBoxLayout.getChildAt(it) }
                .filterIsInstance<RoomGiftBoxTimeTextView>().firstOrNull()
            // The popup opens only when DoubleClickInterceptor.isNoDoubleClick accepts the click
            // on this view.
            this.giftBoxLayout?.setOnClickListener(View.OnClickListener { v->
                if(DoubleClickInterceptor.isNoDoubleClick(v)) {
                    showGiftPopup(v)
                }
            })
        }
    }

    /**
     * The chest list is pushed into the popup on every show, not only on creation, so reopening
     * shows the latest statuses.
     */
    fun showGiftPopup(anchorView: View): PopupWindow? {
        if (giftPopup == null) {
            giftPopup = GiftBoxPopupWindow.create(anchorView.getContext())

            giftPopup?.setListener(object : GiftBoxPopupWindow.ItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // 必须是当前宝箱并且倒计时为0才可以领取
                    if(position == currentIndex && (currentChest!=null && currentChest!!.countDownTime <= 0)) {
                        requestChestPick()
                    }
                }
            })
        }
        giftPopup?.setChestList(chestList)
        giftPopup?.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 48)
        return giftPopup
    }


    /**
     * Created once with createDefaultService and cached for later picks.
     */
    private fun getChestApi():RoomApi {
        if(chestApi == null) {
            chestApi =  ServiceLocator.instance.createDefaultService(RoomApi::class.java)
        }
        return chestApi!!
    }

    /**
     * The request runs on the io scheduler and its result arrives on the main thread; an error
     * becomes a null result, which applyPickResult shows as the generic retry toast.
     */
    private fun requestChestPick() {
        getChestApi().pickChest(RoomStateManager.getInstance().roomId, currentChest?.chestid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<Any>{
                override fun onNext(response: Any) {
                    val resp = response as VchatResponse<RoomChestPickResponse>
                    applyPickResult(resp)
                }
                override fun onError(e: Throwable) {
                    applyPickResult(null)
                }
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * Three outcomes: an OK response while a layout is bound shows the reward dialog; a failed
     * response with a non-empty em shows em as a toast; anything else shows the generic retry
     * toast.
     */
    private fun applyPickResult(response: VchatResponse<RoomChestPickResponse>?) {
        if(response != null && response.isOk && giftBoxLayout!=null) {
            currentChest?.status = response.data.status
            val dialog = GiftBoxPickedDialog.create(giftBoxLayout!!.context)
            // 领取框显示金币数量
            val coin = currentChest?.coin ?: 0L
            var content:String  = "今日宝箱奖励已全部领取成功"

            // 还有下一个宝箱
            if(currentIndex+1 < chestList!!.size) {
                // The next chest's time divided by 60 gives minutes, so a time of 1800 produces
                // "30分钟之后可领取下一个宝箱奖励".
                val time = chestList!![currentIndex+1].time/60
                // 提示下一个宝箱的等待时间
                content = time.toString()+"分钟之后可领取下一个宝箱奖励"
                // 自动切换到下一个
                currentIndex++
                currentChest = chestList!![currentIndex]
                // Restarts the timer for the chest just made current.
                startCountdown()
            } else {
                // With currentChest null, updateCountdownView returns early and onItemClick
                // refuses any further pick.
                currentChest = null
                timeTextView?.paint?.setFakeBoldText(false)
                timeTextView?.setTimeProgress(1f)
                timeTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, doneTextSize)
                timeTextView?.setText("已领取")
            }
            // 领取状态立刻刷新
            giftPopup?.cancelAnimations()
            // Reloaded so the popup shows the status just written to the picked chest.
            giftPopup?.setChestList(chestList)

            dialog.showWithPosition(giftBoxLayout, Gravity.TOP, 0, 0)

            dialog.setContent("已获得"+coin+"金币", content, "我知道啦")
        } else if(response != null && !response.isOk && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        } else {
            ToastUtil.show("领取失败，请重试")
        }
    }

    /**
     * Any running timer is stopped first so that only one ever ticks; Timer(true) runs on a daemon
     * thread, with the first tick at once and then one every 1000 ms.
     */
    private fun startCountdown() {
        if(countDownTimer != null) {
            stopCountdown()
        }
        countDownTimer = Timer(true)
        countDownTask?.setTarget(null)
        countDownTask = WeakTimerTask().apply {
            setTarget(this@RoomChestController)
        }
        countDownTimer?.schedule(countDownTask, 0, 1000)
    }

    /**
     * Does nothing without a current chest; the view change is posted through
     * DeviceInfo.getHandler() instead of being run on the calling thread.
     */
    fun tickCountdown() {
        currentChest?.apply {
            countDownTime = countDownTime -1
            DeviceInfo.getHandler().post {
                updateCountdownView()
            }
        }
    }

    /**
     * Each step is null-checked, so a call with no timer running leaves everything unchanged.
     */
    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTask?.setTarget(null)
        countDownTask?.cancel()
        countDownTask = null
    }


    /**
     * Example: a chest time of 600 with a countdownTime of 150 gives a progress of 1 - 150/600 =
     * 0.75 and the text "02:30".
     */
    private fun updateCountdownView() {
        val chest = currentChest ?: return
        val time = chest.countDownTime
        if(time <= 0) {
            timeTextView?.paint?.setFakeBoldText(false)

            timeTextView?.setTimeProgress(1f)
            timeTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, doneTextSize)
            timeTextView?.setText("可领取")

            // At zero the timer stops and the popup row is set to 0, which makes the chest
            // claimable through onItemClick.
            stopCountdown()
            giftPopup?.apply {
                if(isShowing) {
                    updateItemStatus(currentIndex, 0)
                }
            }
        } else {
            // 倒计时中
            timeTextView?.paint?.apply {
                if (!isFakeBoldText) {
                    setFakeBoldText(true)
                }
            }
            timeTextView?.setTimeProgress(1f - time * 1f / chest.time)

            // The size is reset only when it differs, because the done size may still be applied
            // from an earlier state.
            if(timeTextView?.textSize != normalTextSize) {
                timeTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
            }
            timeTextView?.setText(String.format("%1$02d:%2$02d", (time/60), time%60 ))
            giftPopup?.apply {
                if(isShowing) {
                    updateItemStatus(currentIndex, time)
                }
            }
        }
    }

    /**
     * Unlike release, this also stops the timer and clears the chest list and index.
     */
    fun reset() {
        stopCountdown()
        chestList?.clear()
        currentChest = null
        currentIndex = 0
        release()
    }

    /**
     * Drops only the views and the popup; the chest state and any running countdown are kept.
     */
    fun release() {
        setGiftBoxLayout(null)
        giftPopup?.apply {
            if(isShowing) {
                dismiss()
            }
            setListener(null)
            onPopupHidden()
            giftPopup = null
        }
    }



    /**
     * clearInstance resets the shared controller before dropping it, so the next getOrCreate
     * starts with no chests and no bound views.
     */
    companion object {
        private var instance: RoomChestController?= null

        fun getOrCreate():RoomChestController {
            if(instance == null) {
                instance = RoomChestController()
            }
            return instance!!
        }
        fun clearInstance(){
            instance?.reset()
            instance = null
        }
    }
}
