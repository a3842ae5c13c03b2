/*
 * Starts VoiceSparkActivity from whatever context the navigation call supplies. The map and
 * callback are only passed to PatchProxy and are otherwise unused.
 */
package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.match.activity.VoiceSparkActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public class GotoVoiceSparkActivity implements BaseGotoNavigationHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    if (PatchProxy.proxy(new Object[] { context, map, callback }, this, changeQuickRedirect, false, 58984, new Class[] { Context.class, HashMap.class, ResultCallback.class }, void.class).isSupported)
      return; 
    Intent intent = new Intent(context, VoiceSparkActivity.class);
    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
    // context such as an application context. An Activity context starts the screen in the
    // caller's task.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
