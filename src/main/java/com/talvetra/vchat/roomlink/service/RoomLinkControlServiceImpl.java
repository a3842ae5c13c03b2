/*
 * Implements RoomLinkControlService as a stateless adapter over RoomLanriTiaHelper, fetching
 * getInstance() anew for every helper call; its only field is the static changeQuickRedirect
 * handed to PatchProxy. Most methods map to one helper call: leaveLink and stopLink set mic mute
 * on and off, pauseLink and resumeLink pause and resume publishing, both join methods schedule a
 * refresh delay, and the two getters read music position and duration. Playback runs through
 * playLinkStream, which configures and starts the helper's player, while setLinkState,
 * reconnectLink, stopPreview, setCameraOn and releaseLink later reset, pause, stop or free it.
 */
package com.talvetra.vchat.roomlink.service;

import android.content.Context;

import com.talvetra.vchat.roomlink.RoomLinkListener;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.router.RoomLinkControlService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * Forwards every link call to the RoomLanriTiaHelper singleton. Each method first offers the call
 * to PatchProxy; when a loaded patch reports isSupported, the patch's result is used and the
 * helper is never reached.
 */
@Metadata
public final class RoomLinkControlServiceImpl  implements RoomLinkControlService {
   /**
    * Shared by all instances and passed to every PatchProxy.proxy call in this class; nothing here
    * assigns it.
    */
   public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Does nothing: no patch check and no helper call, and the Context is neither stored nor used.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isLinking() {
        // A patch result comes back as an Object, so the supported branch casts and unboxes it;
        // Boolean.TYPE is the return type given to PatchProxy.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61071, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        } else {
            // Linking is defined purely as whether the helper's room activity is active.
            return RoomLanriTiaHelper.getInstance().isRoomActivityActive();
        }
    }

    @Override
    public void leaveLink() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61072, new Class[0], Void.TYPE).isSupported) {
            // Sets mic mute on; stopLink below turns it off again.
            RoomLanriTiaHelper.getInstance().micMuteOn();
        }
    }

    @Override
    public void stopLink() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61073, new Class[0], Void.TYPE).isSupported) {
            // Counterpart of leaveLink: clears mic mute via micMuteOff.
            RoomLanriTiaHelper.getInstance().micMuteOff();
        }
    }

    @Override
    public void pauseLink() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61074, new Class[0], Void.TYPE).isSupported) {
            // Pairs with resumeLink, which calls resumePublish.
            RoomLanriTiaHelper.getInstance().pausePublishing();
        }
    }

    @Override
    public void resumeLink() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61075, new Class[0], Void.TYPE).isSupported) {
            RoomLanriTiaHelper.getInstance().resumePublish();
        }
    }

    @Override
    public void addLinkCallback(RoomLinkListener callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 61076, new Class[]{RoomLinkListener.class}, Void.TYPE).isSupported) {
            // The callback goes to the helper unchecked, null included; removeLinkCallback passes
            // it on to removeRoomListener the same way.
            RoomLanriTiaHelper.getInstance().addRoomListener(callback);
        }
    }

    @Override
    public void removeLinkCallback(RoomLinkListener callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 61077, new Class[]{RoomLinkListener.class}, Void.TYPE).isSupported) {
            RoomLanriTiaHelper.getInstance().removeRoomListener(callback);
        }
    }

    @Override
    public void reportLinkState(boolean change, int action, String remoteCid, String remoteRid, String uid) {
        // change is packed as a Byte of 1 or 0 in the argument array while its declared type stays
        // Boolean.TYPE; action is boxed to Integer. The same Byte packing is used for every
        // boolean in this class.
        if (!PatchProxy.proxy(new Object[]{new Byte(change ? (byte) 1 : (byte) 0), action, remoteCid, remoteRid, uid}, this, changeQuickRedirect, false, 61078, new Class[]{Boolean.TYPE, Integer.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            // All five values reach changeRoomMediaPipe unchanged and in the same order.
            RoomLanriTiaHelper.getInstance().changeRoomMediaPipe(change, action, remoteCid, remoteRid, uid);
        }
    }

    @Override
    public void joinLink(long timeOut) {
        if (!PatchProxy.proxy(new Object[]{timeOut}, this, changeQuickRedirect, false, 61079, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            // timeOut is not range-checked, so zero or negative values go straight to
            // scheduleRefreshDelay.
            RoomLanriTiaHelper.getInstance().scheduleRefreshDelay(timeOut);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (!PatchProxy.proxy(new Object[]{new Byte(muted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61080, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            RoomLanriTiaHelper.getInstance().setLocalMute(muted);
        }
    }

    @Override
    public void joinLinkWithMode(long timeout, boolean isMultiChatType) {
        if (!PatchProxy.proxy(new Object[]{timeout, new Byte(isMultiChatType ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61081, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            // Same helper call as joinLink, with timeout as the delay.
            RoomLanriTiaHelper.getInstance().scheduleRefreshDelay(timeout);
        }
    }

    @Override
    public void setSpeakerOn(boolean speakerOn) {
        if (!PatchProxy.proxy(new Object[]{new Byte(speakerOn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61082, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            // speakerOn is forwarded unchanged to muteLocalAudio, the call setCameraOn also makes
            // with false.
            RoomLanriTiaHelper.getInstance().muteLocalAudio(speakerOn);
        }
    }

    @Override
    public void playLinkStream(Object sei, String url, boolean isAudio, OnPlayerStateCallback playerMomoStateCallback) {
        if (!PatchProxy.proxy(new Object[]{sei, url, new Byte(isAudio ? (byte) 1 : (byte) 0), playerMomoStateCallback}, this, changeQuickRedirect, false, 61083, new Class[]{Object.class, String.class, Boolean.TYPE, OnPlayerStateCallback.class}, Void.TYPE).isSupported) {
            // Order matters: source and state callback are set first, then a player is prepared,
            // reset, video-enabled and only then started.
            RoomLanriTiaHelper.getInstance().setPlaySource(sei, url);
            RoomLanriTiaHelper.getInstance().setPlayerStateCallback(playerMomoStateCallback);
            // isAudio picks which player is prepared; both calls pass false. Example: isAudio true
            // runs prepareAudioPlayer(false), then the same three remaining steps as a video
            // stream.
            if (isAudio) {
                RoomLanriTiaHelper.getInstance().prepareAudioPlayer(false);
            } else {
                RoomLanriTiaHelper.getInstance().prepareVideoPlayer(false);
            }

            RoomLanriTiaHelper.getInstance().resetPlayer();
            RoomLanriTiaHelper.getInstance().setVideoEnabled(true);
            RoomLanriTiaHelper.getInstance().startPlayer();
        }
    }

    @Override
    public void startPreview() {
        // The singer's KTV effects are applied, then the ear return is switched off.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61084, new Class[0], Void.TYPE).isSupported) {
            RoomLanriTiaHelper.getInstance().applyKtvEffects();
            RoomLanriTiaHelper.getInstance().setVoiceBackwardsEnabled(false);
        }
    }

    @Override
    public void setCameraOn(boolean cameraOn) {
        // Only true pauses the video first. Both true and false then turn the speaker off, disable
        // video and stop the player.
        if (!PatchProxy.proxy(new Object[]{new Byte(cameraOn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61085, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (cameraOn) {
                RoomLanriTiaHelper.getInstance().pauseVideo();
            }

            // This is the same helper call that setSpeakerOn(false) makes.
            RoomLanriTiaHelper.getInstance().muteLocalAudio(false);
            RoomLanriTiaHelper.getInstance().setVideoEnabled(false);
            RoomLanriTiaHelper.getInstance().stopMusicPlayback();
        }
    }

    @Override
    public void stopPreview() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61086, new Class[0], Void.TYPE).isSupported) {
            // Shares its last two steps with setCameraOn, without the pauseVideo or muteLocalAudio
            // call.
            RoomLanriTiaHelper.getInstance().setVideoEnabled(false);
            RoomLanriTiaHelper.getInstance().stopMusicPlayback();
        }
    }

    @Override
    public long getLinkStartTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61087, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long)result.result).longValue();
        } else {
            // Returns the helper's current surround-music position; this class records no start
            // time of its own.
            return RoomLanriTiaHelper.getInstance().getSurroundMusicPosition();
        }
    }

    @Override
    public long getLinkDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61088, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return ((Long)result.result).longValue();
        } else {
            // Read from the same helper music state as getLinkStartTime.
            return RoomLanriTiaHelper.getInstance().getMusicDuration();
        }
    }

    @Override
    public void releaseLink() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61089, new Class[0], Void.TYPE).isSupported) {
            // resetPlayer runs before releasePlayer, the same reset step used by playLinkStream
            // and setLinkState.
            RoomLanriTiaHelper.getInstance().resetPlayer();
            RoomLanriTiaHelper.getInstance().releasePlayer();
        }
    }

    @Override
    public void setLinkState(boolean stateRestart, int state) {
        // When stateRestart is true, the player goes back to the start before the audio track
        // (state) is set. When it is false, the track is set directly.
        if (!PatchProxy.proxy(new Object[]{new Byte(stateRestart ? (byte) 1 : (byte) 0), state}, this, changeQuickRedirect, false, 61090, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            if (stateRestart) {
                RoomLanriTiaHelper.getInstance().resetPlayer();
            }

            // state reaches setAudioTrack without any range check, whichever branch ran above.
            RoomLanriTiaHelper.getInstance().setAudioTrack(state);
        }
    }

    @Override
    public void setLinkData(Object args) {
        if (!PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 61091, new Class[]{Object.class}, Void.TYPE).isSupported) {
            // args stays an untyped Object all the way to setSurface; no type check happens here.
            RoomLanriTiaHelper.getInstance().setSurface(args);
        }
    }

    @Override
    public void reconnectLink() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61092, new Class[0], Void.TYPE).isSupported) {
            // Calls only pausePlayer; nothing is restarted here.
            RoomLanriTiaHelper.getInstance().pausePlayer();
        }
    }

    @Override
    public void switchCamera() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61093, new Class[0], Void.TYPE).isSupported) {
            // pauseVideo is also the first step of setCameraOn(true).
            RoomLanriTiaHelper.getInstance().pauseVideo();
        }
    }

    @Override
    public void setLinkUrl(String url) {
        if (!PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 61094, new Class[]{String.class}, Void.TYPE).isSupported) {
            // url is forwarded unchanged to setCustomParams.
            RoomLanriTiaHelper.getInstance().setCustomParams(url);
        }
    }
}
