/*
 * A host-only dialog that shows the current blind-date round as a four-step track and sends the
 * host's start, next-round, overtime and end buttons to the blind-date API for the room held by
 * RoomStateManager. State comes from two places: the response given to the constructor, bound once
 * in initData, and BlindDateEvent updates from a handler that is registered in onAttach and
 * unregistered in onDetach. Both paths go through bindData. bindData fills the step labels, then
 * calls updateStepView, which sets the shared step field. That field decides both the start
 * button's label and what a click on it does.
 */
package com.talvetra.vchat.module_room.blinddate.popupwindow

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
import com.talvetra.vchat.module_room.blinddate.dialog.BlindDateChooseRelationBackgroundDialog
import com.talvetra.vchat.module_room.blinddate.model.BlindDateEvent
import com.talvetra.vchat.module_room.blinddate.presenter2.BlindDateEventHandler
import com.talvetra.vchat.module_room.blinddate.ui.BlindDateStage
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.satistics.log.GameRoundLog
import com.talvetra.vchat.util.DoubleClickInterceptor

//房主主播控制台N轮
class RoomCpHostConsoleWindow(response: BlindDateResponse? = null) : BaseDialogFragment() {
    /**
     * The four step labels take their text and colour from stageInfo entries 0 to 3 in bindData.
     */
    private lateinit var cpStep1Tv: TextView
    private lateinit var cpStep2Tv: TextView
    private lateinit var cpStep3Tv: TextView
    private lateinit var cpStep4Tv: TextView

    /**
     * Heart icons; updateStepView fills every heart up to and including the current stage.
     */
    private lateinit var stepOneIv: ImageView
    private lateinit var stepTwoIv: ImageView
    private lateinit var stepThreeIv: ImageView
    private lateinit var stepFourIv: ImageView

    /**
     * Progress track set to 0, 33, 66 or 100 to match stages 1 to 4.
     */
    private lateinit var setpProgress: ProgressBar

    /**
     * Shows either start game or set limited relation depending on step, and its click handler
     * branches on step as well.
     */
    private lateinit var startGameTv: TextView
    private lateinit var delayedTv: TextView
    private lateinit var nextStepTv: TextView
    /**
     * Shown only while settingInfo.endGame is true, otherwise GONE.
     */
    private lateinit var endGameIv: ImageView

    /**
     * Current stage id, with 0 standing for a null id. It keeps its initial 1 until the first
     * bindData. Both the start-button click and the settingInfo block read it.
     */
    private var step = 1

    /**
     * Bound only once, in initData; later event updates are bound directly and are not stored
     * here.
     */
    private var response: BlindDateResponse? = null

    /**
     * The constructor argument is a plain parameter, not a property, so it is copied here to stay
     * reachable in initData.
     */
    init {
        this.response = response
    }

    /**
     * Created on first use, so the service is only built when the host presses a button.
     */
    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

    /**
     * Drops null events and events without a response; any other event rebinds the whole view on
     * the main thread.
     */
    private val eventListener: BlindDateEventHandler = object : BlindDateEventHandler() {

        override fun onEventMainThread(event: BlindDateEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            if (event.response == null) {
                return
            }
            bindData(event.response)
        }
    }

