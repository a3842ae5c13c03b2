/*
 * Switches a device vendor's karaoke audio mode on or off by sending key=value parameter strings
 * through AudioManager. When the class loads, a static block checks once for two vendor karaoke
 * packages and stores the results in two static flags. enableKaraoke and disableKaraoke then check
 * those flags in a fixed order and call the matching nested helper.
 */
package com.talvetra.vchat.roomlink.room.audio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.log.VLog;

public class KaraokeAudio {

    private static boolean hasHuaweiKaraoke;
    private static boolean hasVivoKaraoke;

    // Vendor karaoke support is detected by the presence of the vendor's karaoke package.
    static {
        // Start time for logging how long the package checks take when the class first loads.
        long curr = System.currentTimeMillis();
        PackageManager pm = DeviceInfo.INSTANCE.getAppContext2().getPackageManager();
        // getPackageInfo throws when the package is not installed, so the catch block is the
        // normal "absent" path and leaves the flag false.
        try {
            PackageInfo vivokaraokeInfo = pm.getPackageInfo("com.vivo.vivokaraoke", 0);
            if (vivokaraokeInfo != null) {
                hasVivoKaraoke = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageInfo opensl = pm.getPackageInfo("com.huawei.android.karaoke", 0);
            if (opensl != null) {
                hasHuaweiKaraoke = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        VLog.info("TestKaraoke", "first time=" + (System.currentTimeMillis() - curr));
    }

    public static boolean enableKaraoke(Context context){
        // Flags are checked in a fixed order, so if both packages exist only the first vendor's
        // parameters are sent. Returns false when neither package is present, telling the caller
        // that nothing changed.
        if (hasVivoKaraoke){
            VivoKaraoke.enable(context);
            return true;
        }
        if (hasHuaweiKaraoke){
            HuaweiKaraoke.enable(context);
            return true;
        }
        return false;
    }

    public static boolean disableKaraoke(Context context){
        VivoKaraoke.disable(context);
        if (hasVivoKaraoke){
            VivoKaraoke.disable(context);
            return true;
        }
        if (hasHuaweiKaraoke){
            HuaweiKaraoke.disable(context);
            return true;
        }
        return false;
    }

    public static class HuaweiKaraoke {
        static void enable(Context context) {
            // The AudioManager is looked up from the given context on each call; nothing is cached
            // between enable and disable.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setParameters("Karaoke_enable=enable");
            am.setParameters("Karaoke_eq_mode=disable");
            am.setParameters("Karaoke_volume=50");
            am.setParameters("Karaoke_reverb_mode=ktv");
        }

        static void disable(Context context) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Disabling sends only the mode switch; the volume and reverb values written by enable
            // are not reset here.
            am.setParameters("Karaoke_enable=disable");
        }
    }

    public static class VivoKaraoke{
        static void enable(Context context) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setParameters("vivo_ktv_mode=1");
            am.setParameters("vivo_ktv_reverb_preset=2");
            am.setParameters("vivo_ktv_volume_mic=10");
            am.setParameters("vivo_ktv_miceq_preset=0");
            am.setParameters("vivo_ktv_ext_speaker=0");
        }

        static void disable(Context context) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // As with the other helper, only the mode switch is turned off here.
            am.setParameters("vivo_ktv_mode=0");
        }
    }
}
