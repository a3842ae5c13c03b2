package tech.sud.mgp.SudMGPWrapper.utils;

import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;

/**
 * Stand-in for the Sud mini-game SDK wrapper's state helpers (not served by any registry).
 */
public final class GameCommonStateUtils {
    private GameCommonStateUtils() {
    }

    /** The message's text in the given language, or null when it has none. */
    public static String parseMGCommonPublicMessage(SudMGPMGState.MGCommonPublicMessage message, String language) {
        if (message == null || message.text == null) {
            return null;
        }
        return message.text.get(language);
    }
}
