/*
 * Empty marker type for the model side of the SMS code flow.
 */
package com.meldatra.login.verifysms;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

public interface SmsCodeModel extends MvpMarker {
}
