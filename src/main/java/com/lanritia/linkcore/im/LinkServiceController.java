/*
 * Singleton front end that starts, stops, binds and unbinds the IM session service. start and stop
 * use the started-service path with explicit intents. bind and unbind share one connection
 * callback whose methods do nothing, plus a bound flag, so a bind is only issued when none is
 * recorded and an unbind only follows a bind that reported success.
 */
package com.lanritia.linkcore.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.talvetra.baseutil.ContextHolder;
import com.lanritia.linkcore.im.im.LinkSessionService;

public class LinkServiceController {

    /**
     * Created eagerly; every caller shares this one instance and therefore one bound flag.
     */
    private static final LinkServiceController instance = new LinkServiceController();

    /**
     * Holds the return value of bindService, so a bind the system refuses leaves it false and a
     * later bind call tries again.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static LinkServiceController getInstance() {
        return instance;
    }

    public void start(Context context) {
        if (context == null) {
            return;
        }
        // The extras bundle is empty, so the service's onStartCommand finds no HANIGONE extra and
        // returns START_NOT_STICKY.
        Intent intent = new Intent(context, LinkSessionService.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public void stop(Context context) {
        // Falls back to the application-wide context holder when null is passed, unlike start,
        // bind and unbind, which return early on null.
        Context cxt = context != null ? context : ContextHolder.sContext;
        cxt.stopService(new Intent(cxt, LinkSessionService.class));
    }

    /**
     * Binds the IM session service, creating it when needed; a null context or a second bind does
     * nothing.
     */
    public void bind(Context context) {
        if (context == null || bound) {
            return;
        }
        bound = context.bindService(new Intent(context, LinkSessionService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        if (context == null || !bound) {
            return;
        }
        // The flag is cleared before unbindService runs, so it already reads false if that call
        // throws.
        bound = false;
        context.unbindService(connection);
    }
}
