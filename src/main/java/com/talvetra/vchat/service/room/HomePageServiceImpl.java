/*
 * Connects the room module to the home screen through HomeTabSwitcher. The three data methods each
 * post a RoomApiParams event on the event bus, tagged with one of the event names below and with
 * the room fragment's current room type. The query methods read state straight from the room and
 * message fragments. Every method first offers the call to PatchProxy and returns early if a patch
 * handles it. When the room fragment is absent or reports a null type, an empty string is used, so
 * the events never carry a null room id.
 */
package com.talvetra.vchat.service.room;

import android.content.Context;

import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.module_room.service.HomeRoomPageService;
import com.talvetra.vchat.room.api.event.RoomApiParams;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import kotlin.Metadata;

@Metadata
public final class HomePageServiceImpl implements HomeRoomPageService {

    /**
     * These names go in as the first RoomApiParams argument, and subscribers tell load, refresh
     * and close requests apart only by this string.
     */
    public final static String EVENT_HOME_ROOMS = "event_update_home_rooms";
    public final static String EVENT_HOME_ROOMS_CREATE = "event_update_home_rooms_create";
    public final static String EVENT_HOME_ROOMS_CLOSE = "event_update_home_rooms_close";

    public static ChangeQuickRedirect changeQuickRedirect;

    public HomePageServiceImpl() {
    }

    @Override
    public void loadHomeData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62317, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String currentRoomId;
        // The room fragment can be null, and both null cases fall back to "". For example, with no
        // fragment the event posted is RoomApiParams(EVENT_HOME_ROOMS, null, "", false).
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        if (roomFragment == null || (currentRoomId = roomFragment.getCurrentRoomType()) == null) {
            currentRoomId = "";
        }
        EventBusUtil.postEvent(new RoomApiParams(EVENT_HOME_ROOMS, null, currentRoomId, false));
    }

    @Override
    public void refreshHomeData() {
        String currentRoomId;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62318, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        if (roomFragment == null || (currentRoomId = roomFragment.getCurrentRoomType()) == null) {
            currentRoomId = "";
        }
        // Uses the same room-type lookup as loadHomeData, but the event is tagged
        // EVENT_HOME_ROOMS_CREATE.
        EventBusUtil.postEvent(new RoomApiParams(EVENT_HOME_ROOMS_CREATE, null, currentRoomId, false));
    }

    @Override
    public void clearHomeData() {
        String currentRoomId;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62319, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        if (roomFragment == null || (currentRoomId = roomFragment.getCurrentRoomType()) == null) {
            currentRoomId = "";
        }
        // Tagged EVENT_HOME_ROOMS_CLOSE; the remaining arguments match those of the load and
        // refresh events.
        EventBusUtil.postEvent(new RoomApiParams(EVENT_HOME_ROOMS_CLOSE, null, currentRoomId, false));
    }

    @Override
    public boolean isHomeDataLoading() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62320, new Class[0], Boolean.TYPE);
        // The result is simply whether HomeTabSwitcher currently holds a message container
        // fragment; no loading flag is read.
        return !patchProxyResult.isSupported ? HomeTabSwitcher.INSTANCE.getMsgContainerFragment() != null : (Boolean) patchProxyResult.result;
    }

    @Override
    public List<BaseProfileNoCompanionResponse.Profile> getProfiles(int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{i}, this, changeQuickRedirect, false, 62321, new Class[]{Integer.TYPE}, List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        HomeMsgContainerFragment msgFragment = HomeTabSwitcher.INSTANCE.getMsgContainerFragment();
        // Returns null when the message fragment is absent, so callers must handle a null list as
        // well as whatever getProfileList returns for index i.
        return msgFragment == null ? null : msgFragment.getProfileList(i);
    }

    @Override
    public String getCurrentRoomId() {
        String currentRoomId;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62322, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        // Gives the same value the event methods put into their events, or "" when no type is
        // available.
        return (roomFragment == null || (currentRoomId = roomFragment.getCurrentRoomType()) == null) ? "" : currentRoomId;
    }

    @Override
    public void init(Context context) {
    }

}