    /**
     * Maps the stage id to the progress bar and hearts. For example, stage 3 gives progress 66
     * with hearts one to three filled. A null id becomes 0 and falls into else, as does any value
     * above 4: progress 0 and all hearts empty.
     */
    private fun updateStepView(currentStageId: Int?) {
        step = currentStageId ?: 0
        when (step) {
            1 -> {
                setpProgress.progress = 0
                stepOneIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepTwoIv.setImageResource(R.drawable.room_cp_step_heart)
                stepThreeIv.setImageResource(R.drawable.room_cp_step_heart)
                stepFourIv.setImageResource(R.drawable.room_cp_step_heart)
            }
            2 -> {
                setpProgress.progress = 33
                stepOneIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepTwoIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepThreeIv.setImageResource(R.drawable.room_cp_step_heart)
                stepFourIv.setImageResource(R.drawable.room_cp_step_heart)
            }
            3 -> {
                setpProgress.progress = 66
                stepOneIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepTwoIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepThreeIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepFourIv.setImageResource(R.drawable.room_cp_step_heart)
            }
            4 -> {
                setpProgress.progress = 100
                stepOneIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepTwoIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepThreeIv.setImageResource(R.drawable.room_cp_step_heart_ed)
                stepFourIv.setImageResource(R.drawable.room_cp_step_heart_ed)
            }
            else -> {
                setpProgress.progress = 0
                stepOneIv.setImageResource(R.drawable.room_cp_step_heart)
                stepTwoIv.setImageResource(R.drawable.room_cp_step_heart)
                stepThreeIv.setImageResource(R.drawable.room_cp_step_heart)
                stepFourIv.setImageResource(R.drawable.room_cp_step_heart)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.room_cp_hoster_console_root
    }

    /**
     * These shared callbacks do nothing on success and only toast the error text on failure. The
     * dialog changes only when bindData runs.
     */
    companion object {

        class StartGameCallback : ResponseCallback<BlindDateResponse>() {
            override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {}
            override fun onFailure(s: String?) {
                ToastUtil.showError(s)
            }
        }

        class StopGameCallback : ResponseCallback<BlindDateResponse>() {
            override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {}
            override fun onFailure(s: String?) {
                ToastUtil.showError(s)
            }
        }

        class DelayCallback : ResponseCallback<BlindDateResponse>() {
            override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {}
            override fun onFailure(s: String?) {
                ToastUtil.showError(s)
            }
        }
    }

    @JvmName("apiServiceOf") // the lazy property's getter holds the JVM name getApiService
    private fun getApiService(): BlindDateApi {
        return apiService
    }

    /**
     * Logs the click before sending the start request for the current room id.
     */
    fun requestStartGame() {                //开始游戏
        GameRoundLog.INSTANCE.reportGameStartBtnClick()
        NetRequests.subscribe3(context, getApiService().startBlindDate(RoomStateManager.getInstance().roomId), StartGameCallback())
    }

    fun requestStopGame() {
        GameRoundLog.INSTANCE.reportGameEndBtnClick()
        NetRequests.subscribe3(context, getApiService().endBlindDate(RoomStateManager.getInstance().roomId),
                StopGameCallback())
    }

    /**
     * Uses its own callback because the failure path needs the response's error code, not just a
     * message.
     */
    fun requestNextStep() {
        //继续游戏
        GameRoundLog.INSTANCE.reportNextRoundBtnClick()
        NetRequests.subscribe3(context, getApiService().nextBlindDate(RoomStateManager.getInstance().roomId),
                object : ResponseCallback<BlindDateResponse>(){
                    override fun onSuccess(response: VchatResponse<BlindDateResponse>?) {}

                    // An error code of 405 opens RoomHostErrorTipsWindow with the server message
                    // and then closes this console. Any other failure with a non-empty message
                    // only shows a toast.
                    override fun onFailure(response: VchatResponse<BlindDateResponse>?) {
                        if (response != null && response.ec == 405) {
                            ((context as? AppCompatActivity)?.supportFragmentManager ?: return).apply {
                                var errorMsg = response.em
                                // Reads the stage from BlindDateManager's cached response, not
                                // from this dialog. The tip's flag is false only while that stage
                                // equals STEP_VINDICATE.
                                var show = !(BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_VINDICATE.stepValue)
                                RoomHostErrorTipsWindow(errorMsg, show)
                                    .show(this, "RoomHostErrorTipsWindow")
                            }
                            // Closes the console after the tip has been handed to the fragment
                            // manager.
                            dismissAllowingStateLoss()
                        } else if (!TextUtils.isEmpty(response?.em)) {
                            ToastUtil.show(response?.em)
                        }

                    }

                    override fun onFailure(s: String?) {}

                })
    }

    fun requestDelay() {
        GameRoundLog.INSTANCE.reportOvertimeBtnClick()
        NetRequests.subscribe3(context, getApiService().delayBlindDate(RoomStateManager.getInstance().roomId), DelayCallback())
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        cpStep1Tv = view.findViewById(R.id.tv_cp_step_1)
        cpStep2Tv = view.findViewById(R.id.tv_cp_step_2)
        cpStep3Tv = view.findViewById(R.id.tv_cp_step_3)
        cpStep4Tv = view.findViewById(R.id.tv_cp_step_4)

        stepOneIv = view.findViewById(R.id.iv_step_one)
        stepTwoIv = view.findViewById(R.id.iv_step_two)
        stepThreeIv = view.findViewById(R.id.iv_step_three)
        stepFourIv = view.findViewById(R.id.iv_step_four)

        setpProgress = view.findViewById(R.id.pb_progress)

        startGameTv = view.findViewById(R.id.tv_start_game)
        delayedTv = view.findViewById(R.id.tv_delayed)
        nextStepTv = view.findViewById(R.id.tv_next_step)
        endGameIv = view.findViewById(R.id.tv_stop_game)

        // Repeated clicks are filtered out first. At step 3 or 4 the console closes and the
        // relation-background dialog opens on the activity's fragment manager. At step 0, 1 or 2
        // the start request is sent instead.
        startGameTv.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            if (step >= 3) { //基于当前状态，第三轮后即可进入设置限定关系
                dismissAllowingStateLoss()
                activity?.supportFragmentManager?.let { fragmentManager ->
                    BlindDateChooseRelationBackgroundDialog.show(fragmentManager)
                }

            } else {
                requestStartGame()
            }
        }
        // tv_stop_game is the same view as endGameIv, so this button can only be tapped while
        // bindData keeps it visible.
        view.findViewById<View>(R.id.tv_stop_game).setOnClickListener {
            requestStopGame()
        }

        view.findViewById<View>(R.id.tv_next_step).setOnClickListener {
            requestNextStep()
        }

        view.findViewById<View>(R.id.tv_delayed).setOnClickListener {
            requestDelay()
        }
    }

    /**
     * A null response leaves every view as it was.
     */
    fun bindData(response: BlindDateResponse?) {
        if (response == null) {
            return
        }

        response.stageInfo?.run {
            // The labels are filled only when there are at least four entries. With fewer they
            // keep their old text, and entries past the fourth are ignored.
            if (count() >= 4) {
                cpStep1Tv.text = this[0].text
                cpStep2Tv.text = this[1].text
                cpStep3Tv.text = this[2].text
                cpStep4Tv.text = this[3].text

                // Selected stages use the dark colour and the rest use grey.
                cpStep1Tv.setTextColor(Color.parseColor(if(this[0].stepSelected) "#242323" else "#999999"))
                cpStep2Tv.setTextColor(Color.parseColor(if(this[1].stepSelected) "#242323" else "#999999"))
                cpStep3Tv.setTextColor(Color.parseColor(if(this[2].stepSelected) "#242323" else "#999999"))
                cpStep4Tv.setTextColor(Color.parseColor(if(this[3].stepSelected) "#242323" else "#999999"))
            }
        }

        // This must run before the settingInfo block, because that block reads step, which is set
        // here.
        updateStepView(response.currentStageId)

        response.settingInfo?.run {
            // Any step above 0 shows set limited relation, enabled by selectLimitRelation; for
            // example, stage 2 shows that label. A null stage gives step 0, which shows start
            // game, enabled by startGame.
            if (step > 0) {
                startGameTv.text = "设置限定关系"
                startGameTv.isEnabled = this.selectLimitRelation
                startGameTv.setTextColor(Color.parseColor(if(this.selectLimitRelation) "#000000" else "#D8D8D8"))
            } else {
                startGameTv.text = "开始游戏"
                startGameTv.isEnabled = this.startGame
                startGameTv.setTextColor(Color.parseColor(if(this.startGame) "#000000" else "#D8D8D8"))
            }
            // The overtime label text comes from the server, and the button is enabled only when
            // delay is true.
            delayedTv.text = this.delayText
            delayedTv.isEnabled = this.delay
            delayedTv.setTextColor(Color.parseColor(if(this.delay) "#000000" else "#D8D8D8"))
            // Next round keeps its layout text, and only its enabled state and colour follow
            // nextStage.
            nextStepTv.isEnabled = this.nextStage
            nextStepTv.setTextColor(Color.parseColor(if(this.nextStage) "#000000" else "#D8D8D8"))
            endGameIv.visibility = if(this.endGame) View.VISIBLE else View.GONE

        }
    }

    /**
     * Sets a 0.4 background dim each time the dialog starts. The attributes are assigned back to
     * the window because the window only applies a changed attributes object when it is set again.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            attributes?.run {
                dimAmount = 0.4f
                attributes = this
            }
        }
    }

    override fun initData() {
        super.initData()
        // A tap anywhere on the root closes the console. The click listener on cl_room_layout
        // makes that panel consume its own taps, so they do not reach the root and dismiss it.
        contentView?.setOnClickListener { dismissAllowingStateLoss() }
        contentView?.findViewById<View?>(R.id.cl_room_layout)?.setOnClickListener { onRoomLayoutClick(it) }
        // Shows the constructor's response straight away, before any event arrives.
        bindData(response);
    }

    /**
     * Registration here is paired with unregister in onDetach, so events only reach the dialog
     * while it is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventListener.register()
    }

    override fun onDetach() {
        super.onDetach()
        eventListener.unregister()
    }

    /**
     * Left empty on purpose: its only job is to give cl_room_layout a click listener so that taps
     * on the panel are consumed.
     */
    private fun onRoomLayoutClick(view: View?) {

    }
}
