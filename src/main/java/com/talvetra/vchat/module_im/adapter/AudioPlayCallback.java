/*
 * Ties one voice player's playback events to the animation of one audio bubble view. The adapter's
 * audioPlayView field records which bubble is animating. When playback starts, the previous view's
 * animation is stopped, this view's animation is started and the field is pointed at this view.
 * Pause, completion and interruption stop only this callback's own view and leave the field as it
 * is, while stream-type changes and play-begin do nothing.
 */
package com.talvetra.vchat.module_im.adapter;

import android.view.View;

import com.talvetra.vchat.module_im.audio.VoiceMessagePlayer.VoicePlayListener;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.widget.VchatAudioPlayView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 语音播放回调
 */
public class AudioPlayCallback implements VoicePlayListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final MessageClickHandler outer;
    /**
     * Cast to VchatAudioPlayView in every handler that uses it, so it must be that type.
     */
    final View view;

    @Override
    public void onStreamTypeChanged(int streamType) {

    }

    AudioPlayCallback(MessageClickHandler outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onPlayBegin(VchatUIMessage voiceMessage) {

    }

    @Override
    public void onPlayStart(VchatUIMessage voiceMessage) {
        if (PatchProxy.proxy(new Object[]{voiceMessage}, this, changeQuickRedirect, false, 33291, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        //停止之前播放的动画
        if (outer.adapter.audioPlayView != null) {
            outer.adapter.audioPlayView.stopAnimation();
        }
        //开启动画
        ((VchatAudioPlayView) view).startAnimation();
        // Recording this view lets the next start on any callback of the same adapter stop this
        // animation first.
        outer.adapter.audioPlayView = (VchatAudioPlayView) view;
    }

    @Override
    public void onPlayPause(VchatUIMessage voiceMessage) {
        if (PatchProxy.proxy(new Object[]{voiceMessage}, this, changeQuickRedirect, false, 33292, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        ((VchatAudioPlayView) view).stopAnimation();
    }

    @Override
    public void onPlayComplete(VchatUIMessage voiceMessage) {
        if (PatchProxy.proxy(new Object[]{voiceMessage}, this, changeQuickRedirect, false, 33293, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        ((VchatAudioPlayView) view).stopAnimation();
    }

    @Override
    public void onPlayInterrupted(VchatUIMessage voiceMessage) {
        if (PatchProxy.proxy(new Object[]{voiceMessage}, this, changeQuickRedirect, false, 33294, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        ((VchatAudioPlayView) view).stopAnimation();
    }
}
