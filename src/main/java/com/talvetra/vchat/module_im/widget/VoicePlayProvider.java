/*
 * Exposes a VoicePlayer through one getter for callers that need it.
 */
package com.talvetra.vchat.module_im.widget;

import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer;

public interface VoicePlayProvider {
    VoicePlayer getVoicePlayer();
}
