package com.galravan.apm.framework.page;

import android.os.Bundle;

/**
 * Stand-in for the vendor's APM page framework (not served by any registry): a listener for
 * fragment lifecycle steps; host is the fragment's activity. Every method does nothing by default.
 */
public class FragmentLifecycleCallbacks {
    public void onFragmentCreated(Object host, Object fragment, Bundle savedInstanceState) {
    }

    public void onFragmentResumed(Object host, Object fragment) {
    }

    public void onFragmentPaused(Object host, Object fragment) {
    }

    public void onFragmentDestroyed(Object host, Object fragment) {
    }
}
