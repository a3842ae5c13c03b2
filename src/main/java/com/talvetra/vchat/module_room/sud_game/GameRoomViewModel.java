/*
 * Connects an embedded Sud mini-game to the chat room: game callbacks from SudGameBase go to super
 * first and are then turned into LiveData updates for the UI, replies to the game through
 * appDecorator, or server requests through SudGameApiHelper. Player state is read from the
 * inherited gameStateCache, and who counts as host depends on the room type. Timestamp fields
 * ignore repeated button events that arrive within 500 ms. The orderInProgress flag lets only one
 * prop order run at a time. Players who leave are gathered and reported as a batch after five
 * quiet seconds.
 */
package com.talvetra.vchat.module_room.sud_game;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.galravan.mdlog.MDLog;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.sud_game.api.SudGameApiHelper;
import com.talvetra.vchat.module_room.sud_game.bean.GameRoomModel;
import com.talvetra.vchat.module_room.sud_game.entity.GameProPInfo;
import com.talvetra.vchat.module_room.sud_game.entity.MaterialInfo;
import com.talvetra.vchat.module_room.sud_game.utils.GameIdRegistry;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.RichTextMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessageList;
import com.talvetra.vchat.satistics.log.GameLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.GameCommonStateUtils;
import tech.sud.mgp.SudMGPWrapper.utils.ISudFSMStateHandleUtils;
import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * 房间内游戏 ViewModel
 */
public class GameRoomViewModel extends SudGameBase {

    /**
     * Changed with setValue in setView and clearView, so those calls must run on the main thread.
     */
    public final MutableLiveData<View> gameViewLiveData = new MutableLiveData<>();
    public int cachedSeat = -1;
    public boolean autoStartEnabled = false;
    public int oldGameState = 0;
    /**
     * Its value is always null and carries no data; observers treat each emission as the signal
     * that the game has started.
     */
    public MutableLiveData<Object> gameStartedLiveData = new MutableLiveData<>();
    /**
     * Starts true, turns false when the settle screen appears, and turns true again when either
     * settle button is clicked.
     */
    public MutableLiveData<Boolean> settleStateLiveData = new MutableLiveData<>(true);
    public MutableLiveData<GameProPInfo> proInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> playerInLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> captainPlayerInLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> gameRuleLiveData = new MutableLiveData<>();
    /**
     * Receives batches of ids of other players who left the game, posted by flushKickedPlayers.
     */
    public MutableLiveData<List<String>> kickedPlayersLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> robotInLiveData = new MutableLiveData<>();
    /**
     * True while the game's last alert state was "show", false otherwise.
     */
    public MutableLiveData<Boolean> alertLiveData = new MutableLiveData<>(false);
    public String gameCode;
    public GameStateListener stateListener;
    public long lastUpdateTime = 0;
    /**
     * Set each time the game reports state 0, and used to measure how long the game took to reach
     * state 1.
     */
    public long gameStartTime = 0;
    /**
     * Ids of other players who left, collected only while self is host outside custom mode. Ids
     * are added without a duplicate check, and a rejoin removes only one copy.
     */
    private final List<String> offlinePlayers = new ArrayList<>();
    /**
     * One throttle shared by add-item requests and the start button, so a click on one can
     * suppress the other within 500 ms.
     */
    private long lastActionTime = 0;
    /**
     * Throttle for skin-material requests made on UI custom config events.
     */
    private long lastPlayerSyncTime = 0;
    /**
     * Last word sent by the game to be hit; an empty or null value means there is none.
     */
    public String keyWord = "";
    /**
     * When non-null, replaces the game area rectangle in applyViewRect.
     */
    public GameViewInfoModel.GameViewRectModel viewRect;
    /**
     * Set when a consume-prop request is sent. It is cleared at once on failure and 500 ms after
     * success through resetOrderTask; while it is set, further create-order events are dropped.
     */
    private boolean orderInProgress = false;
    private Runnable pendingCallback;
    /**
     * Kept as one Runnable instance so the same object can be removed from the main handler before
     * it is posted again.
     */
    private Runnable resetOrderTask = () -> this.resetOrderLock();
    /**
     * Current delayed flush of offlinePlayers; it is replaced on every player-in event so the 5 s
     * wait starts over.
     */
    private Runnable pendingLeaveNotify;
    /**
     * Seat the user clicked in custom mode while not on a mic; -1 means no pending join.
     */
    public int pendingJoinSeat = -1;
    /**
     * mode_ex value taken from the last game rule event.
     */
    public int gameMode = 0;

