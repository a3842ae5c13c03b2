package tech.sud.mgp.core;

/**
 * Stand-in for the Sud mini-game SDK's entry (not served by any registry). It holds no game
 * packages and no game engine: every load is answered with a failure, as the SDK answers a game
 * that it cannot find.
 */
public final class SudMGP {
    /** The error the SDK gives for a game that it does not hold. */
    public static final int ERR_GAME_NOT_FOUND = 1001;

    /** What the SDK tells its caller when a game loads or fails to load. */
    public interface LoadListener {
        void onLoaded(Object gameView);

        void onFailure(int code, String message);
    }

    private SudMGP() {
    }

    /**
     * Loads game {@code mgId} for the app {@code appId} with the login code of the user, from the
     * test or the live environment; no game can load here, so the listener hears a failure.
     */
    public static void loadMG(Object activity, String appId, String appKey, boolean isTestEnv, String userId,
                              String roomId, String code, long mgId, String language, LoadListener listener) {
        if (listener != null) {
            listener.onFailure(ERR_GAME_NOT_FOUND, "game " + mgId + " not found");
        }
    }
}
