/*
 * Builds the list of room modules, with the message dispatcher first and then each room template
 * singleton in a fixed order. getModules fills the list lazily on first use, so callers never need
 * to call initModules themselves. Calling initModules again replaces the list with a fresh one
 * holding the same singletons.
 */
package com.talvetra.vchat.roomlink.room.template;

import com.talvetra.vchat.module_room.AccompanyRoomTemplate;
import com.talvetra.vchat.module_room.AllPkRoomInstance;
import com.talvetra.vchat.module_room.AllPkRoomTemplate;
import com.talvetra.vchat.module_room.AuctionRoomTemplate;
import com.talvetra.vchat.module_room.AuctionTemplate;
import com.talvetra.vchat.module_room.BackyardRoomTemplate;
import com.talvetra.vchat.module_room.BlindDateTemplate;
import com.talvetra.vchat.module_room.EightMicRoomTemplate;
import com.talvetra.vchat.module_room.GroupPkRoomTemplate;
import com.talvetra.vchat.module_room.InRoomPkRoomTemplate;
import com.talvetra.vchat.module_room.InRoomPkTemplate;
import com.talvetra.vchat.module_room.MarryRoomTemplate;
import com.talvetra.vchat.module_room.PickSongTemplate;
import com.talvetra.vchat.module_room.RoomMessageDispatcher;

import java.util.ArrayList;

public class RoomModuleRegistry {
    private ArrayList<RoomModule> modules;

    /**
     * 初始化各个模式
     */
    public void initModules() {
        // A new list is made on every call, so a repeated init does not add duplicate entries.
        modules = new ArrayList<>();
        // The dispatcher is always the first entry, so code that walks the list in order reaches
        // it before any template.
        modules.add(RoomMessageDispatcher.INSTANCE);

        modules.add(InRoomPkTemplate.instance);
        modules.add(InRoomPkRoomTemplate.INSTANCE);

        modules.add(EightMicRoomTemplate.INSTANCE);

        modules.add(AuctionTemplate.INSTANCE);
        modules.add(BlindDateTemplate.instance);
        modules.add(AuctionRoomTemplate.INSTANCE);

        modules.add(GroupPkRoomTemplate.INSTANCE);

        modules.add(PickSongTemplate.instance);

        modules.add(AllPkRoomTemplate.INSTANCE);

        modules.add(AccompanyRoomTemplate.INSTANCE);

        modules.add(BackyardRoomTemplate.INSTANCE);

        modules.add(MarryRoomTemplate.INSTANCE);

        modules.add(AllPkRoomInstance.INSTANCE);
    }

    public ArrayList<RoomModule> getModules() {
        if (modules == null) {
            initModules();
        }
        // Returns the registry's own list rather than a copy, so changes a caller makes to it are
        // seen by every later caller.
        return modules;
    }

}