    private void resetOrderLock() {
        orderInProgress = false;
    }

    /**
     * Requests a game code from the server. onSuccess gets info.getCode() when a response arrives,
     * and onFailure runs when the response is null or the request fails. Each lambda returns null
     * because it implements a Kotlin function type that returns Unit.
     */
    @Override
    public void startGame(Activity activity, String gameId, String gameCode, StartCallback callback) {
        SudGameApiHelper.INSTANCE.fetchGameCode(info -> {
            if (info != null) {
                callback.onSuccess(info.getCode());
            } else {
                callback.onFailure();
            }
            return null;
        }, error -> {
            callback.onFailure();
            return null;
        });
    }

    @Override
    public String getUserId() {
        // Returns an empty string when the account service is not set, so comparisons with real
        // player ids then fail.
        if (ServiceManager.accountRouterService != null) {
            return ServiceManager.accountRouterService.getUserId();
        }
        return "";
    }

    @Override
    public void applyViewRect(GameViewInfoModel model) {
        if (viewRect != null) {
            model.view_game_rect = viewRect;
        }
    }

    @Override
    public boolean isGameEnabled() {
        return GameIdRegistry.INSTANCE.isEnabled();
    }

    /**
     * These queries read the inherited gameStateCache, which holds the game's most recent player
     * states.
     */
    public boolean isPlayerPlaying(String playerId) {
        return gameStateCache.playerIsPlaying(playerId);
    }

    public int getGameState() {
        return gameStateCache.getGameState();
    }

    public boolean isSelfIn() {
        return isPlayerIn(getUserId());
    }

    public boolean isPlayerIn(String playerId) {
        return gameStateCache.playerIsIn(playerId);
    }

    public void notifySelfKick(String playerId) {
        appDecorator.notifyAPPCommonSelfKick(playerId);
    }

    /**
     * Undoes self's game state from the deepest level down. A playing user is told to stop
     * playing, then to unready, then to leave. A ready user is told to unready and leave, and a
     * user who is only joined is told to leave. Returns true when any notification was sent and
     * false when self was not in the game.
     */
    public boolean resetSelfStatus() {
        if (isPlayerPlaying(getUserId())) {
            appDecorator.notifyAPPCommonSelfPlaying(false, null, null);
            appDecorator.notifyAPPCommonSelfReady(false);
            appDecorator.notifyAPPCommonSelfInV2(false, -1, true, 1);
            return true;
        }
        if (gameStateCache.playerIsReady(getUserId())) {
            appDecorator.notifyAPPCommonSelfReady(false);
            appDecorator.notifyAPPCommonSelfInV2(false, -1, true, 1);
            return true;
        }
        if (isSelfIn()) {
            appDecorator.notifyAPPCommonSelfInV2(false, -1, true, 1);
            return true;
        }
        return false;
    }

