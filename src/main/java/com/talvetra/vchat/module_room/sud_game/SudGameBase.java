/*
 * Drives one room mini game through the Sud SDK. startGame(activity, roomId, gameId) first clears
 * old state, then asks the subclass for a login code and passes it to SudMGP.loadMG. A loaded view
 * goes to setView, and a failure goes to onGameLoadFailed. The gameLoaded flag is shared by the
 * load callbacks, reset and AppDecorator, and records whether a view is live. The game's state
 * callbacks update GameStateCache and answer the SDK handle, while AppDecorator turns the app's
 * own states into a state name plus a JSON payload built with GsonUtils. Subclasses supply the
 * keys, user, language and view handling, and override the callbacks they need.
 */
package com.talvetra.vchat.module_room.sud_game;

import android.app.Activity;
import android.view.View;

import com.galravan.mdlog.MDLog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPAPPState;
import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.sud.mgp.SudMGPWrapper.utils.ISudFSMStateHandleUtils;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.SudMGP;

/**
 * The room's mini game over the Sud SDK: gets a login code, loads the game into a view, keeps the
 * players' states that the game reports, and sends the app's states to the game. Subclasses give
 * the code, the user, the account keys and where the view goes, and react to the game's states.
 */
public abstract class SudGameBase {

    /** The answer to a request for the game's login code. */
    public interface StartCallback {
        /**
         * The code is passed to SudMGP.loadMG as the login code.
         */
        void onSuccess(String code);

        /**
         * Carries no reason, so startGame reports it as code -1.
         */
        void onFailure();
    }

    /** Hears each state the app sends to the game. */
    public interface OnNotifyStateChangeListener {
        /**
         * dataJson arrives already serialised, e.g. {"isReady":true} for app_common_self_ready.
         */
        void onNotifyStateChange(String state, String dataJson);
    }

    /** The game's UI settings that the app overrides: a button is hidden, or handled by the app. */
    public static class GameConfig {
        /**
         * onGetGameCfg serialises this whole object, so these field names become the JSON keys of
         * that answer; renaming one changes what is sent.
         */
        public Ui ui = new Ui();

        public static class Ui {
            public Button cancel_join_btn = new Button();
            public Button start_btn = new Button();
            public Button game_settle_again_btn = new Button();
            public Button game_settle_close_btn = new Button();
            public Button join_btn = new Button();
            public Button lobby_players = new Button();
        }

        public static class Button {
            /**
             * Both start false, so every button is sent with hide and custom false until a
             * subclass sets them.
             */
            public boolean hide;
            public boolean custom;
        }
    }

    /** The players' and the game's states as the game reported them. */
    public static class GameStateCache {
        /**
         * Added to and removed from by onPlayerMGCommonPlayerIn, keyed by the player id the SDK
         * passes.
         */
        private final HashSet<String> playerInSet = new HashSet<>();
        private final HashSet<String> playerReadySet = new HashSet<>();
        private final HashSet<String> playerPlayingSet = new HashSet<>();
        /**
         * Written by onGameMGCommonGameState; clear sets it back to 0.
         */
        private int gameState;

        public boolean playerIsIn(String userId) {
            return playerInSet.contains(userId);
        }

        public boolean playerIsReady(String userId) {
            return playerReadySet.contains(userId);
        }

        public boolean playerIsPlaying(String userId) {
            return playerPlayingSet.contains(userId);
        }

        public int getGameState() {
            return gameState;
        }

        /**
         * Returns the live set itself, so a caller's change alters the cache.
         */
        public HashSet<String> getPlayerInSet() {
            return playerInSet;
        }

        /**
         * Package-private, so only code in this package, reset among it, can empty the cache.
         */
        void clear() {
            playerInSet.clear();
            playerReadySet.clear();
            playerPlayingSet.clear();
            gameState = 0;
        }
    }

    /** Sends the app's states to the loaded game; with no game loaded they reach only the listener. */
    public class AppDecorator {
        private OnNotifyStateChangeListener listener;

        public void setOnNotifyStateChangeListener(OnNotifyStateChangeListener listener) {
            this.listener = listener;
        }

        public void notifyStateChange(String state, String dataJson) {
            // The listener hears every state, whether or not a game is loaded.
            if (listener != null) {
                listener.onNotifyStateChange(state, dataJson);
            }
            // Logs states sent before a load finished or after reset or a failed load.
            if (!gameLoaded) {
                MDLog.i("SudGame", "no game loaded, state dropped: " + state);
            }
        }

