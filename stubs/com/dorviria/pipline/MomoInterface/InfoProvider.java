package com.dorviria.pipline.MomoInterface;

/**
 * Stand-in for the vendor media pipeline's info provider types (the pipeline is not served).
 */
public final class InfoProvider {
    private InfoProvider() {
    }

    /** What the pipeline asks its host for its logs: network, memory, address, error and session. */
    public interface StringInfo {
        String getNetworkType();

        String getAvailableMemory();

        String getLocalIp();

        int getErrorCategory();

        String getSessionInfo();
    }
}
