package com.lanritia.linkcore.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.baseutil.ContextHolder;
import com.lanritia.linkcore.im.im.LinkSessionService;

public class LinkServiceController {

    private static final LinkServiceController instance = new LinkServiceController();

    /**
     * Eagerly created singleton; every caller shares the same controller, which holds no state of
     * its own.
     */
    public static LinkServiceController getInstance() {
        return instance;
    }

    /**
     * A null context is ignored silently, so the service is never started from here without one.
     */
    public void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LinkSessionService.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Unlike start, a null context falls back to the process-wide context so the service can still
     * be stopped.
     */
    public void stop(Context context) {
        Context cxt = context != null ? context : ContextHolder.sContext;
        cxt.stopService(new Intent(cxt, LinkSessionService.class));
    }
}
