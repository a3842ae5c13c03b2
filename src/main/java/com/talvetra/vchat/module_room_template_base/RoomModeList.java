/*
 * Holds the fixed catalogue of room panel modes, built lazily on the first getModes call.
 * initModes fills a new list with thirteen RoomPanelController entries, each pairing a label, an
 * int and a layout-name string. getModes returns that same list instance rather than a copy, so
 * changes a caller makes are seen by later callers.
 */
package com.talvetra.vchat.module_room_template_base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class RoomModeList {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until initModes runs; getModes checks this so the list is built only once.
     */
    private ArrayList<RoomPanelController> modes;

    public ArrayList<RoomPanelController> getModes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58448,
                new Class[0], ArrayList.class);
        if (result.isSupported) {
            return (ArrayList<RoomPanelController>) result.result;
        }
        if (null == modes) {
            initModes();
        }
        return modes;
    }

    /**
     * Each call replaces modes with a fresh list, discarding any earlier list and any caller
     * changes to it. The int arguments run from 2 to 10 and then from 12 to 15, with no entry for
     * 11.
     */
    public void initModes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58447, new Class[0],
                void.class).isSupported) {
            return;
        }
        modes = new ArrayList<>();
        modes.add(new RoomPanelController("8麦模版", 2, "room_mode_for_eight_mic_layout"));
        modes.add(new RoomPanelController("抢拍1.0模版", 3, "room_mode_for_auction_layout"));
        modes.add((new RoomPanelController("心动信号模版", 4, "room_mode_for_blind_date_layout")));
        modes.add((new RoomPanelController("抢拍2.0模版", 5, "room_mode_for_auctionv2_layout")));
        modes.add(new RoomPanelController("浪漫小屋模版", 6, "room_mode_for_romantic_room_layout"));
        modes.add(new RoomPanelController("组队PK模版", 7, "room_mode_for_team_pk_layout"));
        modes.add(new RoomPanelController("点唱模版", 8, "room_mode_for_pick_song_layout"));
        modes.add(new RoomPanelController("全民PK模版", 9, "room_mode_for_all_pk_layout"));
        modes.add(new RoomPanelController("聊愈模版", 10, "room_mode_for_accompany_layout"));
        modes.add((new RoomPanelController("关系后院模版", 12, "room_mode_for_auctionv3_layout")));
        modes.add((new RoomPanelController("相亲2.0模版", 13, "room_mode_for_blind_datev2_layout")));
        modes.add(new RoomPanelController("聊愈全民PK模版", 14, "room_mode_for_accompany_all_pk_layout"));
        modes.add(new RoomPanelController("游戏空模版", 15, "room_mode_for_sud_game_empty_layout"));
    }
}
