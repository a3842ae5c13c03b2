/*
 * Timer task that calls tickCountdown on a RoomChestController held only through a weak reference,
 * so a scheduled timer does not keep the controller alive. run executes on the Timer's thread and
 * does nothing once the controller has been collected or when no target was set.
 */
package com.talvetra.vchat.module_room;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

import kotlin.Metadata;

@Metadata
public final class WeakTimerTask extends TimerTask {
	public static ChangeQuickRedirect changeQuickRedirect;
	private WeakReference<RoomChestController> target;

	public final void setTarget(RoomChestController controller) {
		if (PatchProxy.proxy(new Object[]{controller}, this, changeQuickRedirect, false, 42116, new Class[]{RoomChestController.class}, Void.TYPE).isSupported) {
			return;
		}
		// The old reference is cleared first; passing null leaves only that cleared reference, so
		// later runs do nothing.
		if (target != null) target.clear();
		if (controller != null) {
			target = new WeakReference<>(controller);
		}
	}

	public void run() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42117, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (target != null) {
			RoomChestController it = (RoomChestController) target.get();
			if (it != null) {
				it.tickCountdown();
			}
		}
	}
}