        public void notifyAPPCommonSelfInV2(boolean isIn, int seatIndex, boolean isSeatRandom, int teamId) {
            // For isIn true, seatIndex 2, isSeatRandom true and teamId 1 the payload is one JSON
            // object with those four keys, in HashMap order, which is not fixed.
            Map<String, Object> map = new HashMap<>();
            map.put("isIn", isIn);
            map.put("seatIndex", seatIndex);
            map.put("isSeatRandom", isSeatRandom);
            map.put("teamId", teamId);
            notifyStateChange("app_common_self_in", GsonUtils.toJson(map));
        }

        public void notifyAPPCommonSelfReady(boolean isReady) {
            Map<String, Object> map = new HashMap<>();
            map.put("isReady", isReady);
            notifyStateChange("app_common_self_ready", GsonUtils.toJson(map));
        }

        public void notifyAPPCommonSelfPlaying(boolean isPlaying, String reportGameInfoExtras, String reportGameInfoKey) {
            Map<String, Object> map = new HashMap<>();
            map.put("isPlaying", isPlaying);
            map.put("reportGameInfoExtras", reportGameInfoExtras);
            map.put("reportGameInfoKey", reportGameInfoKey);
            notifyStateChange("app_common_self_playing", GsonUtils.toJson(map));
        }

        public void notifyAPPCommonSelfCaptain(String curCaptainUID) {
            Map<String, Object> map = new HashMap<>();
            map.put("curCaptainUID", curCaptainUID);
            notifyStateChange("app_common_self_captain", GsonUtils.toJson(map));
        }

        public void notifyAPPCommonSelfKick(String kickedUID) {
            Map<String, Object> map = new HashMap<>();
            map.put("kickedUID", kickedUID);
            notifyStateChange("app_common_self_kick", GsonUtils.toJson(map));
        }

        public void notifyAPPCommonSelfTextHitState(boolean isHit, String keyWord, String text) {
            Map<String, Object> map = new HashMap<>();
            map.put("isHit", isHit);
            map.put("keyWord", keyWord);
            map.put("text", text);
            notifyStateChange("app_common_self_text_hit", GsonUtils.toJson(map));
        }

        public void notifyAPPCommonGameAddAIPlayers(List<SudMGPAPPState.AIPlayers> aiPlayers, int isReady) {
            Map<String, Object> map = new HashMap<>();
            // isReady is an int here, unlike the boolean sent by notifyAPPCommonSelfReady.
            map.put("aiPlayers", aiPlayers);
            map.put("isReady", isReady);
            notifyStateChange("app_common_game_add_ai_players", GsonUtils.toJson(map));
        }

        public void notifyAPPGameUiCustomConfig(String dataJson) {
            // dataJson is passed on unchanged, so the caller must already have serialised it.
            notifyStateChange("app_common_game_ui_custom_config", dataJson);
        }
    }

    /**
     * Each is made once per instance and never replaced, so references taken from getDecorator and
     * getGameStateCache stay valid across reset.
     */
    protected final GameConfig gameCfg = new GameConfig();
    protected final GameStateCache gameStateCache = new GameStateCache();
    protected final AppDecorator appDecorator = new AppDecorator();
    /**
     * True only between onLoaded and the next reset or load failure.
     */
    private boolean gameLoaded;

    /** Gets the login code of the user for game {@code gameId}. */
    public abstract void startGame(Activity activity, String gameId, String gameCode, StartCallback callback);

    public abstract String getUserId();

    /** Sets the area the game may draw in. */
    public abstract void applyViewRect(GameViewInfoModel model);

    /** Whether the game runs against the SDK's test environment. */
    public abstract boolean isGameEnabled();

    public abstract void setView(View view);

    public abstract void clearView();

    public abstract String getAppId();

    public abstract String getAppKey();

    public abstract String getLanguage();

    public AppDecorator getDecorator() {
        return appDecorator;
    }

    public GameStateCache getGameStateCache() {
        return gameStateCache;
    }

