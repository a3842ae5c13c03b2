package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.talvetra.vchat.module_gift.bean.GiftEffect;
import com.talvetra.vchat.module_gift.response.SvgaInfoBean;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Plays a gift's or a room's full-screen video effect (the effect's resource URL or file path)
 * over the screen and tells its listener when the clip has ended or failed. The avatars and names
 * that an effect may carry are kept with it but not drawn into the video.
 */
public class VideoEffectView extends FrameLayout {

    /** Told once per clip: played to its end, or stopped by an error (with its message). */
    public interface VideoCompleteListener {
        void onVideoComplete();

        void onVideoComplete(String error);
    }

    private VideoView videoView;
    private VideoCompleteListener listener;
    private GiftEffect current;
    private List<String> currentAvatars;
    private List<String> currentNames;
    private boolean autoLoopPlay;
    private boolean playing;

    public VideoEffectView(Context context) {
        this(context, null);
    }

    public VideoEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoCompleteListener(VideoCompleteListener listener) {
        this.listener = listener;
    }

    /** With auto loop on, a clip that ends starts again instead of telling the listener. */
    public void setAutoLoopPlay(boolean autoLoopPlay) {
        this.autoLoopPlay = autoLoopPlay;
    }

    public void play(GiftEffect effect) {
        playEffect(effect, null, null);
    }

    /**
     * Plays the effect; {@code svgaCallback} is for an SVGA layer that goes with the clip. A plain
     * video effect has none, so it is not called.
     */
    public void play(GiftEffect effect, Function2<String, SvgaInfoBean, Unit> svgaCallback) {
        playEffect(effect, null, null);
    }

    /** A couple's effect: the clip with the two users' avatars and names. */
    public void addMNEffect(GiftEffect effect, List<String> avatars, List<String> names) {
        playEffect(effect, avatars, names);
    }

    public void playEffect(GiftEffect effect, List<String> avatars, List<String> names) {
        current = effect;
        currentAvatars = avatars;
        currentNames = names;
        if (effect == null || TextUtils.isEmpty(effect.getResourceUrl())) {
            finish("no video effect to play");
            return;
        }
        start(effect.getResourceUrl());
    }

    /** Plays the last effect again from its start. */
    public void replay() {
        if (current != null) {
            playEffect(current, currentAvatars, currentNames);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPlayingEffect() {
        return playing;
    }

    /** Pauses the clip that is playing; resume() goes on from there. */
    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void resume() {
        if (videoView != null && playing && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    /** Stops the clip and frees the player; the listener is not told. */
    public void release() {
        playing = false;
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
        }
    }

    private void start(String resource) {
        release();
        videoView = new VideoView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(videoView, params);
        videoView.setOnCompletionListener(mp -> {
            if (autoLoopPlay) {
                videoView.start();
            } else {
                playing = false;
                if (listener != null) listener.onVideoComplete();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            finish("video effect error " + what + "/" + extra);
            return true;
        });
        videoView.setVideoURI(resource.contains("://") ? Uri.parse(resource) : Uri.fromFile(new java.io.File(resource)));
        playing = true;
        videoView.start();
    }

    private void finish(String error) {
        release();
        if (listener != null) listener.onVideoComplete(error);
    }
}
