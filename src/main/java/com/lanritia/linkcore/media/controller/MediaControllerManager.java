/*
 * Keeps one process-wide controller and the callback adapter it reports through. init must run on
 * the main thread, and it builds the network helper, callback and controller only where each is
 * still null, so repeat calls keep the first listener. release destroys the controller and clears
 * all three, after which init builds fresh ones.
 */
package com.lanritia.linkcore.media.controller;

import android.content.Context;
import android.os.Looper;

import com.lanritia.linkcore.media.callback.MediaEventListener;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;

import tv.danmaku.ijk.media.logManger.NetUtil;

public class MediaControllerManager {
    private static final MediaControllerManager INSTANCE = new MediaControllerManager();
    private MediaController controller;
    private RtcCallbackAdapter callback;
    private NetUtil netUtil;

    private MediaControllerManager() {

    }

    public static MediaControllerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MediaEventListener listener) {
        // Any other thread throws RuntimeException before anything is created.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("main thread call");
        }
        // A null context skips the network helper, and the callback then receives null for it.
        if(netUtil == null && context!=null){
            netUtil = new NetUtil(context);
        }
        if (callback == null) {
            callback = new RtcCallbackAdapter(listener, netUtil);
        }
        if (controller == null) {
            controller = new DefaultMediaController(context, callback);
        }
    }

    public MediaController getPlayer() {
        if (controller!=null) {
            return controller;
        } else {
            return null;
        }
    }

    public void release() {
        if (netUtil != null) {
            netUtil = null;
        }
        if(callback!=null){
            callback = null;
        }
        if(controller!=null){
            // destroy runs before the reference is cleared so the engine, register and player
            // control are released.
            controller.destroy();
            controller = null;
        }
    }
}
