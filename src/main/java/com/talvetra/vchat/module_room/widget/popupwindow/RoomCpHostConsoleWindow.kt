/*
 * Shows the host's control panel for a four-stage couple game in the current room, as a dialog
 * fragment. It draws stage labels, a progress bar, step hearts and button states from a
 * BlindDateResponse: first the one passed to the constructor, then each one carried by a
 * BlindDateEvent while the fragment is attached. The start, stop, next-stage and delay buttons
 * each send a request for the current room id. Their success callbacks do nothing, so the panel
 * changes only when an event arrives. currentStep is set by updateStepViews and read by updateUi
 * and by the start button's click handler. updateUi needs bindViews to have run first.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blind_date_v2.BlindDateChooseRelationBackgroundDialog
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.module_room.eventcenter.event.BlindDateEvent
import com.talvetra.vchat.module_room.eventcenter.subscriber.RoomEventSubscriber
import com.talvetra.vchat.module_room.ui.BlindDateStage
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.roomlink.room.api.response.BlindDateSetting
import com.talvetra.vchat.roomlink.room.api.response.BlindDateStageInfo
import com.talvetra.vchat.satistics.log.StatisticsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * blindDateResponse is read only once, in initView. When it is null, the panel keeps its layout
 * defaults until the first event arrives.
 */
class RoomCpHostConsoleWindow(private var blindDateResponse: BlindDateResponse? = null) : BaseDialogFragment() {

    companion object {
    }

    lateinit var  cpStep1Tv  : TextView
    lateinit var  cpStep2Tv  : TextView
    lateinit var  cpStep3Tv  : TextView
    lateinit var  cpStep4Tv  : TextView
    lateinit var  setpProgress :ProgressBar
    lateinit var  startGameTv :TextView
    lateinit var  delayedTv :TextView
    lateinit var  nextStepTv :TextView
    lateinit var  endGameIv :ImageView
    lateinit var  stepOneIv : ImageView
    lateinit var  stepTwoIv : ImageView
    lateinit var  stepThreeIv : ImageView
    lateinit var  stepFourIv : ImageView
    /**
     * Starts at 1 but is overwritten on every updateUi call. A null stage id becomes 0, and any
     * other out-of-range id is kept as it is.
     */
    private var currentStep : Int = 1

    /**
     * Drops null events and events without a response. Otherwise it redraws the panel from the
     * pushed response on the main thread.
     */
    private val eventSubscriber = object : RoomEventSubscriber<BlindDateEvent>() {
        override fun onEventMainThread(event: BlindDateEvent?) {
            super.onEventMainThread(event)
            if (event == null) return
            if (event.blindDateResponse == null) return
            updateUi(event.blindDateResponse)
        }
    }

    /**
     * Created on the first request, so a dialog that is never clicked builds no service.
     */
    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

