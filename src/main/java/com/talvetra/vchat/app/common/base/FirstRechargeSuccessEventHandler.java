package com.talvetra.vchat.app.common.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.event.FirstRechargeStateEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.framework.log.VLog;

import java.io.Serializable;

/**
 * Tells the user that the first-recharge gifts were sent: after a first recharge succeeds the cash
 * desk posts {@link FirstRechargeStateEvent}, and the screen in front opens the first-recharge
 * dialog in its "gifts sent" type. The dialog is named by class name, so the base screens do not
 * depend on its module.
 */
public final class FirstRechargeSuccessEventHandler implements LifecycleObserver {
    private static final String DIALOG = "com.talvetra.vchat.bb.common.dialog.FirstRechargeDialog";
    private static final String DIALOG_TYPE = DIALOG + "$RechargeDialogType";

    private final FragmentActivity activity;

    private final EventSubscriber<FirstRechargeStateEvent> subscriber = new EventSubscriber<FirstRechargeStateEvent>() {
        @Override
        public void onEventMainThread(FirstRechargeStateEvent event) {
            if (event == null || activity.isFinishing()
                    || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            try {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Serializable giftSent = (Serializable) Enum.valueOf((Class) Class.forName(DIALOG_TYPE), "GIFT_HAS_GET_TYPE");
                Bundle bundle = new Bundle();
                bundle.putSerializable("dialog_type", giftSent);
                Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                        .instantiate(activity.getClassLoader(), DIALOG);
                fragment.setArguments(bundle);
                ((DialogFragment) fragment).show(activity.getSupportFragmentManager(), "FirstRechargeDialog");
            } catch (Exception e) {
                VLog.info("FirstRechargeSuccessEventHandler", "first recharge gifts not shown: " + e);
            }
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
