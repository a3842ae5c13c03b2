// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): its video data reader, here over the platform's MediaMetadataRetriever (duration in microseconds).
package com.talvetra.moment.mediautils;

import android.media.MediaMetadataRetriever;

public class VideoDataRetrieverBySoft {
    private long durationUs;

    public boolean init(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationUs = ms == null ? 0 : Long.parseLong(ms) * 1000;
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public long getDuration() {
        return durationUs;
    }

    public void release() {
    }
}
