package com.galravan.photon.push.thirdparty;

import android.content.Intent;

import com.galravan.mdlog.MDLog;

/** Parses the intent URI a push notification carries; null when it is not a valid intent URI. */
public final class IntentUtil {
    public static Intent safeParseUri(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            // URI_INTENT_SCHEME expects the "intent:" form; a malformed URI is logged and gives
            // null instead of throwing.
            return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-Notify", e);
            return null;
        }
    }
}
