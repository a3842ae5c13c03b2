/*
 * Callback that delivers a single boolean result flagged as isPhoneCheck.
 */
package com.meldatra.login.verifysms;

public interface LogoffCheckListener {

    public void onCheckResult(boolean isPhoneCheck);
}
