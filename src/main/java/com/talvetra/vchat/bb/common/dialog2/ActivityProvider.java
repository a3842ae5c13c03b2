/*
 * Single-method interface through which implementers hand callers an Activity.
 */
package com.talvetra.vchat.bb.common.dialog2;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
