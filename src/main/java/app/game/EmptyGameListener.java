/*
 * Implements GameEventListener with no behaviour. Every event and control method does nothing,
 * destroyMG reports false and the three getters return null, so a caller that needs a listener can
 * pass this one when it wants no reaction to games.
 */
package app.game;

import android.view.View;

import java.nio.ByteBuffer;

import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.ISudListenerNotifyStateChange;

/**
 * No-op {@link GameEventListener}.
 */
public class EmptyGameListener implements GameEventListener{
    @Override
    public void onGameEvent(FileUtil2 gameEvent) {

    }

    @Override
    public void onGameLoaded(GameInfo gameInfo, String roomId) {

    }

    @Override
    public void onGameError(GameInfo err, String roomId) {

    }

    @Override
    public void notifyStateChange(String roomId, String state, ISudListenerNotifyStateChange callback) {

    }

    @Override
    public boolean destroyMG() {
        // Reports false because nothing is torn down.
        return false;
    }

    @Override
    public String getGameState(String roomId) {
        return null;
    }

    @Override
    public View getGameView() {
        // Callers get no view to attach and must handle null.
        return null;
    }

    @Override
    public String getPlayerState(String userId, String roomId) {
        return null;
    }

    @Override
    public void pauseMG() {

    }

    @Override
    public void playMG() {

    }

    @Override
    public void pushAudio(ByteBuffer audioData, int length) {

    }

    @Override
    public void reloadMG() {

    }

    @Override
    public void startMG() {

    }

    @Override
    public void stopMG() {

    }

    @Override
    public void updateCode(String code, ISudListenerNotifyStateChange callback) {

    }
}
