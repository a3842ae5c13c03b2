package tech.sud.mgp.SudMGPWrapper.utils;

import tech.sud.mgp.core.ISudFSMStateHandle;

/**
 * Stand-in for the Sud mini-game SDK wrapper's answer helpers (not served by any registry).
 */
public final class ISudFSMStateHandleUtils {
    private ISudFSMStateHandleUtils() {
    }

    /** Answers the game that its state was handled. */
    public static void handleSuccess(ISudFSMStateHandle handle) {
        if (handle != null) {
            handle.success("{\"ret_code\":0,\"ret_msg\":\"success\"}");
        }
    }
}