    /**
     * Loads game {@code gameId} into room {@code roomId}: gets the login code, then has the SDK load
     * the game; its view is handed to {@link #setView}, a failure to {@link #onGameLoadFailed}.
     */
    public void startGame(Activity activity, String roomId, long gameId) {
        // Runs before the code request, so a second start drops the old view and states even if
        // the new load then fails.
        reset();
        // The gameCode argument is null on this path, and the id is passed in decimal, e.g. 42
        // becomes "42".
        startGame(activity, String.valueOf(gameId), null, new StartCallback() {
            @Override
            public void onSuccess(String code) {
                // The subclass getters are read now, when the code arrives, not when startGame was
                // called.
                SudMGP.loadMG(activity, getAppId(), getAppKey(), isGameEnabled(), getUserId(), roomId, code,
                        gameId, getLanguage(), new SudMGP.LoadListener() {
                            @Override
                            public void onLoaded(Object gameView) {
                                // Set before setView, so a state sent from within setView is not
                                // logged as dropped.
                                gameLoaded = true;
                                // The SDK hands back an Object; the cast expects an Android View.
                                setView((View) gameView);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // The SDK's own code and message are passed through, and the
                                // message ends up as the toast text.
                                onGameLoadFailed(code, message);
                            }
                        });
            }

            @Override
            public void onFailure() {
                // onFailure carries no detail, so -1 and a fixed message stand for a failed code
                // request.
                onGameLoadFailed(-1, "no game code");
            }
        });
    }

    /** No game could load: the game area stays empty and the user is told. */
    protected void onGameLoadFailed(int code, String message) {
        MDLog.i("SudGame", "game load failed: " + code + " " + message);
        // Cleared here too, so states sent after a failed load are logged as dropped.
        gameLoaded = false;
        clearView();
        ToastUtil.INSTANCE.show(message);
    }

    /** Unloads the game and forgets the states it reported. */
    public void reset() {
        // No SDK call is made here: only the flag, the cached states and the subclass's view are
        // cleared.
        gameLoaded = false;
        gameStateCache.clear();
        clearView();
    }

    /** The game asks for its UI settings. */
    public void onGetGameCfg(ISudFSMStateHandle handle, String cfg) {
        // The cfg the game sends is ignored; the answer is always the whole gameCfg as JSON.
        handle.success(GsonUtils.toJson(gameCfg));
    }

    public void onGameStarted() {
    }

    /** Any state; true when it is consumed and the per-state callbacks are to be skipped. */
    public boolean onGameStateChange(ISudFSMStateHandle handle, String state, String data) {
        // The default false lets every state go on to its per-state callback.
        return false;
    }

    public void onGameMGCommonSelfClickJoinBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickJoinBtn command) {
        // Seats the user at the seat the game chose, with isSeatRandom true and team 1, then
        // acknowledges the click.
        appDecorator.notifyAPPCommonSelfInV2(true, command.seatIndex, true, 1);
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonGameState(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameState command) {
        // GameStateCache is nested here, so its private field can be written directly.
        gameStateCache.gameState = command.gameState;
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle handle, String playerId, SudMGPMGState.MGCommonSelfClickGamePlayerIcon command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onPlayerMGCommonPlayerChangeSeat(ISudFSMStateHandle handle, String playerId, SudMGPMGState.MGCommonPlayerChangeSeat command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onPlayerMGCommonPlayerIn(ISudFSMStateHandle handle, String playerId, SudMGPMGState.MGCommonPlayerIn command) {
        // Joining adds the player only to the in set. Leaving removes them from all three sets, so
        // after a leave none of the three checks matches that player.
        if (command.isIn) {
            gameStateCache.playerInSet.add(playerId);
        } else {
            gameStateCache.playerInSet.remove(playerId);
            gameStateCache.playerReadySet.remove(playerId);
            gameStateCache.playerPlayingSet.remove(playerId);
        }
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonKeyWordToHit(ISudFSMStateHandle handle, SudMGPMGState.MGCommonKeyWordToHit command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonPublicMessage(ISudFSMStateHandle handle, SudMGPMGState.MGCommonPublicMessage command) {
    }

    public void onGameMGCommonGameRule(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameRule command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonSelfClickGameSettleAgainBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleAgainBtn command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonSelfClickGameSettleCloseBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickGameSettleCloseBtn command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonGameSettle(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameSettle command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonSelfClickStartBtn(ISudFSMStateHandle handle, SudMGPMGState.MGCommonSelfClickStartBtn command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonGameAddAIPlayers(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameAddAIPlayers command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonAlert(ISudFSMStateHandle handle, SudMGPMGState.MGCommonAlert command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonGameUiCustomConfig(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameUiCustomConfig command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }

    public void onGameMGCommonGameCreateOrder(ISudFSMStateHandle handle, SudMGPMGState.MGCommonGameCreateOrder command) {
        ISudFSMStateHandleUtils.handleSuccess(handle);
    }
}
