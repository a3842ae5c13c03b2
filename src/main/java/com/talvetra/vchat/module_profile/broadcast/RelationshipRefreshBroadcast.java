/*
 * Forwards every received broadcast to the listener given at construction so its owner can reload
 * relationship data; the intent's action and extras are never read.
 */
package com.talvetra.vchat.module_profile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RelationshipRefreshBroadcast extends BroadcastReceiver {

    private RefreshListener listener;

    public interface RefreshListener {
        void onRelationshipRefresh();
    }

    public RelationshipRefreshBroadcast(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener each broadcast is a no-op.
        if (listener != null) {
            listener.onRelationshipRefresh();
        }
    }
}
