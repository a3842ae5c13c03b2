/*
 * Single-method callback for a state change, with game and user ids, event name, payload and a
 * state handle.
 */
package app.game;

import tech.sud.mgp.core.ISudFSMStateHandle;

public interface StateChangeCallback {
    void onStateChange(String gameId, String userId, String eventName,
                       String eventPayload, ISudFSMStateHandle stateHandle);
}
