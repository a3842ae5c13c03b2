/*
 * Process-wide singleton that holds the room's current mood and atmosphere playback state and
 * relays player events to one listener. The first getInstance call builds it. Construction sets
 * the cache directory, subscribes to the "music_player_show_status" event and registers a
 * heartbeat handler for music play status. Status codes become listener callbacks, and on natural
 * completion the stored media file is played again. The setMoodFrom methods fill info from two
 * message types. release() clears mood and media, cancels the pending request, resets the room's
 * atmosphere play info and turns the mic on. Every listener call is null-checked.
 */
package com.talvetra.vchat.module_room.atmosphere.helper;

import com.talvetra.base.EventListener2;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent;
import com.talvetra.vchat.roomlink.event.handler.HeartbeatEventHandler;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

import okhttp3.Call;

/**
 * 氛围选歌逻辑关联
 */
public class AtmosphereDataHelper implements EventListener2 {

    /**
     * Each method passes this to PatchProxy first; when the proxy reports the call as supported,
     * the method returns early (or returns the proxy's result) and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null means no mood is set; hasMood and getMoodName read it, and release and clearInfo reset
     * it.
     */
    public MoodInfo info;
    public String cacheDir;
    public String moodId;
    /**
     * Read when playback completes so the file can be played again; release sets it to null, which
     * stops that replay.
     */
    public File mediaFile;
    /**
     * Pending network call; release cancels it if it is still live.
     */
    public Call request;

    /**
     * Only one listener is kept; setListener replaces it, and it may be null.
     */
    private AtmosphereListener listener;

    /**
     * Private, so only InstanceHolder constructs it, and the registrations below run once for the
     * one instance.
     */
    private AtmosphereDataHelper() {
        cacheDir = StoragePaths.getAppRootDir(DeviceInfo.INSTANCE.getAppContext2()) + "/atmosphere";
        String[] events = {"music_player_show_status"};
        EventTransmitter.INSTANCE.register(events, this);
        // playerSubscriber comes from its field initializer, which runs before this constructor
        // body even though the field is declared below, so the handler is non-null here.
        playerSubscriber.register();
    }

    @Override
    public void onEvent(String event, Object data) {

        if (PatchProxy.proxy(new Object[]{event, data}, this, changeQuickRedirect, false, 45277, new Class[]{String.class, Object.class}, Void.TYPE).isSupported)
            return;

        // Any other event name is ignored, and data is never read.
        if ("music_player_show_status".equals(event)) {
            if (listener != null) {

                listener.onPlayerShowStatusChanged();
            }
        }

    }

    /**
     * A status code not in the switch, such as 2, matches no case, so no callback fires.
     */
    private HeartbeatEventHandler playerSubscriber = new HeartbeatEventHandler() {
        @Override
        public void onEventMainThread(MusicPlayStatusEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 45283, new Class[]{MusicPlayStatusEvent.class}, Void.TYPE).isSupported)
                return;

