// Stand-in for the vendor Opus SDK's OpusAudioPlayer (native libopus decoding into an AudioTrack),
// which no registry serves. The one shared player hands the file to the platform's MediaPlayer,
// which decodes Ogg Opus itself.
package com.talvetra.momo.audio.opus.player;

import com.talvetra.momo.audio.media.MediaAudioPlayer;

public class OpusAudioPlayer extends MediaAudioPlayer {

    private static final OpusAudioPlayer INSTANCE = new OpusAudioPlayer();

    public static OpusAudioPlayer getInstance() {
        return INSTANCE;
    }
}
