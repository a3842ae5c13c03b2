/*
 * Holds the room's focus-topic info and a separate count as a lazily created singleton.
 * setFocusTopicInfo copies a non-negative count out of the info, and setFocusTopicCount writes the
 * count back into it, so both stay in step while callers go through these setters. clearFocusTypes
 * works on RoomStateManager's current room response rather than on this object, emptying and
 * dropping its focus type list and stopping quietly at the first null link. reset returns the
 * info, the count and the loaded flag to their defaults.
 */
package com.talvetra.vchat.roomlink.room;

import com.talvetra.vchat.roomlink.room.entity.RoomFocusTopicInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomFocusTopicManager {
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile RoomFocusTopicManager instance;
	public static ChangeQuickRedirect changeQuickRedirect;
	private RoomFocusTopicInfo focusTopicInfo;
	private int focusTopicCount;
	public boolean focusTopicLoaded;

	private RoomFocusTopicManager() {
	}

	public static RoomFocusTopicManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59866, new Class[0], RoomFocusTopicManager.class);
		if (result.isSupported) {
			return (RoomFocusTopicManager) result.result;
		}
		// The unlocked check skips synchronization once the instance exists, and the check inside
		// the lock stops two threads from each creating one.
		if (instance == null) {
			synchronized (RoomFocusTopicManager.class) {
				if (instance == null) {
					instance = new RoomFocusTopicManager();
				}
			}
		}
		return instance;
	}

	public void setFocusTopicInfo(RoomFocusTopicInfo focusTopicInfo) {
		this.focusTopicInfo = focusTopicInfo;
		// A negative count, e.g. -1, still stores the info but keeps the previous focusTopicCount.
		if (focusTopicInfo != null && focusTopicInfo.count >= 0) {
			focusTopicCount = this.focusTopicInfo.count;
		}
	}

	public RoomFocusTopicInfo getFocusTopicInfo() {
		return focusTopicInfo;
	}

	void setFocusTopicCount(int focusTopicCount) {
		this.focusTopicCount = focusTopicCount;
		if (focusTopicInfo != null) {
			focusTopicInfo.count = focusTopicCount;
		}
	}

	public int getFocusTopicCount() {
		return focusTopicCount;
	}

	public void clearFocusTypes() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59867, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if(RoomStateManager.getInstance().roomResponse == null){
			return;
		}
		if(RoomStateManager.getInstance().roomResponse.focus == null){
			return;
		}
		if(RoomStateManager.getInstance().roomResponse.focus.type_list == null){
			return;
		}
		// Clearing before nulling also empties the list for any other code still holding the same
		// list object.
		RoomStateManager.getInstance().roomResponse.focus.type_list.clear();
		RoomStateManager.getInstance().roomResponse.focus.type_list = null;
	}

	public void reset() {
		this.focusTopicInfo = null;
		this.focusTopicCount = 0;
		this.focusTopicLoaded = false;
	}

}
