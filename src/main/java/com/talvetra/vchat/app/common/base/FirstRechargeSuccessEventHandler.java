package com.talvetra.vchat.app.common.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.FirstRechargeStateEvent;
import com.talvetra.vchat.bb.common.dialog.FirstRechargeDialog;
import com.talvetra.vchat.framework.event.EventSubscriber;

/**
 * Tells the user that the first-recharge gifts were sent: after a first recharge succeeds the cash
 * desk posts {@link FirstRechargeStateEvent}, and the screen in front opens the first-recharge
 * dialog in its "gifts sent" type.
 */
public final class FirstRechargeSuccessEventHandler implements LifecycleObserver {
    /**
     * A FragmentActivity is required because the dialog is shown through its support fragment
     * manager.
     */
    private final FragmentActivity activity;

    private final EventSubscriber<FirstRechargeStateEvent> subscriber = new EventSubscriber<FirstRechargeStateEvent>() {
        @Override
        public void onEventMainThread(FirstRechargeStateEvent event) {
            // The dialog opens only while the activity is resumed, so only the screen in front
            // shows it. An event that reaches a screen in any other state is dropped, not kept for
            // later.
            if (event == null || activity.isFinishing()
                    || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            Bundle bundle = new Bundle();
            // The type goes in the fragment arguments, so it comes back with the dialog when the
            // fragment is recreated.
            bundle.putSerializable("dialog_type", FirstRechargeDialog.RechargeDialogType.GIFT_HAS_GET_TYPE);
            FirstRechargeDialog dialog = new FirstRechargeDialog();
            dialog.setArguments(bundle);
            // The tag names this dialog in the fragment manager.
            dialog.show(activity.getSupportFragmentManager(), "FirstRechargeDialog");
        }
    };

    public FirstRechargeSuccessEventHandler(FragmentActivity activity) {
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
