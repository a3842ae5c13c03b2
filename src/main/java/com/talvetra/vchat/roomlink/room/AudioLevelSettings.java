/*
 * Reads and writes three room volume levels, music slave, master and KTV slave, through the shared
 * PreferenceCache, each under its own key. Getters pass a default to PreferenceCache.get: 50 for
 * music slave and 70 for both master and KTV slave. Setters store the int exactly as given, with
 * no range check. Each method first asks PatchProxy.proxy; if that result is supported, its value
 * is returned by getters, or setters return early without writing.
 */
package com.talvetra.vchat.roomlink.room;

import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 缓存房间音量的配置
 */
public class AudioLevelSettings {

    /**
     * Passed to every PatchProxy.proxy call in this class; a supported proxy result replaces the
     * cache access.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getMusicSlaveAudioLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59522, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // The stored object is cast to Integer before unboxing, so this key must only ever hold an
        // int value.
        return (Integer) PreferenceCache.getInstance().get("music_slave_audio_level", 50);
    }

    public static void setMusicSlaveAudioLevel(int level) {
        if (PatchProxy.proxy(new Object[]{new Integer(level)}, null, changeQuickRedirect, true, 59523, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        PreferenceCache.getInstance().put("music_slave_audio_level", level);
    }

    public static int getMasterAudioLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59524, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return (Integer) PreferenceCache.getInstance().get("master_audio_level", 70);
    }

    public static void setMasterAudioLevel(int level) {
        if (PatchProxy.proxy(new Object[]{new Integer(level)}, null, changeQuickRedirect, true, 59525, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        PreferenceCache.getInstance().put("master_audio_level", level);
    }

    public static int getKtvSlaveAudioLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59526, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return (Integer) PreferenceCache.getInstance().get("ktv_slave_audio_level", 70);
    }

    public static void setKtvSlaveAudioLevel(int level) {
        if (PatchProxy.proxy(new Object[]{new Integer(level)}, null, changeQuickRedirect, true, 59527, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        PreferenceCache.getInstance().put("ktv_slave_audio_level", level);
    }
}
