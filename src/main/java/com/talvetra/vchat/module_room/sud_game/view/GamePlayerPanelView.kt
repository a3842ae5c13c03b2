/*
 * Hosts an in-room mini game together with its mic row and three overlay panels: award settings,
 * an add-robot button and a game shop button. It keeps their visibility in step with the game's
 * lifecycle. A GameRoomViewModel instance supplies LiveData streams and a state listener, and
 * bindLiveData wires them to panel updates. Event-bus handlers registered on attach feed award,
 * game-switch, chat text and room membership events back into that view model. switchGame starts a
 * game after an optional reset delay, and updateSafeZone publishes the rect the game must keep
 * clear, which layoutAwardSettingView later reads back. releaseGame drops the view model, so
 * resetGamePresenter must run before the panel can drive a game again.
 */
package com.talvetra.vchat.module_room.sud_game.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.galravan.mdlog.MDLog
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.JsonUtil
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.sud_game.GameRoomViewModel
import com.talvetra.vchat.module_room.sud_game.SudGameManager
import com.talvetra.vchat.module_room.sud_game.api.SudGameApiHelper
import com.talvetra.vchat.module_room.sud_game.entity.GameProPInfo
import com.talvetra.vchat.module_room.sud_game.bean.GameAwardEvent
import com.talvetra.vchat.module_room.sud_game.bean.GameFlag
import com.talvetra.vchat.module_room.sud_game.base.GameRewardBase
import com.talvetra.vchat.module_room.sud_game.base.GameTargetBase
import com.talvetra.vchat.module_room.sud_game.bean.GameTarget
import com.talvetra.vchat.module_room.sud_game.utils.GameIdRegistry
import com.talvetra.vchat.res.R
import com.talvetra.vchat.roomlink.event.JoinEvent
import com.talvetra.vchat.roomlink.event.KickEvent
import com.talvetra.vchat.roomlink.event.RoomMessageEvent
import com.talvetra.vchat.roomlink.event.TokenEvent
import com.talvetra.vchat.roomlink.event.handler.JoinEventHandler
import com.talvetra.vchat.roomlink.event.handler.KickEventHandler
import com.talvetra.vchat.roomlink.event.handler.RoomMessageEventHandler
import com.talvetra.vchat.roomlink.event.handler.TokenEventHandler
import com.talvetra.vchat.roomlink.room.RoomEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.HashMap
import java.util.LinkedHashMap
import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel
import tech.sud.mgp.SudMGPWrapper.state.SudMGPAPPState
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState

/**
 * Needs a Context whose activity is an AppCompatActivity; otherwise no LiveData observer is
 * attached, and only the click listeners, the state listener and the reward fetch in bindLiveData
 * take effect.
 */
class GamePlayerPanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Receives the game's own view from gameViewLiveData and is emptied when that LiveData emits
     * null.
     */
    private var gameContainer: FrameLayout? = null
    private var micView: GameMicView? = null
    private var roomClickListener: RoomGameClickListener? = null
    /**
     * Created eagerly, and nullable because releaseGame sets it to null. Every use goes through a
     * safe call, so after a release the panel's game calls quietly do nothing until
     * resetGamePresenter installs a new instance.
     */
    private var gamePresenter: GameRoomViewModel? = GameRoomViewModel()

    /*----游戏挂面---start*/
    private var awardSettingsStub: ViewStub? = null
    private var addRobotView: View? = null
    private var gameMallView: View? = null
    private var awardSettingView: View? = null
    private var awardSettingTitle: TextView? = null
    private var awardSettingLogo: ImageView? = null
    private var awardSettingSvga: MomoSVGARVFixImageView? = null
    private var awardSettingPag: MomoPAGView? = null

    /*----游戏挂面---end*/
    //游戏区域top margin
    private var areaTopMargin: Int = 0

    /**
     * One-shot flag: when it is set, the next gameStartedLiveData emission is swallowed and the
     * flag is cleared, so no seat or ready notifications are sent for that start.
     */
    private var fromFloating = false

    fun setFromFloating(fromFloating: Boolean) {
        this.fromFloating = fromFloating
    }

    /**
     * Posted to the main thread by several paths (settle false, state changes, release). Each run
     * re-evaluates showAwardSettingsLayout, which acts only for the host while the game is
     * settled.
     */
    private val hideRunnable: Runnable = Runnable {
        showAwardSettingsLayout()
    }

    /**
     * initViews must run before bindLiveData, because bindLiveData attaches click listeners to
     * addRobotView and gameMallView, and those are found only during inflation.
     */
    init {
        initViews(context)
        bindLiveData()
        initDefaults()
    }


    fun getAreaTopMarginTop(): Int {
        return areaTopMargin
    }


    /**
     * Only the mic row and the game safe zone are recomputed here. The shop and add-robot margins
     * pick up the new value the next time updateMallLayout or updateAddRobotLayout runs.
     */
    fun setAreaTopMarginTop(areaTopMargin: Int) {
        this.areaTopMargin = areaTopMargin
        updateSafeZone()
    }


    /**
     * Used after releaseGame to get a working view model again. bindLiveData re-attaches the
     * observers, re-installs the click listeners and the state listener against the new instance,
     * and repeats the reward-info fetch.
     */
    fun resetGamePresenter() {
        gamePresenter = GameRoomViewModel()
        bindLiveData()
    }


    /*----------initViews---start*/
    private fun initViews(context: Context?) {
        if (context == null) return
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.inflate_room_game_panel, null, false)
        // -1 is MATCH_PARENT, so the inflated layout fills this FrameLayout.
        rootView.layoutParams = LayoutParams(-1, -1)
        addView(rootView)
        gameContainer = findViewById(R.id.game_container)
        micView = findViewById(R.id.gmv_view)

        awardSettingsStub = findViewById(R.id.view_stub_game_award_settings)
        addRobotView = findViewById(R.id.ll_add_robot)
        gameMallView = findViewById(R.id.ll_game_mall)
    }

    /**
     * Null when the context's activity is not an AppCompatActivity.
     */
    private fun getActivity(): AppCompatActivity? {
        return context?.findActivity() as? AppCompatActivity
    }

    /**
     * Connects each view model stream to a panel update. The observers are tied to the activity
     * lifecycle rather than to this view, so detaching the panel does not remove them.
     */
    private fun bindLiveData() {
        val activity: AppCompatActivity? = getActivity()
        if (activity != null) {
            //展示/隐藏 游戏UI
            gamePresenter?.gameViewLiveData
                ?.observe(activity, Observer { view: View? ->
                    if (view == null) {
                        // A null view means the game UI was taken down; removeAllViews clears
                        // whatever game view was added before.
                        gameContainer!!.removeAllViews()
                    } else {
                        gameContainer!!.addView(view, -1, -1)
                    }
                })

            //游戏开始
            gamePresenter?.gameStartedLiveData
                ?.observe(activity, Observer { o: Any? ->
                    MDLog.i("xxx:", "gameStartedLiveData")

                    // The start that follows a return from floating mode is skipped once, and the
                    // seat state is not re-announced for it.
                    if (fromFloating) {
                        fromFloating = false
                        return@Observer
                    }

                    // The host is seated with -1 as the seat value (as in the custom-mode path of
                    // gameMessageListener) and announced as captain with their own user id; in
                    // room type three the host is also marked ready. Non-hosts are seated and
                    // readied automatically only in room type three.
                    if (gamePresenter?.isHost() == true) {
                        gamePresenter?.decorator?.notifyAPPCommonSelfInV2(true, -1, false, 1)
                        gamePresenter?.decorator?.notifyAPPCommonSelfCaptain(
                            RoomMemberManager.getInstance().selfMember?.userid
                        )

                        if (RoomStateManager.getInstance().isRoomTypeThree) {
                            gamePresenter?.decorator?.notifyAPPCommonSelfReady(true)
                        }
                    } else {
                        if (RoomStateManager.getInstance().isRoomTypeThree) {
                            gamePresenter?.decorator?.notifyAPPCommonSelfInV2(true, -1, false, 1)
                            gamePresenter?.decorator?.notifyAPPCommonSelfReady(true)
                        }
                    }

                })

            //游戏/游戏大厅切换
            gamePresenter?.settleStateLiveData
                ?.observe(activity, Observer { value: Boolean? ->
                    if (gamePresenter?.autoStartEnabled == true) return@Observer
                    // While autoStartEnabled is true, settle changes are ignored, so the delayed
                    // postValue(true) in switchGame does not redraw the panels. switchGame sets
                    // that flag, and it stays on until the game reports state 0. A true value
                    // means the round is settled: the shop, robot and award panels are refreshed,
                    // the running flag is cleared and GameFlag(false) is broadcast.
                    if (value!!) {
                        updateMallLayout()
                        updateAddRobotLayout()
                        showAwardSettingsLayout()
                        //结束游戏
                        SudGameManager.setGameRunning(false)
                        EventBusUtil.postEvent(GameFlag(false))
                        //非房主已有选中奖励时直接展示
                        if (gamePresenter?.isHost() == false) {
                            // A non-host has no settings entry to show, so the award card is
                            // revealed only when an award code is already set; otherwise it keeps
                            // its current visibility.
                            if (!gamePresenter?.gameCode.isNullOrEmpty()) {
                                awardSettingView?.visibility = VISIBLE
                                VLog.error("xxx:", "gameAwardSettingView visible settle")
                            }
                        }
                    } else {
                        // When the game leaves the settled state, hideRunnable is queued. Because
                        // settle is no longer true, showAwardSettingsLayout then leaves the card
                        // as it is.
                        ThreadPool.postToMain(hideRunnable)
                    }
                })

            //用户录音权限
            gamePresenter?.playerInLiveData
                ?.observe(activity, Observer { record: Boolean? ->
                    if (record!!) {
                        /**
                         * Only a true request needs the microphone permission. If ensurePermission
                         * fails, self status is reset and the listener is not told; a false
                         * request goes straight to onRecordPermissionRequested.
                         */
                        if (!PermissionUtils.ensurePermission(
                                getActivity(), "${
                                    DeviceInfo.getString2(
                                        R.string.app_name
                                    )
                                }需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！"
                            )
                        ) {
                            gamePresenter?.resetSelfStatus()
                            return@Observer
                        }
                    }
                    roomClickListener?.onRecordPermissionRequested(record)
                })

            gamePresenter?.gameRuleLiveData
                ?.observe(activity, Observer { change: Boolean? ->
                    if (SudGameManager.getGameId() == 1739914495960793090L) {
                        //游戏模式为2时移除机器人
                        if (gamePresenter?.gameMode == 2) {
                            // For the one game id checked above, switching to mode 2 kicks the AI
                            // player added by the add-robot button, whose user id is "robot".
                            if (gamePresenter?.isPlayerIn("robot") == true) {
                                gamePresenter?.notifySelfKick("robot")
                            }
                        }
                    }

                    // After any rule change, the add-robot button is re-evaluated, but only while
                    // the game state is 0.
                    if (gamePresenter?.getGameState() == 0) {
                        updateAddRobotLayout()
                    }
                })

            // cachedSeat holds the last game state recorded by the state listener, so the robot
            // button is recomputed only while the last reported state was 0.
            gamePresenter?.captainPlayerInLiveData
                ?.observe(activity, Observer { status: Boolean? ->
                    if (gamePresenter?.cachedSeat == 0) {
                        updateAddRobotLayout()
                    }
                })

            // Each non-empty user id in the list that RoomMemberManager reports as on the mic is
            // forwarded to onPlayerAdded. Empty ids and off-mic ids are skipped, and an empty or
            // null list does nothing.
            gamePresenter?.kickedPlayersLiveData
                ?.observe(activity, Observer { players: List<String?>? ->
                    if (ListUtil.isListEmpty(players)) return@Observer
                    for (userId in players!!) {
                        if (StringUtil.isEmpty(userId) || !RoomMemberManager.getInstance().isOnMic(
                                userId
                            )
                        ) continue
                        roomClickListener?.onPlayerAdded(userId)
                    }
                })

            //Alert
            gamePresenter?.alertLiveData
                ?.observe(activity, Observer { alertValue: Boolean? ->
                    val alertText = " alertValue:$alertValue"
                    val switchText = "alert switch:${gamePresenter?.autoStartEnabled}$alertText"
                    val logText =
                        switchText + " gameState:${gamePresenter?.getGameState()} settleValue:${gamePresenter?.settleStateLiveData?.value}"
                    // Every alert emission is logged with the auto-start switch, game state and
                    // settle value before the early return, so the log also records emissions
                    // ignored during auto start.
                    ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                        "game_robot_display",
                        logText,
                        VchatLocalErrorType.GAME_ROBOT_DISPLAY_LOG
                    )

                    if (gamePresenter?.autoStartEnabled == true) return@Observer

                    // A shown alert hides all three overlay panels. When the alert closes, they
                    // are restored only if the game is idle at state 0 and settled. With no award
                    // code, the host gets the settings entry and non-hosts get nothing from
                    // showAwardSettingsLayout; otherwise the existing award card is shown.
                    if (alertValue!!) {
                        awardSettingView?.visibility = GONE
                        addRobotView?.visibility = GONE
                        gameMallView?.visibility = GONE
                        VLog.error("xxx:", "gameAwardSettingView gone alert")
                    } else {
                        if (gamePresenter?.getGameState() == 0 && gamePresenter?.settleStateLiveData?.value == true) {
                            if (gamePresenter?.gameCode.isNullOrEmpty()) {
                                showAwardSettingsLayout()
                            } else {
                                awardSettingView?.visibility = VISIBLE
                                VLog.error("xxx:", "gameAwardSettingView visible alert")
                            }
                            updateMallLayout()
                            updateAddRobotLayout()
                        }
                    }
                })

            //购买游戏商城钻石
            gamePresenter?.proInfoLiveData
                ?.observe(activity, Observer { proInfo: GameProPInfo ->
                    val args = LinkedHashMap<String, Any>()
                    // Builds the arguments for the diamond purchase page. Every missing field
                    // falls back to an empty string, and a missing price falls back to 0 after
                    // toInt conversion.
                    args["pageName"] = "game_shop_diamondbuy_page"
                    args["icon"] = proInfo.icon ?: ""
                    args["name"] = proInfo.name ?: ""
                    args["describe"] = proInfo.desc ?: ""
                    args["price"] = proInfo.cost?.toInt() ?: 0
                    args["goodsId"] = proInfo.propId ?: ""
                    args["pid"] = proInfo.pid ?: ""
                    args["category"] = proInfo.category ?: ""

                    // Navigation is requested through JsonUtil's goto command, with the page name
                    // carried in args.
                    JsonUtil.sendGotoCommand(context, "goto_flutter_page", args)
                })
        }

        // The robot is added under the fixed user id "robot", the same id that gameRuleLiveData
        // checks and kicks, and each click sends one AI player.
        addRobotView?.setOnClickListener {
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                "game_robot_display",
                "add robot",
                VchatLocalErrorType.GAME_ROBOT_DISPLAY_LOG
            )
            val robot = SudMGPAPPState.AIPlayers()
            robot.userId = "robot"
            robot.name = "机器人"
            robot.avatar = "https://cdn.example/s1/u/iiadfheha/img_robot.png"
            robot.gender = "male"
            robot.level = 1
            gamePresenter?.decorator?.notifyAPPCommonGameAddAIPlayers(listOf(robot), 1)
        }

        gameMallView?.setOnClickListener {
            // Double taps are dropped. Only three game ids open the shop: the first maps to type 1
            // and the other two to type 2. For any other id the click does nothing.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener

            val args = LinkedHashMap<String, Any>()
            args["pageName"] = "game_shop_page"

            if (SudGameManager.getGameId() == 1739914495960793090L) {
                args["gameId"] = "1739914495960793090"
                args["type"] = 1
                JsonUtil.sendGotoCommand(context, "goto_flutter_page", args)
            } else if (SudGameManager.getGameId() == 1734504890293981185L) {
                args["gameId"] = "1734504890293981185"
                args["type"] = 2
                JsonUtil.sendGotoCommand(context, "goto_flutter_page", args)
            } else if (SudGameManager.getGameId() == 1680881367829176322L) {
                args["gameId"] = "1680881367829176322"
                args["type"] = 2
                JsonUtil.sendGotoCommand(context, "goto_flutter_page", args)
            }
        }

        // Drives panel visibility from game state reports. Each call compares against cachedSeat,
        // the previous state, and writes the new state only at the end, so the order of the checks
        // below matters.
        gamePresenter?.stateListener = object : GameRoomViewModel.GameStateListener {
            override fun onStateChanged(state: SudMGPMGState.MGCommonGameState?) {
                ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                    "game_robot_display",
                    "commonState gameState:${gamePresenter?.getGameState()}" + " lastGameState:${gamePresenter?.cachedSeat}",
                    VchatLocalErrorType.GAME_ROBOT_DISPLAY_LOG
                )

                // State 1 hides every overlay panel and publishes both the running flag and
                // GameFlag(true).
                if (state?.gameState == 1) {
                    awardSettingView?.visibility = GONE
                    VLog.error("xxx:", "gameAwardSettingView gone loading")
                    gameMallView?.visibility = GONE
                    addRobotView?.visibility = GONE
                    SudGameManager.setGameRunning(true)
                    EventBusUtil.postEvent(GameFlag(true))
                }
                // State 2 hides only the robot button. Running is published just once: a repeated
                // state 2 does not re-post GameFlag(true), because isGameRunning is already true.
                if (state?.gameState == 2) {
                    addRobotView?.visibility = GONE
                    if (!SudGameManager.isGameRunning()) {
                        SudGameManager.setGameRunning(true)
                        EventBusUtil.postEvent(GameFlag(true))
                    }
                }

                // Back at state 0, auto start ends, so the settle and alert observers react again.
                if (state?.gameState == 0) {
                    gamePresenter?.autoStartEnabled = false
                    updateMallLayout()

                    val lastGameState = gamePresenter?.cachedSeat
                    // Coming from state 2, the award code is cleared and hideRunnable runs now and
                    // again after 4000 ms. From any other previous state, the host's settings
                    // entry, the robot button and the default award fetch are refreshed. For
                    // example, reports 1, 2, 0 take the clear-and-retry path on the last report
                    // and leave cachedSeat at 0.
                    if (lastGameState == 2) {
                        gamePresenter?.gameCode = null
                        VLog.error("xxx:", "gameCommonStateLiveData selectAwardId null")
                        ThreadPool.postToMain(hideRunnable)
                        ThreadPool.postToMainDelayed(hideRunnable, 4000)
                    } else {
                        showAwardSettingsLayout()
                        updateAddRobotLayout()
                        getGameAwardDefaultSet()
                    }
                } else {
                    // Any non-zero state, and a null state, queues hideRunnable.
                    ThreadPool.postToMain(hideRunnable)
                }

                // A null state is stored as -1, which matches none of the state checks on the next
                // report.
                gamePresenter?.cachedSeat = state?.gameState ?: -1
            }
        }

        // Both callbacks are empty, so this request's outcome is not handled here.
        SudGameApiHelper.fetchGameRewardInfo(
            RoomStateManager.getInstance().roomId,
            RoomMemberManager.getInstance().ownerUserId,
            {},
            {}
        )
    }
    /*----------initViews---end*/

    fun findMicView(tag: String?): View? {
        // Delegates the lookup to the mic view and returns null when the mic view was not found.
        return micView?.findMemberAvatarView(tag)
    }

    /**
     * Publishes the area the game must keep free. With density 3 and areaTopMargin 60 px, the mic
     * row top margin becomes 108×3+60 = 384 px, the rect top 168×3+60 = 564 px and, for most
     * games, the rect bottom 150×3 = 450 px.
     */
    private fun updateSafeZone() {
        MDLog.i("xxx:", "handleGameSafeZone:$areaTopMargin")
        //游戏布局只有顶部和底部 左右不遮挡
        val rectModel = GameViewInfoModel.GameViewRectModel()
        // The mic row is shifted by the same areaTopMargin as the safe rect, so it stays 60 dp
        // above the rect top.
        if (micView != null) {
            val lp = (micView!!.layoutParams as LayoutParams)
            lp.topMargin = DisplayUtils2.dpToPx(108f, context).toInt() + areaTopMargin
            micView!!.layoutParams = lp
        }

        rectModel.top = DisplayUtils2.dpToPx(168f, context).toInt() + areaTopMargin
        // Only the last listed id gets a 200 dp bottom; every other id, listed or not, gets 150
        // dp.
        when (SudGameManager.getGameId()) {
            1739914495960793090L, 1689904909564116994L, 1676069429630722049L -> {
                rectModel.bottom = DisplayUtils2.dpToPx(150f, context).toInt()
            }

            1734504890293981185L, 1680881367829176322L -> {
                rectModel.bottom = DisplayUtils2.dpToPx(150f, context).toInt()
            }

            1468434504892882946L -> {
                rectModel.bottom = DisplayUtils2.dpToPx(200f, context).toInt()
            }

            else -> {
                rectModel.bottom = DisplayUtils2.dpToPx(150f, context).toInt()
            }
        }

        // layoutAwardSettingView reads this rect back, so updateSafeZone must run before the award
        // card is positioned for a new game.
        gamePresenter?.viewRect = rectModel
    }

    /**
     * 游戏挂件
     */
    private val gameAwardListener = object : GameRewardBase() {

        // Updates the award card from a selection event. The award id is stored as gameCode first,
        // so later settle and alert handling sees the same selection.
        override fun onEventMainThread(event: GameAwardEvent?) {
            super.onEventMainThread(event)
            gamePresenter?.gameCode = event?.awardId

            VLog.error("xxx:", "GameAwardSettingsEvent selectAwardId ${event?.awardId}")

            // An empty id shows the host the settings entry and hides the card for everyone else.
            if (event?.awardId.isNullOrEmpty()) {
                //选项为空分两种房主与非房主
                if (gamePresenter?.isHost() == true) {
                    showAwardSettingsLayout()
                } else {
                    awardSettingView?.visibility = GONE
                }
            } else {
                // ensureAwardSettingView also makes the card visible; the final visibility is
                // decided at the end of this branch.
                ensureAwardSettingView()
                layoutAwardSettingView()
                // The title line gets a yellow span over its full length. size then marks where
                // the award text starts: the title here is 8 characters, newline included, so the
                // grey color span and the 11 dp size span cover only characters 8 to the end.
                val builder = SpannableStringBuilder()
                val titleStr: String = "第一名悬赏奖励\n"
                builder.append(titleStr)
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFF624")),
                    0,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val size: Int = builder.length
                // When awardName is null a fixed fallback name is used, and the count is appended
                // after a space.
                val giftName: String = if (event?.awardName != null) "${event.awardName}" else "公聊消息气泡"
                val gift: String = "${giftName} ${event?.awardCount}"
                builder.append(gift)
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#4DFFFFFF")),
                    size,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val textSize: Int = DisplayUtils2.dpToPx(11f, context).toInt()
                builder.setSpan(
                    AbsoluteSizeSpan(textSize),
                    size,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                awardSettingTitle?.text = builder

                //图片
                awardSettingLogo?.visibility = GONE

                // The icon URL suffix picks the renderer. svga and pag files play in their own
                // views; anything else is loaded by Glide as an image into the SVGA view. The
                // unused renderer is stopped and hidden each time, so two decorations never show
                // together.
                val url = event?.icon
                if (url?.endsWith("svga") == true) {
                    awardSettingSvga?.stopAnimCompletely()
                    awardSettingSvga?.visibility = VISIBLE
                    awardSettingSvga?.startSVGAAnim(url, -1)

                    awardSettingPag?.stop()
                    awardSettingPag?.visibility = GONE
                } else if (url?.endsWith("pag") == true) {
                    awardSettingSvga?.stopAnimCompletely()
                    awardSettingSvga?.visibility = GONE
                    awardSettingPag?.stop()
                    awardSettingPag?.visibility = VISIBLE
                    awardSettingPag?.play(url, null, -1)
                } else {
                    awardSettingSvga?.stopAnimCompletely()
                    awardSettingSvga?.visibility = VISIBLE
                    awardSettingSvga?.let {
                        GlideManagers.with(it).load(url).into(it)
                    }
                    awardSettingPag?.stop()
                    awardSettingPag?.visibility = GONE
                }

                // The card stays visible only while the game is idle at state 0, settled, and no
                // alert is showing; in every other case it is hidden again.
                if (gamePresenter?.getGameState() == 0 && gamePresenter?.settleStateLiveData?.value == true) {
                    //弹窗未展示时才显示
                    if (gamePresenter?.alertLiveData?.value != true) {
                        awardSettingView?.visibility = VISIBLE
                        VLog.error("xxx:", "gameAwardSettingView visible event")
                        return
                    }
                }
                awardSettingView?.visibility = GONE
                VLog.error("xxx:", "gameAwardSettingView gone event")
            }
        }
    }

    /** The game the room switched to (the room's game choice or its `subGameChange` message). */
    private val gameTargetListener = object : GameTargetBase() {
        // targetId is parsed as a Long. A null or non-numeric id is ignored; otherwise the game is
        // switched.
        override fun onEventMainThread(event: GameTarget?) {
            super.onEventMainThread(event)
            event?.targetId?.toLongOrNull()?.let { switchGame(it) }
        }
    }

    /**
     * Reports chat text against the game's keyword. Blank text is ignored, and nothing is sent
     * when the decorator is null. When a keyword exists, the hit flag is whether the text contains
     * it: keyword "cat" and text "a cat" report a hit.
     */
    private val selfTextListener: TokenEventHandler = object : TokenEventHandler() {
        override fun onEventMainThread(event: TokenEvent) {
            val text = event.token
            if (TextFormatUtils.isNullOrEmpty(text?.trim())) {
                return
            }
            if (gamePresenter != null && gamePresenter!!.hasKeyWord()) {
                val decorator = gamePresenter!!.decorator ?: return
                val key: String = gamePresenter?.keyWord ?: ""
                decorator.notifyAPPCommonSelfTextHitState(
                    text != null && text.contains(key),
                    key,
                    text ?: ""
                )
            }
        }
    }

    /**
     * Both a kick event and a join event reset the player's own game status through the view
     * model.
     */
    private val roomLeaveListener = object : KickEventHandler() {
        override fun onEventMainThread(event: KickEvent) {
            gamePresenter?.resetSelfStatus()
        }
    }

    private val gameResetListener: JoinEventHandler = object : JoinEventHandler() {
        override fun onEventMainThread(event: JoinEvent) {
            gamePresenter?.resetSelfStatus()
        }
    }

    private val gameMessageListener = object : RoomMessageEventHandler() {
        override fun onEventMainThread(event: RoomMessageEvent?) {
            super.onEventMainThread(event)
            // Messages for another room are dropped before any handling.
            val message = event?.roomMessage ?: return
            if (RoomStateManager.getInstance().roomId != message.roomId) {
                return
            }

            when (message.eventType) {
                "roomLeave", "roomKick", "micOffline", "micKick" -> {
                    // Leaving, being kicked, going offline or being removed from the mic resets
                    // game status, but only when the message is about the current user.
                    if (selfUserId == message.userid) {
                        gamePresenter?.resetSelfStatus()
                    }
                }

                "micOnline" -> {
                    //处理自己上麦
                    if (RoomStateManager.getInstance()
                            .isRoomTypeThree && !RoomStateManager.getInstance().micFlag
                    ) {
                        // In room type three, the first time the current user comes onto the mic,
                        // onMicOnline("1") is sent and micFlag is set, so later mic-ons do not
                        // repeat it while the flag stays true.
                        if (StringUtil.isEqualStrings(
                                selfUserId,
                                message.userid
                            )
                        ) {
                            roomClickListener?.onMicOnline("1")
                            RoomStateManager.getInstance().micFlag = true
                        }
                    }

                    if (StringUtil.isEqualStrings(selfUserId, message.userid)) {
                        // In custom mode the user joins with seat -1 and the pending seat is kept.
                        // Otherwise, a pending seat of -1 means there is nothing to join. A real
                        // pending seat such as 3 is joined once and then reset to -1.
                        if (RoomStateManager.getInstance().isCustomMode) {
                            gamePresenter?.decorator
                                ?.notifyAPPCommonSelfInV2(true, -1, false, 1)
                            return
                        }
                        if (gamePresenter?.pendingJoinSeat == -1) return
                        gamePresenter?.decorator
                            ?.notifyAPPCommonSelfInV2(
                                true,
                                gamePresenter?.pendingJoinSeat ?: -1,
                                true,
                                1
                            )
                        gamePresenter?.pendingJoinSeat = -1
                    }
                }
            }

        }
    }

    /*----游戏挂件---end*/
    private fun showAwardSettingsLayout() {
        // Non-hosts never see the settings entry. The layout is rebuilt only when the round is
        // settled, and the rebuild clears gameCode, dropping any previous award selection.
        if (gamePresenter?.isHost() == false) return

        //游戏结束刷新UI
        if ((gamePresenter?.settleStateLiveData?.value == true)) {
            VLog.error("xxx:", "showGameAwardSettingsLayout selectAwardId null")
            gamePresenter?.gameCode = null

            ensureAwardSettingView()

            // The title is white text followed by a yellow part; as in the award card, size marks
            // the split point.
            val builder = SpannableStringBuilder()
            val titleStr = "设置"
            builder.append(titleStr)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val size = builder.length
            val titleStr2 = "获胜者奖励"
            builder.append(titleStr2)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFF624")),
                size,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            awardSettingTitle?.text = builder

            //图片 svgaIcon  logoIcon
            awardSettingSvga?.stopAnimCompletely()
            awardSettingSvga?.visibility = GONE
            awardSettingPag?.stop()
            awardSettingPag?.visibility = GONE
            awardSettingLogo?.visibility = VISIBLE

            layoutAwardSettingView()
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check guards the inflate. Child lookups
     * and the click handler happen only on that first pass, and every call ends with the card
     * visible.
     */
    private fun ensureAwardSettingView() {
        if (awardSettingView == null) {
            awardSettingView = awardSettingsStub?.inflate()
            awardSettingTitle = awardSettingView?.findViewById(R.id.tv_game_panel_award_settings_title)
            awardSettingLogo = awardSettingView?.findViewById(R.id.iv_game_panel_award_settings_logo)
            awardSettingSvga = awardSettingView?.findViewById(R.id.svga_room_game_award_settings_decorate)
            awardSettingPag = awardSettingView?.findViewById(R.id.pag_room_game_award_settings_decorate)
            awardSettingView?.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    // Taps by non-hosts are ignored. The host opens the half-screen award page
                    // with the current selection (empty when there is none) and the room id.
                    if (gamePresenter?.isHost() == false) return

                    val args = Bundle()
                    args.putString("url", "room_game_award_settings_page")
                    val params = HashMap<String?, Any?>()
                    params.put("isFullScreen", false)
                    params.put("selectId", gamePresenter?.gameCode ?: "")
                    params.put(
                        "roomId",
                        if (RoomStateManager.getInstance().roomId.isNullOrEmpty()) "" else RoomStateManager.getInstance().roomId
                    )
                    args.putSerializable("url_param", params)
                    args.putString("flutterview_transparency_mode", "transparent")
                    ARouter.getInstance().build("/app/flutter_half_screen").with(args).navigation()
                }
            })

            val arrok = awardSettingView?.findViewById<View>(R.id.iv_game_panel_award_settings_arrow)
            // The arrow's visibility is set once, at inflation, from the host check at that
            // moment.
            arrok?.visibility = if (gamePresenter?.isHost() == true) VISIBLE else GONE
        }
        awardSettingView?.visibility = VISIBLE
    }

    /**
     * 重新定位游戏挂面
     */
    private fun layoutAwardSettingView() {
        // The height left between the safe rect's top and bottom decides the card's top margin.
        // For example, a 2400 px screen with rect top 564 and bottom 450 leaves 1386 px. With a
        // 100 px status bar none of the thresholds (100, 260, 300, 480) is crossed, so each game
        // id's last branch applies.
        val topOffset = (gamePresenter?.viewRect?.top ?: 0)
        val bottomOffset = (gamePresenter?.viewRect?.bottom ?: 0)
        val surplusHeight =
            DensityUtil.getScreenHeight() - topOffset - bottomOffset
        // The thresholds nest: a surplus below the status bar height is also below the +160, +200
        // and +380 limits. That is why each branch tests the strictest flag first. The flags
        // compare raw pixels, while the margins below are converted from dp.
        val isTaller1_8 = surplusHeight < DensityUtil.getStatusBarHeight() + 160
        val isTaller1_7 = surplusHeight < DensityUtil.getStatusBarHeight() + 200
        val isTaller2 = surplusHeight < DensityUtil.getStatusBarHeight()
        val isTaller1_5 = surplusHeight < DensityUtil.getStatusBarHeight() + 380

        // Some branches return a negative margin, which moves the card above its layout position.
        // This margin does not include areaTopMargin.
        val marginTop: Int = when (SudGameManager.getGameId()) {
            1739914495960793090L -> {
                if (isTaller2) DisplayUtils2.dpToPx(200f, context).toInt()
                else if (isTaller1_8) DisplayUtils2.dpToPx(215f, context).toInt()
                else DisplayUtils2.dpToPx(235f, context).toInt()
            }

            1676069429630722049L -> {
                if (isTaller2 || isTaller1_8) -DisplayUtils2.dpToPx(95f, context).toInt()
                else DisplayUtils2.dpToPx(160f, context).toInt()
            }

            1689904909564116994L -> {
                if (isTaller2) DisplayUtils2.dpToPx(95f, context).toInt()
                else if (isTaller1_8) DisplayUtils2.dpToPx(120f, context).toInt()
                else DisplayUtils2.dpToPx(160f, context).toInt()
            }

            1680881367829176322L -> {
                if (isTaller2) -DisplayUtils2.dpToPx(95f, context).toInt()
                else if (isTaller1_8)  -DisplayUtils2.dpToPx(90f, context).toInt()
                else if (isTaller1_7) DisplayUtils2.dpToPx(130f, context).toInt()
                else DisplayUtils2.dpToPx(140f, context).toInt()
            }

            1734504890293981185L -> {
                if (isTaller2 || isTaller1_8 || isTaller1_7) -DisplayUtils2.dpToPx(15f, context).toInt()
                else if (isTaller1_5) DisplayUtils2.dpToPx(170f, context).toInt()
                else DisplayUtils2.dpToPx(190f, context).toInt()
            }

            1468434504892882946L -> {
                if (isTaller2) DisplayUtils2.dpToPx(180f, context).toInt()
                else if (isTaller1_8) DisplayUtils2.dpToPx(230f, context).toInt()
                else DisplayUtils2.dpToPx(145f, context).toInt()
            }

            else -> {
                DisplayUtils2.dpToPx(150f, context).toInt()
            }
        }

        awardSettingView?.let {
            val lp = it.layoutParams as LayoutParams
            lp.topMargin = marginTop
            it.layoutParams = lp
        }
    }

    /**
     * 发送表情
     */
    fun showEmotion(emotion: RoomEmotionInfo?) {
        // An emotion is shown only for the signed-in member who has a user id and whose mic is on;
        // otherwise the call is ignored.
        val selfMember: RoomMemberInfo = RoomMemberManager.getInstance().selfMember ?: return
        if (TextUtils.isEmpty(selfMember.userid)) return
        if (selfMember.mic?.isMicOn != true) return
        micView?.showMemberEmotion(selfMember, emotion)
    }

    fun clearGameMics() {
        // Delegates to the mic view's refresh.
        micView?.refresh()
    }

    /**
     * 设置游戏点击监听
     */
    fun setOnRoomGameClickListener(listener: RoomGameClickListener) {
        // The same listener is handed to the mic view. This view itself calls onMicOnline,
        // onRecordPermissionRequested and onPlayerAdded.
        roomClickListener = listener
        micView?.setOnRoomGameClickListener(listener)
    }

    /**
     * Empty string when the account service is unavailable.
     */
    private val selfUserId: String
        get() {
            return ServiceManager.accountRouterService?.userId ?: ""
        }

    /**
     * 重置自身游戏状态
     */
    fun refreshGame() {
        // Only the view model's reset runs; nothing on screen is changed directly.
        gamePresenter?.resetSelfStatus()
    }


    /**
     * 独立游戏页面切换游戏
     */
    fun switchGame(sudGameId: Long) {

        // The log is written before the early return, so repeated requests for the current game
        // are still recorded.
        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
            "game_robot_display",
            "game switch:$sudGameId lastGameId:${gamePresenter?.lastUpdateTime} magic:${ServiceManager.mAppInitHelperService?.isSvipSkinEnabled} gameState:${gamePresenter?.getGameState()} permanent:${RoomStateManager.getInstance().isPermanentRoom} contain:${GameIdRegistry.getGameIds().contains(sudGameId)}",
            VchatLocalErrorType.GAME_ROBOT_DISPLAY_LOG
        )

        // lastUpdateTime holds the id this method last switched to, so asking for the same game
        // again does nothing. When the skin flag is off, ids outside the registry post a RoomEvent
        // instead of starting anything.
        if (sudGameId == gamePresenter?.lastUpdateTime) return
        if (ServiceManager.mAppInitHelperService?.isSvipSkinEnabled == true || GameIdRegistry.getGameIds().contains(sudGameId)) {
            // resetSelfStatus runs immediately, while the delay is computed. When it returns true
            // the start waits 100 ms; otherwise it is queued with no delay.
            ThreadPool.postToMainDelayed(
                {
                    // autoStartEnabled is set before the two postValue calls, so the settle and
                    // alert observers ignore them; the state listener clears the flag once the
                    // game reports state 0.
                    gamePresenter?.autoStartEnabled = true
                    gamePresenter?.lastUpdateTime = sudGameId
                    awardSettingView?.visibility = GONE
                    gameMallView?.visibility = GONE
                    addRobotView?.visibility = GONE

                    ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                        "game_robot_display",
                        "thread",
                        VchatLocalErrorType.GAME_ROBOT_DISPLAY_LOG
                    )
                    gamePresenter?.gameCode = null
                    gamePresenter?.settleStateLiveData?.postValue(true)
                    gamePresenter?.alertLiveData?.postValue(false)
                    // The game id is stored before startGame and updateSafeZone, both of which
                    // read it back from SudGameManager.
                    SudGameManager.setGameId(sudGameId)
                    SudGameManager.setGameRunning(false)

                    val activity = getActivity()
                    // Without an activity, the id is still recorded, but no game starts and the
                    // safe zone is not updated.
                    if (activity != null) {
                        gamePresenter?.startGame(
                            activity,
                            RoomStateManager.getInstance().roomId,
                            SudGameManager.getGameId()
                        )
                        //状态监听
                        bindStateListener()

                        //安全区域
                        updateSafeZone()
                    }
                }, if (gamePresenter?.resetSelfStatus() == true) 100L else 0L
            )
        } else {
            EventBusUtil.postEvent(RoomEvent())
        }
    }

    /**
     * Resets self status first, then releases after 100 ms when the reset returned true, or right
     * away otherwise.
     */
    fun scheduleGameRefresh() {
        ThreadPool.postToMainDelayed(
            { releaseGame() },
            if (gamePresenter?.resetSelfStatus() == true) 100L else 0L
        )
    }

    /**
     * The state listener is detached before cancelPending and reset, so state reports no longer
     * reach the panel's state listener. Afterwards the view model is null until resetGamePresenter
     * runs.
     */
    fun releaseGame() {
        if (gamePresenter != null) {
            gamePresenter?.stateListener = null
            gamePresenter?.cancelPending()
            gamePresenter?.reset()
            gamePresenter = null
        }

        // The stored game code is cleared to an empty string, and hideRunnable is queued.
        SudGameManager.setGameCode("")
        ThreadPool.postToMain(hideRunnable)
    }


    /**
     * Forwards every decorator state notification to logStateChange, which only writes it to the
     * log.
     */
    private fun bindStateListener() {
        gamePresenter?.decorator
            ?.setOnNotifyStateChangeListener { state: String?, dataJson: String? ->
                logStateChange(
                    state,
                    dataJson
                )
            }
    }


    private fun logStateChange(state: String?, dataJson: String?) {
        val sb = StringBuilder()
        sb.append("state : ").append(state)
        sb.append(" dataJson:")
        sb.append(dataJson)
        MDLog.i("xxx:", sb.toString())
    }

    /**
     * Callbacks from the panel and its mic view to the hosting room screen.
     */
    public interface RoomGameClickListener {
        fun onGameAwardPanelShown()

        /**
         * 用户发送表情
         */
        fun onEmotionSent(info: RoomEmotionInfo?)

        /**
         * 自己上麦
         */
        fun onMicOnline(str: String?)

        /**
         * 录音权限
         */
        fun onRecordPermissionRequested(record: Boolean)

        fun onGameAwardPanelHidden()

        /**
         * 玩家在麦上
         */
        fun onPlayerAdded(userId: String?)

    }


    /**
     * Three game ids show the shop button 172 dp plus areaTopMargin from the top, which is
     * 172×3+60 = 576 px at density 3 with 60 px. Any other id hides the button, and its margin is
     * just areaTopMargin.
     */
    private fun updateMallLayout() {
        var paddingTop = 0f
        when (SudGameManager.getGameId()) {
            1739914495960793090L, 1734504890293981185L, 1680881367829176322L -> {
                paddingTop = DisplayUtils2.dpToPx(172f, context)
                gameMallView?.visibility = VISIBLE
            }

            else -> {
                paddingTop = DisplayUtils2.dpToPx(0f, context)
                gameMallView?.visibility = GONE
            }
        }
        gameMallView?.let {
            val lp = (it.layoutParams as LayoutParams)
            lp.topMargin = paddingTop.toInt() + areaTopMargin
            it.layoutParams = lp
        }
    }

    /**
     * The guards run in order and each returns early. The button appears only for a host, in a
     * settled round, outside room type three, not in the excluded game, seated in the game, and
     * not in mode 2 of the checked game.
     */
    private fun updateAddRobotLayout() {
        ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
            "game_robot_display",
            "handle caption:${gamePresenter?.isHost()} settle:${gamePresenter?.settleStateLiveData?.value} roomType:${RoomStateManager.getInstance().isRoomTypeThree} msgID:${SudGameManager.getGameId()} isIn:${gamePresenter?.isPlayerIn(selfUserId)}",
            VchatLocalErrorType.GAME_ROBOT_DISPLAY_LOG
        )

        // With a null view model this guard passes, but the next check then finds no settle value
        // and returns.
        if (gamePresenter != null && !gamePresenter?.isHost()!!) {
            return
        }
        if (gamePresenter?.settleStateLiveData?.value != true) {
            return
        }
        if (RoomStateManager.getInstance().isRoomTypeThree) {
            addRobotView?.visibility = GONE
            return
        }
        if (SudGameManager.getGameId() == 1468434504892882946L) {
            addRobotView?.visibility = GONE
            return
        }
        //自己不在游戏中时不展示
        if (gamePresenter?.isPlayerIn(selfUserId) != true) {
            addRobotView?.visibility = GONE
            return
        }
        if (SudGameManager.getGameId() == 1739914495960793090L && gamePresenter?.gameMode == 2) {
            addRobotView?.visibility = GONE
            return
        }
        // The button is made visible before the per-game margin is set. For the three ids in the
        // fourth branch it is hidden again, while its margin is still applied.
        addRobotView?.visibility = VISIBLE

        // In the default branch at density 3 with areaTopMargin 60 px, the margin is 208×3+60 =
        // 684 px.
        var marginTop = 0f
        when (SudGameManager.getGameId()) {
            1739914495960793090L -> {
                marginTop = DisplayUtils2.dpToPx(210f, context)
            }

            1468434504892882946L -> {
                marginTop = DisplayUtils2.dpToPx(228f, context)
            }

            1676069429630722049L -> {
                marginTop = DisplayUtils2.dpToPx(258f, context)
            }

            1689904909564116994L, 1680881367829176322L, 1734504890293981185L -> {
                addRobotView?.visibility = GONE
                marginTop = DisplayUtils2.dpToPx(248f, context)
            }

            else -> {
                marginTop = DisplayUtils2.dpToPx(208f, context)
            }
        }

        addRobotView?.let {
            val lp = it.layoutParams as LayoutParams
            lp.topMargin = marginTop.toInt() + areaTopMargin
            it.layoutParams = lp
        }
    }

    /**
     * get GameAward onEvent
     *
     * @param selectId
     */
    fun onGameAwardChanged(selectId: String?) {
        // Outside the game layout the award card is always hidden.
        if (!RoomStateManager.getInstance().isGameSudLayout) {
            awardSettingView?.visibility = GONE
            return
        }

        if (selectId.isNullOrEmpty()) {
            //选项为空分两种房主与非房主
            if (gamePresenter?.isHost() == true) {
                showAwardSettingsLayout()
            } else {
                awardSettingView?.visibility = GONE
            }
        } else {
            // A non-empty selection triggers a reward config request. Its callbacks are empty, so
            // nothing here changes the card directly.
            SudGameApiHelper.fetchGameRewardConfig(
                {}, {}
            )
        }
    }

    private fun getGameAwardDefaultSet() {
        // Fetches the room owner's default reward, but only in the game layout.
        if (!RoomStateManager.getInstance().isGameSudLayout) return
        SudGameApiHelper.fetchGameRewardInfo(
            RoomStateManager.getInstance().roomId,
            RoomMemberManager.getInstance().ownerUserId,
            {},
            {}
        )

    }

    private fun initDefaults() {
    }

    /**
     * All six event handlers are registered on attach and removed on detach, so only an attached
     * panel reacts to bus events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        gameAwardListener.register()
        gameTargetListener.register()
        selfTextListener.register()
        roomLeaveListener.register()
        gameResetListener.register()
        gameMessageListener.register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gameAwardListener.unregister()
        gameTargetListener.unregister()
        selfTextListener.unregister()
        roomLeaveListener.unregister()
        gameResetListener.unregister()
        gameMessageListener.unregister()

        // Pending view model work is cancelled on detach, while the view model itself is kept.
        gamePresenter?.cancelPending()
    }
}
