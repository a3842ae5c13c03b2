/*
 * Loads the player implementation from sud-dex.jar through a DexClassLoader and returns a new
 * instance on each call. The loaded class is cached in a static field, so the jar is read once per
 * process. A mock directory replaces both the jar location and the native library path.
 */
package app.player;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import tech.sud.runtime.launcherInterface.INativePlayer;

public final class NativePlayerFactory {

    public static Class<?> playerClass = null;

    static {
        Log.e("NativePlayerFactory", "loaded");
    }

    public synchronized static INativePlayer createPlayer(Context context, String mockDir) throws ClassNotFoundException {
        String dir;
        String libDir;
        if (mockDir != null) {
            dir = mockDir;
            libDir = mockDir;
        } else {
            dir = context.getFilesDir().getAbsolutePath();
            libDir = context.getApplicationInfo().nativeLibraryDir;
        }

        Object player = null;
        if (playerClass == null) {
            String dexPath    = dir + "/sud-dex.jar";
            String optDir     = dir;
            String libPath    = libDir;
            ClassLoader parent= context.getClass().getClassLoader();
            DexClassLoader loader = new DexClassLoader(dexPath, optDir, libPath, parent);

            // If the class is missing, ClassNotFoundException propagates and the cache stays null,
            // so the next call tries again.
            playerClass = loader.loadClass("tech.sud.runtime.launcherInterface.NativePlayer");
        }

        Class<?> cls = playerClass;
        if (cls != null) {
            try {
                player = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null when instantiation fails or the class does not implement INativePlayer.
        return player instanceof INativePlayer ? (INativePlayer)player : null;
    }
}
