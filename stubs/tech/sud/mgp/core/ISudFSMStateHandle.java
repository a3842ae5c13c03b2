package tech.sud.mgp.core;

/**
 * Stand-in for the Sud mini-game SDK's answer handle (not served by any registry): the app answers
 * each state the game reports through it.
 */
public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
