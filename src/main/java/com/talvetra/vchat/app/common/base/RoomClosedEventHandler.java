package com.talvetra.vchat.app.common.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.RoomOverEvent;
import com.talvetra.vchat.bb.common.dialog.RoomClosedDialog;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_room.activity.RoomCloseActivity;

/**
 * Shows the summary of a room that has ended on the screen in front. While its activity is
 * created it listens for {@link RoomOverEvent}; the resumed screen opens the room-closed summary,
 * as a screen (RoomCloseActivity) when BaseActivity.isShowRoomCloseActivity is set, else as a
 * dialog.
 */
public final class RoomClosedEventHandler implements LifecycleObserver {
    /**
     * The same key carries the room-over data in both the activity extras and the dialog
     * arguments.
     */
    private static final String KEY_ROOM_OVER = "bundle_key_4_room_over_response";

    private final FragmentActivity activity;

    private final EventSubscriber<RoomOverEvent> subscriber = new EventSubscriber<RoomOverEvent>() {
        @Override
        public void onEventMainThread(RoomOverEvent event) {
            // An event without room-over data is dropped. Only the resumed screen shows the
            // summary; other screens ignore the event.
            if (event == null || event.getRoomOver() == null || activity.isFinishing()
                    || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_ROOM_OVER, event.getRoomOver());
            // The static flag is read when each event arrives, so a change applies from the next
            // event on.
            if (BaseActivity.isShowRoomCloseActivity) {
                Intent intent = new Intent(activity, RoomCloseActivity.class);
                intent.putExtras(bundle);
                // If the start fails, it is only logged. The summary is then not shown at all, and
                // there is no fallback to the dialog.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    VLog.info("RoomClosedEventHandler", "room closed page not shown: " + e);
                }
            } else {
                RoomClosedDialog dialog = new RoomClosedDialog();
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "RoomClosedDialog");
            }
        }
    };

    public RoomClosedEventHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        subscriber.register();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        subscriber.unregister();
    }
}
