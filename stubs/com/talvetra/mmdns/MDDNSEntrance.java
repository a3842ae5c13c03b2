package com.talvetra.mmdns;

import org.json.JSONArray;

/**
 * Stand-in for the entry types of the vendor's MMDNS HTTP-DNS SDK (not served by any registry):
 * the logger that receives the SDK's resolve records.
 */
public final class MDDNSEntrance {
    private MDDNSEntrance() {
    }

    /** Receives resolve records: the module that resolved and one JSON object per host. */
    public interface ILogger {
        void upload(String module, JSONArray domains);
    }
}
