/*
 * Opens the target named by a push notification payload that arrives in the launching intent, and
 * then closes itself. The payload is first read as a serialized MoNotify extra; if that is absent
 * or fails, it is parsed from a JSON string extra. Nothing is launched while
 * PhotonPushManager.APP_ID is empty or NotifyFilter rejects the payload. The payload's actionType
 * then selects one of three ways to start the target.
 */
package com.galravan.photon.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.thirdparty.IntentUtil;

import java.util.HashMap;

public class BlankActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        MoNotify notify = null;
        try {
            notify = (MoNotify) intent.getSerializableExtra("key_push_data");
        } catch (Throwable th) {
            MDLog.printErrStackTrace("MoPush-Channel", th);
        }
        // The JSON extra is only a fallback: it is read only when the serialized extra was missing
        // or could not be cast, and an empty string leaves notify null.
        if (notify == null) {
            try {
                String stringExtra = intent.getStringExtra("key_push_json_data");
                if (!TextUtils.isEmpty(stringExtra)) {
                    notify = MoNotify.fromJson(stringExtra);
                }
            } catch (Throwable th) {
                MDLog.printErrStackTrace("MoPush-Channel", th);
            }
        }
        if (TextUtils.isEmpty(PhotonPushManager.APP_ID)) {
            return;
        }
        try {
            if (NotifyFilter.isInvalid(notify)) {
                return;
            }
            Intent launchIntentForPackage;
            // actionType 1 opens the launcher activity of notify.toPkg, 2 starts an intent parsed
            // from notify.action, and 3 views notify.action as a URI; any other value starts
            // nothing.
            int i = notify.actionType;
            String str;
            if (i == 1) {
                launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(notify.toPkg);
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP and 268435456 is FLAG_ACTIVITY_NEW_TASK; the
                // same pair is set in all three branches.
                launchIntentForPackage.addFlags(67108864);
                launchIntentForPackage.addFlags(268435456);
                HashMap hashMap = notify.data;
                if (hashMap != null) {
                    str = (String) hashMap.get("");
                    launchIntentForPackage.putExtra("push_to", str);
                }
                startActivity(launchIntentForPackage);
            } else if (i == 2) {
                // If the parse returns null, this branch starts nothing and goes straight on to
                // finish().
                launchIntentForPackage = IntentUtil.safeParseUri(notify.action);
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.addFlags(67108864);
                    launchIntentForPackage.addFlags(268435456);
                    HashMap hashMap = notify.data;
                    if (hashMap != null) {
                        str = (String) hashMap.get("");
                        launchIntentForPackage.putExtra("push_to", str);
                    }
                    startActivity(launchIntentForPackage);
                }
            } else if (i == 3) {
                launchIntentForPackage = new Intent();
                launchIntentForPackage.addFlags(67108864);
                launchIntentForPackage.addFlags(268435456);
                launchIntentForPackage.setAction("android.intent.action.VIEW");
                launchIntentForPackage.setData(Uri.parse(notify.action));
                startActivity(launchIntentForPackage);
            }
        } catch (Throwable th) {
            MDLog.printErrStackTrace("MoPush-", th);
        }
        finish();
    }
}
