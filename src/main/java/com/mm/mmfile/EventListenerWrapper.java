/*
 * Intercepts file events before an optional listener sees them. On the file-written code it
 * notifies UploadScheduler with the message. When the config sets a positive maximum file count,
 * it also runs FileCleaner. Every other code passes through unchanged.
 */
package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;
import com.mm.mmfile.core.IMMFileEventListener;

public class EventListenerWrapper implements IMMFileEventListener {
    private IMMFileEventListener listener;
    private final FileWriteConfig config;

    EventListenerWrapper(IMMFileEventListener listener, FileWriteConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public void onEvent(int what, String message) {
        // event 10000 is handled here and passed on to the listener as event 6
        if (what == 10000) {
            UploadScheduler.getInstance().onFileWritten(message);

            if (config != null) {
                int maxFileCounts = config.getMaxFileCounts();
                // A maximum of zero or below skips cleanup entirely.
                if (maxFileCounts > 0)
                    FileCleaner.clean(config, SortType.FLASHBACK, -1, maxFileCounts, false, true);
            }

            what = 6;
        }

        // With no listener, the event is dropped after any handling above.
        if (listener != null) {
            listener.onEvent(what, message);
        }
    }
}
