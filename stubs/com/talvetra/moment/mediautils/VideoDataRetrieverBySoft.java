// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): its video data reader, here over the platform's MediaMetadataRetriever (duration and frame times in microseconds).
package com.talvetra.moment.mediautils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.List;

public class VideoDataRetrieverBySoft {
    private long durationUs;
    private int rotation;
    private String path;

    /** One frame to read: its time in microseconds, and the frame read there (null until read). */
    public static class FrameNode {
        public long timeUs;
        public int flag;
        public Bitmap bitmap;

        public FrameNode(long timeUs, int flag) {
            this.timeUs = timeUs;
            this.flag = flag;
        }
    }

    public boolean init(String path) {
        this.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationUs = ms == null ? 0 : Long.parseLong(ms) * 1000;
            String degrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = degrees == null ? 0 : Integer.parseInt(degrees);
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

    /** The video's rotation in degrees, as its metadata gives it. */
    public int getRotation() {
        return rotation;
    }

    /** Reads the frame nearest each node's time into the node. */
    public void getImageByList(List<FrameNode> nodes) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            for (FrameNode node : nodes) {
                node.bitmap = retriever.getFrameAtTime(node.timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void release() {
    }
}