    /**
     * Stages 1 to 4 set the progress to 0, 33, 66 and 100 and fill that many hearts. For example,
     * step 3 gives 66 with the first three hearts filled. Every other value, including a null id
     * turned into 0, sets the progress to 0 and leaves all hearts empty.
     */
    private fun updateStepViews(step: Int?) {
        currentStep = step ?:0
        when (currentStep) {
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
     * Logs the click, then sends the start request for the room id held by RoomStateManager. Any
     * change to the panel comes later through an event.
     */
    fun startGame() {
        StatisticsLogger.logStartGame()
        NetRequests.subscribe3(
            context,
            apiService.startGame(RoomStateManager.getInstance().roomId),
            StartGameRequestCallback()
        )
    }

    /**
     * Kotlin nested classes that are not inner hold no reference to the fragment. Their only
     * effect is an error toast on a string failure.
     */
    class StartGameRequestCallback : ResponseCallback<BlindDateResponse?>(){
        override fun onSuccess(response: VchatResponse<BlindDateResponse?>?) {
        }

        override fun onFailure(s: String?) {
            ToastUtil.showError(s)
        }
    }

    fun stopGame() {
        StatisticsLogger.logStopGame()
        NetRequests.subscribe3(
            context,
            apiService.stopGame(RoomStateManager.getInstance().roomId),
            StopGameRequestCallback()
        )
    }

    class StopGameRequestCallback : ResponseCallback<BlindDateResponse?>(){
        override fun onSuccess(response: VchatResponse<BlindDateResponse?>?) {
        }

        override fun onFailure(s: String?) {
            ToastUtil.showError(s)
        }
    }

    /**
     * Unlike the other requests, this callback is an anonymous object. It uses the fragment's
     * context and can dismiss the dialog.
     */
    fun nextStep() {
        StatisticsLogger.logNextStep()
        NetRequests.subscribe3(
            context,
            apiService.nextStage(RoomStateManager.getInstance().roomId), object : ResponseCallback<BlindDateResponse?>() {

                override fun onSuccess(response: VchatResponse<BlindDateResponse?>?) {}

                override  fun onFailure(response: VchatResponse<BlindDateResponse?>?) {
                    // Code 405 swaps this panel for RoomHostErrorTipsWindow with the server
                    // message. isHide is true unless the stored current stage is STEP_VINDICATE.
                    // If the context is not an AppCompatActivity, the method returns and nothing
                    // is shown.
                    if (response != null && response.ec == 405) {
                        val manager: FragmentManager =
                            (context as? AppCompatActivity)?.supportFragmentManager ?: return
                        val em = response.em
                        val isHide = BlindDateDataStore.currentResponse()?.currentStageId != BlindDateStage.STEP_VINDICATE.stepValue
                        val window = RoomHostErrorTipsWindow(em, isHide)
                        window.show(manager, "RoomHostErroTipsWindow")
                        dismissAllowingStateLoss()
                        return
                    }
                    // Any other failing response shows its message as a toast, and only when that
                    // message is non-empty.
                    if (!TextUtils.isEmpty(response?.em)) {
                        ToastUtil.show(response?.em)
                    }
                }

                // A failure that carries only a string is ignored here, while the other requests
                // show it.
                override fun onFailure(s: String?) {

                }

            })
    }
    fun delayGame() {
        StatisticsLogger.logDelay()
        NetRequests.subscribe3(
            context,
            apiService.delay(RoomStateManager.getInstance().roomId),
            DelayRequestCallback()
        )
    }
    class DelayRequestCallback : ResponseCallback<BlindDateResponse?>(){
        override fun onSuccess(response: VchatResponse<BlindDateResponse?>?) {
        }

        override fun onFailure(s: String?) {
            ToastUtil.showError(s)
        }
    }

    /**
     * Runs before initView, which calls updateUi. The lateinit views must be assigned here or
     * updateUi throws.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)

        cpStep1Tv =  view.findViewById<TextView>(R.id.tv_cp_step_1)
        cpStep2Tv =  view.findViewById<TextView>(R.id.tv_cp_step_2)
        cpStep3Tv =  view.findViewById<TextView>(R.id.tv_cp_step_3)
        cpStep4Tv =  view.findViewById<TextView>(R.id.tv_cp_step_4)
        stepOneIv = view.findViewById<ImageView>(R.id.iv_step_one)
        stepTwoIv = view.findViewById<ImageView>(R.id.iv_step_two)
        stepThreeIv = view.findViewById<ImageView>(R.id.iv_step_three)
        stepFourIv = view.findViewById<ImageView>(R.id.iv_step_four)
        setpProgress =  view.findViewById<ProgressBar>(R.id.pb_progress)
        startGameTv =  view.findViewById<TextView>(R.id.tv_start_game)
        delayedTv =  view.findViewById<TextView>(R.id.tv_delayed)
        nextStepTv =  view.findViewById<TextView>(R.id.tv_next_step)
        endGameIv =  view.findViewById<ImageView>(R.id.tv_stop_game)

        startGameTv.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            // From step 3 on, this button closes the panel and opens the relation background
            // dialog in the activity's fragment manager. Below step 3 it starts the game. The
            // double-click check above drops rapid repeat taps.
            if(currentStep>=3){
                dismissAllowingStateLoss()
                val activity = this@RoomCpHostConsoleWindow.activity
                if (null != activity) {
                    val supportFragmentManager = activity.supportFragmentManager
                    if (null != supportFragmentManager) {
                        BlindDateChooseRelationBackgroundDialog.show(supportFragmentManager)
                    }
                }
            }else{
                startGame()
            }
        }

        view.findViewById<View>(R.id.tv_stop_game).setOnClickListener {
            stopGame()
        }
        view.findViewById<View>(R.id.tv_next_step).setOnClickListener {
            nextStep()
        }
        view.findViewById<View>(R.id.tv_delayed).setOnClickListener {
            delayGame()
        }
    }

    /**
     * Stage labels change only when there are at least four stage entries. The first four are
     * used, and with fewer entries the labels stay as they were. A selected stage's text is drawn
     * dark and the others grey.
     */
    fun updateUi(response: BlindDateResponse?) {
        if (response == null) return
        val stageInfo: List<BlindDateStageInfo>? = response.stageInfo
        if ((stageInfo != null) && (stageInfo.size >= 4)) {
            cpStep1Tv.setText(stageInfo[0].text)
            cpStep2Tv.setText(stageInfo[1].text)
            cpStep3Tv.setText(stageInfo[2].text)
            cpStep4Tv.setText(stageInfo[3].text)
            val selectColor = "#242323"
            cpStep1Tv.setTextColor(Color.parseColor(if (stageInfo[0].stepSelected) selectColor else "#999999"))
            cpStep2Tv.setTextColor(Color.parseColor(if (stageInfo[1].stepSelected) selectColor else "#999999"))
            cpStep3Tv.setTextColor(Color.parseColor(if (stageInfo[2].stepSelected) selectColor else "#999999"))
            cpStep4Tv.setTextColor(Color.parseColor(if (stageInfo[3].stepSelected) selectColor else "#999999"))
        }
        // This must run before the settings block, because that block branches on the currentStep
        // it sets.
        updateStepViews(response.currentStageId)
        val settingInfo: BlindDateSetting? = response.settingInfo
        // Without settings, the buttons keep their previous text, enabled state and colour.
        if (null == settingInfo) return
        // Any currentStep above 0, including unknown ids such as 5, labels the button for setting
        // the relation limit, gated by selectLimitRelation. Only 0 shows the start text, gated by
        // startGame.
        if (currentStep > 0){
            startGameTv.setText("设置限定关系")
            startGameTv.isEnabled = settingInfo.selectLimitRelation
            startGameTv.setTextColor(Color.parseColor(if (settingInfo.selectLimitRelation) "#000000" else "#D8D8D8"))
        }else{
            startGameTv.setText("开始游戏")
            startGameTv.isEnabled = settingInfo.startGame
            startGameTv.setTextColor(Color.parseColor(if (settingInfo.startGame) "#000000" else "#D8D8D8"))
        }

        // Each button's enabled state and black or light-grey colour follow its own flag. The stop
        // icon is removed from the layout when endGame is false.
        delayedTv.setText(settingInfo.delayText)
        delayedTv.isEnabled = settingInfo.delay
        delayedTv.setTextColor(Color.parseColor(if (settingInfo.delay) "#000000" else "#D8D8D8"))
        nextStepTv.isEnabled = settingInfo.nextStage
        nextStepTv.setTextColor(Color.parseColor(if (settingInfo.nextStage) "#000000" else "#D8D8D8"))
        endGameIv.setVisibility(if (settingInfo.endGame) View.VISIBLE else View.GONE)
    }

    /**
     * Sets the dim behind the dialog to 0.4 once the window exists. It returns early if there is
     * no dialog window.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        if (null == window.getAttributes()) {
            return
        }
        val attributes = window.attributes
        attributes.dimAmount = 0.4f
        window.attributes = attributes
    }

    override fun initView() {
        super.initView()
        // A tap on the dimmed root outside the content closes the panel.
        rootView?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        rootView?.findViewById<View>(R.id.cl_room_layout)
            ?.setOnClickListener {
                // Consumes clicks on the content so they don't reach the dismissing root
            }
        // Draws the panel from the constructor's response. A null response leaves the layout as it
        // is.
        updateUi(blindDateResponse)
    }

    /**
     * Events are received only between attach and detach. Events sent while the dialog is not
     * attached are not applied.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventSubscriber.register()
    }


    override fun onDetach() {
        super.onDetach()
        eventSubscriber.unregister()
    }
}
