/*
 * Keeps finished activities reachable on purpose. startLeak hands the inherited uselessObjectList
 * to LeakedActivity's static field and launches that activity. Each LeakedActivity adds itself to
 * the list in onCreate and then finishes, so it stays referenced after its screen closes.
 */
package com.talvetra.vchat.magic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class ActivityLeakMaker extends LeakMaker<Activity> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void startLeak(Context context) {
        // When an installed patch supports this call, the patch runs instead and the body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 26138, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Must come before startActivity, since onCreate adds to this static list and would throw
        // NullPointerException if it were still null.
        LeakedActivity.setUselessObjectList(uselessObjectList);
        context.startActivity(new Intent(context, LeakedActivity.class));
    }

    public static class LeakedActivity extends AppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;
        static List<Activity> uselessObjectList;

        public static void setUselessObjectList(List<Activity> list) {
            uselessObjectList = list;
        }

        @Override
        public void onCreate(Bundle bundle) {
            if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 26139, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onCreate(bundle);
            uselessObjectList.add(this);
            finish();
        }
    }
}
