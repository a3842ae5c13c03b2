/*
 * Receives pipeline event codes as Messages on the Looper given to its constructor and fans each
 * one out to a listener set chosen by its code. Publish, stop and close codes go to publish
 * listeners, code 300 goes to the playback listeners' status callback, and the two data codes go
 * to data listeners. Listeners are kept in copy-on-write sets, so a duplicate add is ignored and
 * each loop walks a snapshot. Registration and most dispatch loops lock the same set object, so an
 * add from another thread waits until a running loop ends.
 */
package com.dorviria.pipline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorviria.pipline.log.PipelineLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PipelineEventHandler extends Handler {
    private final String tag = "MomoEventHandler";
    /**
     * Codes are matched against Message.what. Some listed codes are handled only by being ignored,
     * and codes not listed here are just logged.
     */
    private static final int MEDIA_RECORDER_EVENT_PLAY_IS_END = 200;
    private static final int MEDIA_RECORDER_EVENT_PLAY_FRAME_ISOK = 201;
    private static final int MEDIA_RECORDER_EVENT_PUBLISH_IS_START = 300;
    private static final int MEDIA_RECORDER_EVENT_PUBLISHING = 102;

    private static final int MEDIA_RECORDER_EVENT_DATA_CHANGED = 100;
    private static final int MEDIA_RECORDER_EVENT_DATA_UPDATED = 101;

    private static final int MEDIA_RECORDER_EVENT_STOP = 103;
    private static final int MEDIA_RECORDER_EVENT_STOP_ERROR = 105;
    private static final int MEDIA_RECORDER_EVENT_CLOSED_WITH_SUCCESS = 107;
    private static final int MEDIA_RECORDER_EVENT_CLOSED_WITH_ERROR = 106;

    /**
     * Both muxer codes are accepted and then dropped, so no listener is told.
     */
    private static final int MEDIA_MUXER_SPS_VIEW_WHEN_NET_E = 108;
    private static final int MEDIA_MUXER_SPS_VIEW_WHEN_NET_D = 109;
    /**
     * Every set is created in the constructor, so none is ever null here. Being
     * CopyOnWriteArraySets, they keep one copy of each listener and can be iterated without
     * locking.
     */
    protected Set<PlaybackListener> playbackListeners;
    protected Set<PublishListener> publishListeners;
    protected Set<DataListener> dataListeners;
    protected Set<PublishListener> extraPublishListeners;
    protected Set<PlaybackListener> extraPlaybackListeners;
    protected Set<DataListener> extraDataListeners;

    boolean stopped = false;
    boolean paused = false;
    boolean released = false;

    /**
     * The looper decides which thread runs handleMessage, and so which thread runs every listener
     * callback.
     */
    public PipelineEventHandler(Looper looper) {
        super(looper);
        playbackListeners = new CopyOnWriteArraySet<PlaybackListener>();
        publishListeners = new CopyOnWriteArraySet<PublishListener>();
        dataListeners = new CopyOnWriteArraySet<DataListener>();
        extraPublishListeners = new CopyOnWriteArraySet<PublishListener>();
        extraPlaybackListeners = new CopyOnWriteArraySet<PlaybackListener>();
        extraDataListeners = new CopyOnWriteArraySet<DataListener>();
    }



    /**
     * Registers an event listener for publish events
     *
     * @param listener The listener to register.
     */
    public void addPublishListener(PublishListener listener) {
        // Locking the set itself makes this add wait while handleMessage iterates the same set
        // inside its synchronized block.
        synchronized (publishListeners) {
            publishListeners.add(listener);
        }
    }

    /**
     * Registers an event listener for playback events
     *
     * @param listener The listener to register.
     */
    public void addPlaybackListener(PlaybackListener listener) {
        synchronized (playbackListeners) {
            playbackListeners.add(listener);
        }
    }

    /**
     * Registers an event listener for data changes
     *
     * @param listener The listener to register.
     */
    public void addDataListener(DataListener listener) {
        synchronized (dataListeners) {
            dataListeners.add(listener);
        }
    }

    /**
     * Registers an event listener for publish events
     *
     * @param listener The listener to register.
     */
    public void addExtraPublishListener(PublishListener listener) {
        synchronized (extraPublishListeners) {
            extraPublishListeners.add(listener);
        }
    }

    /**
     * Registers an event listener for playback events
     *
     * @param listener The listener to register.
     */
    public void addExtraPlaybackListener(PlaybackListener listener) {
        synchronized (extraPlaybackListeners) {
            extraPlaybackListeners.add(listener);
        }
    }

    /**
     * Registers an event listener for data changes
     *
     * @param listener The listener to register.
     */
    public void addExtraDataListener(DataListener listener) {
        synchronized (extraDataListeners) {
            extraDataListeners.add(listener);
        }
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        stopped = true;
    }


    public void release() {
        released = true;
    }

    @Override
    public void handleMessage(Message msg) {

        // Every message is logged before dispatch, including codes with no case below.
        PipelineLogger.getInstance().log(tag, "handleMessage what:" + msg.what + ";msg.arg1:" + msg.arg1
                + ";;msg.arg2:" + msg.arg2 + ";mPlayStatus:");
        switch (msg.what) {
            case MEDIA_RECORDER_EVENT_PLAY_IS_END:
                // Code 200 reaches publish listeners, not playback ones. Unlike the other cases,
                // it iterates without the lock and relies on the set's snapshot iterator.
                if (!publishListeners.isEmpty()) {
                    for (PublishListener listener : publishListeners) {
                        listener.onPublishEvent(msg.arg1, msg.arg2, msg.obj);
                    }
                }
                break;
            case MEDIA_RECORDER_EVENT_PLAY_FRAME_ISOK:
                break;
            case MEDIA_RECORDER_EVENT_DATA_CHANGED:
            case MEDIA_RECORDER_EVENT_DATA_UPDATED:
                // The isEmpty test skips taking the lock when nobody listens. Only msg.obj is
                // passed on, so arg1 and arg2 of data events are lost, and only onDataChanged is
                // called here.
                if (!dataListeners.isEmpty()) {
                    synchronized (dataListeners) {
                        for (DataListener listener : dataListeners) {
                            listener.onDataChanged(msg.obj);
                        }
                    }
                }
                break;
            case MEDIA_RECORDER_EVENT_PUBLISH_IS_START:
                // Code 300 calls onPlaybackStatus. This handler does not call onPlaybackEvent for
                // any code.
                if (!playbackListeners.isEmpty()) {
                    synchronized (playbackListeners) {
                        for (PlaybackListener listener : playbackListeners) {
                            listener.onPlaybackStatus(msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
                break;
            case MEDIA_RECORDER_EVENT_STOP_ERROR:
            case MEDIA_RECORDER_EVENT_STOP:
            case MEDIA_RECORDER_EVENT_CLOSED_WITH_SUCCESS:
            case MEDIA_RECORDER_EVENT_CLOSED_WITH_ERROR:
                // All four stop and close codes reach listeners in the same way, and msg.what is
                // not passed on. Listeners therefore have only the args to tell these events
                // apart. The first parameter, named msgWhat, receives msg.arg1 and the second
                // receives msg.arg2. For example, sendEvent(106, 3, 7, null) becomes
                // onPublishEvent(3, 7, null).
                if (!publishListeners.isEmpty()) {
                    synchronized (publishListeners) {
                        for (PublishListener listener : publishListeners) {
                            listener.onPublishEvent(msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
                break;

            case MEDIA_RECORDER_EVENT_PUBLISHING:
                PipelineLogger.getInstance().log(tag, "MEDIA_RECORDER_EVENT_PUBLISHING");
                if (!publishListeners.isEmpty()) {
                    synchronized (publishListeners) {
                        for (PublishListener listener : publishListeners) {
                            listener.onPublishEvent(msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
                break;
            case MEDIA_MUXER_SPS_VIEW_WHEN_NET_E:
            case MEDIA_MUXER_SPS_VIEW_WHEN_NET_D:
                break;
            default:
                // Unknown codes end here and are only logged. No listener hears them.
                PipelineLogger.getInstance().log(tag, "Unknown message type " + msg.what);
        }
    }

    /**
     * handleMessage fills these parameters with msg.arg1, msg.arg2 and msg.obj, not with msg.what.
     */
    public interface PublishListener {
        public void onPublishEvent(int msgWhat, int arg1, Object obj);
    }

    public interface PlaybackListener {
        public void onPlaybackStatus(int msgWhat, int arg1, Object obj);

        public void onPlaybackEvent(int msgWhat, int arg1, Object obj);
    }

    public interface DataListener {
        public void onDataReceived(Object data);

        public void onDataChanged(Object data);
    }

    public interface FrameListener {
        public void onFrameAvailable(int type, int width, int height, Object data);
    }
}