    @Override
    public void onGameMGCommonSelfClickJoinBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickJoinBtn command) {
        // In custom mode a join click becomes a real join only if self holds a mic. Otherwise the
        // seat is saved and a GameRoomModel event is posted, so other code can handle getting onto
        // a mic first. Other modes keep the base behaviour.
        if (RoomStateManager.getInstance().isCustomMode()) {
            if (RoomMemberManager.getInstance().isSelfOnMic()) {
                appDecorator.notifyAPPCommonSelfInV2(true, command.seatIndex, true, 1);
            } else {
                pendingJoinSeat = command.seatIndex;
                EventBusUtil.postEvent(new GameRoomModel());
            }
        } else {
            super.onGameMGCommonSelfClickJoinBtn(handle, command);
        }
    }

    /**
     * gameCfg is changed before super is called, so the changes are in place when the base
     * handling runs. The start and settle buttons are always marked custom, which sends their
     * clicks to this class. The join button and lobby list are custom only in custom mode.
     */
    @Override
    public void onGetGameCfg(ISudFSMStateHandle handle, String cfg) {
        if (isHost() && RoomStateManager.getInstance().isRoomTypeThree()) {
            gameCfg.ui.cancel_join_btn.hide = true;
        }
        gameCfg.ui.start_btn.custom = true;
        gameCfg.ui.game_settle_again_btn.custom = true;
        gameCfg.ui.game_settle_close_btn.custom = true;
        if (RoomStateManager.getInstance().isCustomMode()) {
            gameCfg.ui.join_btn.custom = true;
            gameCfg.ui.lobby_players.custom = true;
        } else {
            gameCfg.ui.join_btn.custom = false;
            gameCfg.ui.lobby_players.custom = false;
        }
        super.onGetGameCfg(handle, cfg);
    }

    @Override
    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState command) {
        super.onGameMGCommonGameState(handle, command);
        MDLog.i("xxx:", "onGameMGCommonGameState:" + command.gameState);
        // The listener runs after the base class has handled the new state; if it is null, only
        // logging happens.
        if (stateListener != null) {
            stateListener.onStateChanged(command);
        }
    }

    @Override
    public void onGameStarted() {
        super.onGameStarted();
        // setValue means this callback must arrive on the main thread.
        gameStartedLiveData.setValue(null);
    }

    @Override
    public void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle handle, String playerId, SudMGPMGState.MGCommonSelfClickGamePlayerIcon command) {
        super.onPlayerMGCommonSelfClickGamePlayerIcon(handle, playerId, command);
        MDLog.i("xxx:", "onPlayerMGCommonSelfClickGamePlayerIcon:" + playerId + ":" + command.toString());
    }

    @Override
    public void onPlayerMGCommonPlayerChangeSeat(ISudFSMStateHandle handle, String playerId, SudMGPMGState.MGCommonPlayerChangeSeat command) {
        super.onPlayerMGCommonPlayerChangeSeat(handle, playerId, command);
        MDLog.i("xxx:", "onPlayerMGCommonPlayerChangeSeat:" + playerId + ":" + command.preSeatIndex + ":::" + command.currentSeatIndex);
    }

    @Override
    public void onPlayerMGCommonPlayerIn(ISudFSMStateHandle handle, String playerId, SudMGPMGState.MGCommonPlayerIn command) {
        super.onPlayerMGCommonPlayerIn(handle, playerId, command);
        MDLog.i("xxx:", "onPlayerMGCommonPlayerIn:userId->" + playerId + ":" + command.toString());
        // Self events update captain and join state. Events for other players feed the delayed
        // leave report, which only the host keeps outside custom mode.
        if (StringUtil.isEqualStrings(playerId, getUserId())) {
            if (isHost()) {
                // When the host joins, the host becomes captain. When the host leaves, captain
                // passes to the first other mic member whose mic is_on is "1", in the order
                // getMicMembers returns. If none is found, captain is left unchanged.
                if (command.isIn) {
                    appDecorator.notifyAPPCommonSelfCaptain(getUserId());
                } else {
                    String maxMicPlayer = "";
                    List<RoomMemberInfo> members = RoomMemberManager.getInstance().getMicMembers(false);
                    if (members != null) {
                        for (int i = 0; i < members.size(); i++) {
                            RoomMemberInfo info = members.get(i);
                            if (info.mic != null && TextUtils.equals(info.mic.is_on, "1") && !TextUtils.equals(info.userid, getUserId())) {
                                maxMicPlayer = info.userid;
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(maxMicPlayer)) {
                        appDecorator.notifyAPPCommonSelfCaptain(maxMicPlayer);
                    }
                }
                // The host and non-host cases post to different LiveData, so each observer sees
                // self's in/out state for one role only.
                captainPlayerInLiveData.postValue(command.isIn);
            }
            if (!isHost()) {
                playerInLiveData.postValue(command.isIn);
            }
        } else if (isHost() && !StringUtil.isEqualStrings(playerId, getUserId()) && !RoomStateManager.getInstance().isCustomMode()) {
            // Example: A leaves at 0 s and B at 3 s; the second event restarts the timer, so one
            // batch [A, B] is posted at 8 s. If A rejoins before then, only [B] is posted.
            if (command.isIn) {
                offlinePlayers.remove(playerId);
            } else {
                offlinePlayers.add(playerId);
            }
            // 延迟汇总离开游戏的玩家
            if (pendingLeaveNotify != null) {
                ThreadPool.getMainHandler().remove(pendingLeaveNotify);
            }
            pendingLeaveNotify = () -> flushKickedPlayers();
            ThreadPool.INSTANCE.postToMainDelayed(pendingLeaveNotify, 5000L);
        }
        // Exact match on "robot", unlike isRobotId, which matches any id that contains the word.
        if (TextUtils.equals(playerId, "robot")) {
            robotInLiveData.postValue(command.isIn);
        }
    }

    private void flushKickedPlayers() {
        if (offlinePlayers.isEmpty()) {
            return;
        }
        // The list is copied before clearing, so ids added later are not part of the posted list.
        List<String> players = new ArrayList<>(offlinePlayers);
        offlinePlayers.clear();
        kickedPlayersLiveData.postValue(players);
    }

    @Override
    public boolean onGameStateChange(ISudFSMStateHandle handle, String state, String data) {
        try {
            MDLog.i("xxx:", "onGameStateChange:dataJson" + data + "--state:" + state);
            if (StringUtil.isEqualStrings(state, "mg_common_game_state")) {
                JSONObject jsonObject = new JSONObject(data);
                int gameState = jsonObject.optInt("gameState");
                MDLog.i("xxx:", "onGameStateChange:oldGameState:" + oldGameState + "--state:" + gameState + "--time:" + gameStartTime);
                // Logs loading time in whole seconds when the state goes from 0 to 1. Example:
                // state 0 at 10000 ms and state 1 at 13500 ms give (13500 - 10000) / 1000 = 3.
                if (gameState == 1 && oldGameState == 0 && gameStartTime > 0) {
                    long duration = (System.currentTimeMillis() - gameStartTime) / 1000L;
                    String roomType = "";
                    // Room type is checked in this order: type three, then custom, then normal.
                    if (RoomStateManager.getInstance().isRoomTypeThree()) {
                        roomType = "1v1room";
                    } else if (RoomStateManager.getInstance().isCustomMode()) {
                        roomType = "custom";
                    } else if (!RoomStateManager.getInstance().isCustomMode()) {
                        roomType = "normal";
                    }
                    GameLog.INSTANCE.logGameLoadingStart(RoomStateManager.getInstance().roomId, getUserId(), String.valueOf(SudGameManager.getGameId()), String.valueOf(duration), roomType);
                }
                if (gameState == 0) {
                    gameStartTime = System.currentTimeMillis();
                }
                oldGameState = gameState;
            } else if (StringUtil.isEqualStrings(state, "mg_common_add_item_btn") && System.currentTimeMillis() - lastActionTime > 500) {
                JSONObject jsonObject = new JSONObject(data);
                String value = jsonObject.optString("cmd");
                SudGameApiHelper.INSTANCE.fetchProPId(String.valueOf(SudGameManager.getGameId()), value, info -> {
                    onProInfo(info);
                    return null;
                }, error -> {
                    onAddItemFailed(error);
                    return null;
                });
                lastActionTime = System.currentTimeMillis();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onGameStateChange(handle, state, data);
    }

    /**
     * postValue lets this run on whatever thread the API callback uses.
     */
    private Unit onProInfo(GameProPInfo info) {
        proInfoLiveData.postValue(info);
        return null;
    }

    @Override
    public void onGameMGCommonKeyWordToHit(ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit command) {
        super.onGameMGCommonKeyWordToHit(handle, command);
        keyWord = command.word;
    }

    public boolean hasKeyWord() {
        return !TextFormatUtils.isNullOrEmpty(keyWord);
    }

    @Override
    public void onGameMGCommonPublicMessage(ISudFSMStateHandle handle, SudMGPMGState.MGCommonPublicMessage command) {
        super.onGameMGCommonPublicMessage(handle, command);
        String text = GameCommonStateUtils.parseMGCommonPublicMessage(command, "zh");
        if (!TextUtils.isEmpty(text)) {
            RoomMessageList roomMessageList = new RoomMessageList();
            roomMessageList.roomid = RoomStateManager.getInstance().roomId;
            List<RoomMessage> eventList = new ArrayList<>();
            RichTextMessage hello = new RichTextMessage(1, " " + text, "115,230,255", "", 14, null, 0, 0, 0, null, false);
            RoomMessage message = new RoomMessage();
            message.richText = new ArrayList<>();
            message.richText.add(hello);
            eventList.add(message);
            message.eventType = "message";
            roomMessageList.events = eventList;
            RoomMessageDispatcher.dispatchMessageList(roomMessageList, false);
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    /**
     * The mode is stored both here and in SudGameManager so that code outside this ViewModel can
     * read it.
     */
    @Override
    public void onGameMGCommonGameRule(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameRule command) {
        super.onGameMGCommonGameRule(handle, command);
        gameMode = command.gameMode.mode_ex;
        gameRuleLiveData.postValue(true);
        SudGameManager.setGameMode(gameMode);
    }

    @Override
    public void onGameMGCommonSelfClickGameSettleAgainBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleAgainBtn command) {
        super.onGameMGCommonSelfClickGameSettleAgainBtn(handle, command);
        settleStateLiveData.postValue(true);
        appDecorator.notifyAPPCommonSelfReady(true);
        MDLog.i("xxx:", "onGameMGCommonSelfClickGameSettleAgainBtn");
    }

    @Override
    public void onGameMGCommonSelfClickGameSettleCloseBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleCloseBtn command) {
        super.onGameMGCommonSelfClickGameSettleCloseBtn(handle, command);
        settleStateLiveData.postValue(true);
        MDLog.i("xxx:", "onGameMGCommonSelfClickGameSettleCloseBtn");
    }

    @Override
    public void onGameMGCommonGameSettle(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSettle command) {
        super.onGameMGCommonGameSettle(handle, command);
        settleStateLiveData.postValue(false);
        MDLog.i("xxx:", "onGameMGCommonGameSettle:" + command.gameMode);
    }

    @Override
    public void onGameMGCommonSelfClickStartBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickStartBtn command) {
        super.onGameMGCommonSelfClickStartBtn(handle, command);
        if (System.currentTimeMillis() - lastActionTime < 500) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("gamePromoterId", getUserId());
        map.put("roomType", String.valueOf(RoomStateManager.getInstance().roomTypeCode));
        appDecorator.notifyAPPCommonSelfPlaying(true, GsonUtils.toJson(map), null);
        lastActionTime = System.currentTimeMillis();
    }

    @Override
    public void onGameMGCommonGameAddAIPlayers(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameAddAIPlayers mgCommonGameAddAIPlayers) {
        super.onGameMGCommonGameAddAIPlayers(handle, mgCommonGameAddAIPlayers);
    }

    @Override
    public void onGameMGCommonAlert(ISudFSMStateHandle handle, SudMGPMGState.MGCommonAlert command) {
        super.onGameMGCommonAlert(handle, command);
        MDLog.i("xxx:", "onGameMGCommonAlert:" + command.state);
        if (TextUtils.equals("show", command.state)) {
            alertLiveData.postValue(true);
        } else {
            alertLiveData.postValue(false);
        }
    }

    @Override
    public void onGameMGCommonGameUiCustomConfig(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameUiCustomConfig command) {
        super.onGameMGCommonGameUiCustomConfig(handle, command);
        MDLog.i("xxx:", "onGameMGCommonGameUiCustomConfig:");
        HashSet<String> playerSet = getGameStateCache().getPlayerInSet();
        if (System.currentTimeMillis() - lastPlayerSyncTime > 500 && playerSet != null && !playerSet.isEmpty()) {
            playerSet.removeIf(id -> {
                return isRobotId(id);
            });
            String players = String.join(",", playerSet);
            SudGameApiHelper.INSTANCE.fetchSkinMaterial(String.valueOf(SudGameManager.getGameId()), players, info -> {
                onMaterialInfo(info);
                return null;
            }, error -> {
                onKickFailed(error);
                return null;
            });
            lastPlayerSyncTime = System.currentTimeMillis();
        }
    }

    /**
     * Substring match, so any id containing "robot" anywhere counts as a robot.
     */
    private static boolean isRobotId(String id) {
        return id.contains("robot");
    }

    private Unit onMaterialInfo(MaterialInfo info) {
        // getPlayers() is inserted as is into the JSON text, so it must already be valid JSON for
        // the game to parse it.
        String gameSkin = "{\"players\":" + info.getPlayers() + "}";
        appDecorator.notifyAPPGameUiCustomConfig(gameSkin);
        return null;
    }

    @Override
    public void onGameMGCommonGameCreateOrder(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameCreateOrder command) {
        super.onGameMGCommonGameCreateOrder(handle, command);
        if (orderInProgress) {
            return;
        }
        MDLog.i("xxx:", "onGameMGCommonGameCreateOrder:消费道具订单");
        orderInProgress = true;
        SudGameApiHelper.INSTANCE.consumeProp(String.valueOf(RoomStateManager.getInstance().roomId),
                String.valueOf(SudGameManager.getGameId()),
                command.cmd,
                command.value + "",
                command.toUid,
                command.payload,
                result -> onOrderSuccess(result),
                error -> onOrderFailed(error));
    }

    /**
     * Sends result 1 back to the game. The lock is released 500 ms later, and any earlier
     * scheduled reset is removed first, so only one reset is pending at a time.
     */
    private Unit onOrderSuccess(String result) {
        MDLog.i("xxx:", "onGameMGCommonGameCreateOrder:消费成功");
        Map<String, Integer> map = new HashMap<>();
        map.put("result", 1);
        appDecorator.notifyStateChange("app_common_game_create_order_result", GsonUtils.toJson(map));
        ThreadPool.getMainHandler().remove(resetOrderTask);
        ThreadPool.INSTANCE.postToMainDelayed(resetOrderTask, 500L);
        return null;
    }

    /**
     * Sends result 0 and releases the lock at once, so the game can create a new order right away.
     */
    private Unit onOrderFailed(String error) {
        Map<String, Integer> map = new HashMap<>();
        map.put("result", 0);
        MDLog.i("xxx:", "onGameMGCommonGameCreateOrder:消费失败" + GsonUtils.toJson(map));
        appDecorator.notifyStateChange("app_common_game_create_order_result", GsonUtils.toJson(map));
        orderInProgress = false;
        return null;
    }

    /**
     * In permanent rooms the host is whoever sits on the host mic; in all other rooms it is the
     * room owner.
     */
    public boolean isHost() {
        if (RoomStateManager.getInstance().isPermanentRoom()) {
            return RoomMemberManager.getInstance().isSelfOnHostMic();
        }
        return RoomMemberManager.getInstance().isSelfOwner();
    }

    /**
     * Removes delayed main-thread work owned by this ViewModel: the pending callback, if any, and
     * the scheduled order-lock reset.
     */
    public void cancelPending() {
        if (pendingCallback != null) {
            ThreadPool.getMainHandler().remove(pendingCallback);
            pendingCallback = null;
        }
        ThreadPool.getMainHandler().remove(resetOrderTask);
    }

    /**
     * Request errors passed here are dropped and nothing is shown or retried.
     */
    private static Unit onKickFailed(String error) {
        return null;
    }

    private static Unit onAddItemFailed(String error) {
        return null;
    }

    @Override
    public void setView(View view) {
        gameViewLiveData.setValue(view);
    }

    @Override
    public void clearView() {
        gameViewLiveData.setValue(null);
    }

    @Override
    public String getAppId() {
        return "YOUR_SUD_APP_ID";
    }

    @Override
    public String getAppKey() {
        return "YOUR_SUD_APP_KEY";
    }

    @Override
    public String getLanguage() {
        return "zh-CN";
    }

    /**
     * One listener is held at a time. It receives each game state after the base class and this
     * class have handled it.
     */
    public interface GameStateListener {
        void onStateChanged(SudMGPMGState.MGCommonGameState state);
    }
}
