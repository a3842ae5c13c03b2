/*
 * Extends ISudFSTAPP with three callbacks: a game event, a game that has loaded and a game error.
 */
package app.game;

import tech.sud.mgp.core.GameInfo;
import tech.sud.mgp.core.ISudFSTAPP;

public interface GameEventListener extends ISudFSTAPP {
    void onGameEvent(FileUtil2 event);
    void onGameLoaded(GameInfo gameInfo, String sudFSMMGId);
    void onGameError(GameInfo err, String reason);
}