            // 0: idle, 1: playing, 3: completed, 4: error, 5: stopped
            switch (event.getMusicPlayStatus().getState()) {
                case 0:
                    VLog.d("AtmosphereDataHelper", "initEvent: 默认状态");
                    if (listener != null) listener.onPlayerIdle();
                    break;
                case 1:
                    VLog.d("AtmosphereDataHelper", "initEvent: 播放中");

                    if (listener != null) listener.onPlayerPlaying();
                    break;
                case 3:
                    if (AtmosphereDataHelper.getInstance().mediaFile != null && AtmosphereDataHelper.getInstance().mediaFile.exists()) {

                        // On natural completion the atmosphere plays its file again and the room state marks it playing, only when the
                        // downloaded file still exists. The listener is notified either way.
                        RoomLanriTiaHelper.getInstance().playMusic(AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());
                        RoomStateManager.getInstance().playMediaInfo.setPlayingMediaInfo(2, AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());

                        VLog.d("AtmosphereDataHelper", "bindAtmosphereMedia: --->自然播放结束" + AtmosphereDataHelper.getInstance().mediaFile.getAbsolutePath());

                    }
                    if (listener != null) listener.onPlayerComplete();
                    break;
                case 4:
                    if (listener != null) listener.onPlayerError();
                    break;
                case 5:
                    if (listener != null) listener.onPlayerStop();
                    break;
            }
        }
    };

    /**
     * Holder idiom: the JVM initializes InstanceHolder on its first use, so the single instance is
     * built lazily and class initialization makes that thread-safe.
     */
    public static AtmosphereDataHelper getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 45278, new Class[0], AtmosphereDataHelper.class);
        if (result.isSupported) {
            return (AtmosphereDataHelper) result.result;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Same as release(true), so the room keep-alive is stopped as well.
     */
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45279, new Class[0], Void.TYPE).isSupported)
            return;
        release(true);


    }

    /**
     * Fields are cleared before the listener is told, so onReleased sees hasMood() as false and a
     * later completion event finds no file to replay. Keep-alive stops only when isDestroy is
     * true. The mic is turned on in both cases.
     */
    public void release(boolean isDestroy) {

        if (PatchProxy.proxy(new Object[]{new Byte(isDestroy ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 45280, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;

        info = null;
        mediaFile = null;
        // An already-cancelled call is left alone; nulling it afterwards keeps a second release
        // from touching it.
        if (request != null && !request.isCanceled())
            request.cancel();
        request = null;
        if (isDestroy) {
            RoomLanriTiaHelper.getInstance().stopKeepAlive();
        }
        if (listener != null)
            listener.onReleased();

        // playMediaInfo may be null, so the reset is skipped then.
        if (RoomStateManager.getInstance().playMediaInfo != null) {

            RoomStateManager.getInstance().playMediaInfo.resetAtmoshpherePlayMediaInfo();
        }
        //打开点麦
        RoomLanriTiaHelper.getInstance().micMuteOn();
    }

    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final AtmosphereDataHelper INSTANCE = new AtmosphereDataHelper();
    }

    /**
     * Drops only info; moodId, mediaFile and request keep their values.
     */
    public void clearInfo() {
        info = null;
    }

    public boolean hasMood() {
        return info != null;
    }

    public String getMoodName() {
        // Returns "" with no mood; if info exists with a null name, null is returned.
        return info == null ? "" : info.name;
    }

    /**
     * A null tag leaves everything unchanged. An existing info object is reused, so its title and
     * playIndex survive. Both info.moodId and the top-level moodId get the same id.
     */
    public void setMoodFromTag(RoomMessage.SenceTagMood mood) {

        if (PatchProxy.proxy(new Object[]{mood}, this, changeQuickRedirect, false, 45281, new Class[]{RoomMessage.SenceTagMood.class}, Void.TYPE).isSupported)
            return;

        if (mood == null)
            return;
        if (info == null) {
            info = new MoodInfo();
        }
        info.moodId = mood.moodid;
        info.cover = mood.cover;
        info.name = mood.name;
        moodId = mood.moodid;
    }

    /**
     * Same mapping as setMoodFromTag, taken from the room-creation mood; a null argument is a
     * no-op.
     */
    public void setMoodFromInfo(CreatRoomMoodInfo mood) {

        if (PatchProxy.proxy(new Object[]{mood}, this, changeQuickRedirect, false, 45282, new Class[]{CreatRoomMoodInfo.class}, Void.TYPE).isSupported)
            return;

        if (mood == null)
            return;
        if (info == null) {
            info = new MoodInfo();
        }
        info.moodId = mood.moodid;
        info.cover = mood.cover;
        info.name = mood.name;
        moodId = mood.moodid;
    }


    /**
     * title is not set by either setter; playIndex starts at -1 until something assigns it.
     */
    public static class MoodInfo {
        public String title;
        public String name;
        public String moodId;
        public String cover;
        public int playIndex = -1;
    }

    /**
     * onReleased comes from release, onPlayerShowStatusChanged from the show-status event, and the
     * player callbacks from the status switch.
     */
    public interface AtmosphereListener {
        void onReleased();

        void onPlayerIdle();

        void onPlayerPlaying();

        void onPlayerComplete();

        void onPlayerError();

        void onPlayerStop();

        void onPlayerShowStatusChanged();

    }

    /**
     * Replaces any earlier listener; null stops all callbacks.
     */
    public void setListener(AtmosphereListener listener) {
        this.listener = listener;
    }
}
