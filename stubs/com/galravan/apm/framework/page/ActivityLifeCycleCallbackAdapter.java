package com.galravan.apm.framework.page;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the vendor's APM page framework (not served by any registry): a listener for the
 * moments before and after each activity lifecycle step. Every method does nothing by default.
 */
public class ActivityLifeCycleCallbackAdapter {
    public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void afterActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void afterActivityStart(Activity activity) {
    }

    public void beforeActivityResume(Activity activity) {
    }

    public void afterActivityResume(Activity activity) {
    }

    public void afterActivityPause(Activity activity) {
    }

    public void afterActivityStop(Activity activity) {
    }

    public void afterActivityDestroy(Activity activity) {
    }
}
