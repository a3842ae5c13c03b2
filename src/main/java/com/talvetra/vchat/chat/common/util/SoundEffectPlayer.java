package com.talvetra.vchat.chat.common.util;

import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short sound effects from files (the audio of animations): {@link #load(String)} plays the
 * file as soon as it is loaded, {@link #stop(String)} stops it, {@link #release()} frees all of
 * them. One player serves the whole process.
 */
public final class SoundEffectPlayer {
    private static final SoundEffectPlayer INSTANCE = new SoundEffectPlayer();

    private SoundPool soundPool;
    /** file path to the pool's sound id */
    private final Map<String, Integer> sounds = new HashMap<>();
    /** file path to the stream that plays it */
    private final Map<String, Integer> streams = new HashMap<>();

    private SoundEffectPlayer() {
    }

    public static SoundEffectPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * The pool is built on first use and again after release(), so the player keeps working after
     * release.
     */
    private SoundPool pool() {
        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // At most four effects sound at once. All are played at priority 1, so a fifth one
            // stops the oldest stream.
            soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                // A failed load (nonzero status) plays nothing.
                if (status != 0) {
                    return;
                }
                // The callback can run on another thread than load(), so the maps are read under
                // the same lock.
                synchronized (SoundEffectPlayer.this) {
                    for (Map.Entry<String, Integer> entry : sounds.entrySet()) {
                        if (entry.getValue() == sampleId) {
                            // Every path waiting on this sample is played, and its stream id is
                            // stored for stop().
                            streams.put(entry.getKey(), pool.play(sampleId, 1f, 1f, 1, 0, 1f));
                        }
                    }
                }
            });
        }
        return soundPool;
    }

    /** Loads the file and plays it once loaded; a file loaded before is played again at once. */
    public synchronized void load(String filePath) {
        if (filePath == null) {
            return;
        }
        Integer soundId = sounds.get(filePath);
        if (soundId != null) {
            // Playing again leaves an earlier stream running. Only the newest stream id is kept,
            // so stop() ends only that one.
            streams.put(filePath, pool().play(soundId, 1f, 1f, 1, 0, 1f));
            return;
        }
        // load() returns at once. Playback starts in the load-complete callback.
        sounds.put(filePath, pool().load(filePath, 1));
    }

    public synchronized void stop(String filePath) {
        // A path that is not playing, or a stop after release(), does nothing.
        Integer streamId = streams.remove(filePath);
        if (streamId != null && soundPool != null) {
            soundPool.stop(streamId);
        }
    }

    public synchronized void release() {
        if (soundPool != null) {
            soundPool.release();
            // A released pool cannot be used again. Null makes pool() build a new one, and the old
            // sound ids are cleared with the maps.
            soundPool = null;
        }
        sounds.clear();
        streams.clear();
    }
}
