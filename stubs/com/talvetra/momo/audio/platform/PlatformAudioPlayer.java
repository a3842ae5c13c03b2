// Stand-in for the vendor audio SDK's PlatformAudioPlayer (its own AMR/WAV decoding into an
// AudioTrack), which no registry serves. It plays the file through the platform's MediaPlayer,
// which decodes AMR and WAV itself.
package com.talvetra.momo.audio.platform;

import com.talvetra.momo.audio.media.MediaAudioPlayer;

public class PlatformAudioPlayer extends MediaAudioPlayer {
}
