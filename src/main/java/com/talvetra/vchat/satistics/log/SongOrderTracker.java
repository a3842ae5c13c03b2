/*
 * Records analytics events for song ordering, sing-along invitations, personal-card song entries
 * and the mic application list. Each method first checks PatchProxy with its own id and returns
 * early when the proxy reports isSupported. Methods without arguments call
 * EventTracker.INSTANCE.onEvent with only a fixed event name. Methods with arguments fill a string
 * map and call recordEvent. In most methods null arguments become empty strings.
 * reportOrderSongsSuccess instead drops keys whose values are null.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class SongOrderTracker {
    /**
     * Static patch hook shared by all methods here and read inside each PatchProxy.proxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sole instance, reached through this field because the constructor is private.
     */
    public static final com.talvetra.vchat.satistics.log.SongOrderTracker INSTANCE = new SongOrderTracker();
    
    private SongOrderTracker() {
        super();
    }
    
    /**
     * 点欢唱
     */
    public final void reportOrderSongClick() {
        // Proxy ids in this class run from 61612 to 61632, one per method in declaration order.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61612, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("song_ordersong_click");
    }
    
    /**
     * 成员列表
     */
    public final void reportOrderSongsUsersListShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61613, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("song_ordersongs_userslist_show");
    }
    
    /**
     * 为他点歌
     */
    public final void reportOrderForHimClick(java.lang.String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61614, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // target_uid is present even when targetUid is null, holding "" in that case.
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        EventTracker.INSTANCE.recordEvent("song_order_for_him_click", map);
    }
    
    /**
     * 点歌欢唱弹窗
     */
    public final void reportOrderSongsShow(java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61615, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        EventTracker.INSTANCE.recordEvent("song_ordersongs_show", map);
    }
    
    /**
     * 点歌弹窗点击
     */
    public final void reportOrderSongsOrderClick(java.lang.String status, java.lang.String click) {
        if (PatchProxy.proxy(new Object[]{status, click}, this, changeQuickRedirect, false, 61616,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The status argument is recorded under the "type" key, not under "status".
        map.put("type", status == null ? "" : status);
        map.put("click", click == null ? "" : click);
        EventTracker.INSTANCE.recordEvent("song_ordersongs_order_click", map);
    }
    
    /**
     * 点歌成功
     */
    public final void reportOrderSongsOrderedClick(java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61617, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        EventTracker.INSTANCE.recordEvent("song_ordersongs_ordered_click", map);
    }
    
    /**
     * 点歌成功弹窗
     */
    public final void reportOrderedShow(java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61618, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        EventTracker.INSTANCE.recordEvent("song_ordered_show", map);
    }
    
    /**
     * 已点歌曲-决胜勇者选择
     */
    public final void reportOrderedRightSelectSongClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61619, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("song_ordered_rightselectsong_click");
    }
    
    /**
     * 已点歌曲-我要选歌
     */
    public final void reportOrderedSelectSongClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61620, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("song_ordered_selectsong_click");
    }
    
    /**
     * 他人个人名片-帮他点歌
     */
    public final void reportPersonalCardHelpOrderShow(java.lang.String targetUid) {
        // The show and click methods for this entry record the same target_uid map and differ only
        // in event name and proxy id.
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61621, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        EventTracker.INSTANCE.recordEvent("song_personalcard_helporder_show", map);
    }
    
    /**
     * 他人个人名片-帮他点歌
     */
    public final void reportPersonalCardHelpOrderClick(java.lang.String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61622, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        EventTracker.INSTANCE.recordEvent("song_personalcard_helporder_click", map);
    }
    
    /**
     * 他人个人名片-上麦点歌入口
     */
    public final void reportPersonalCardOrderShow(java.lang.String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61623, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        EventTracker.INSTANCE.recordEvent("song_personalcard_order_show", map);
    }
    
    /**
     * 他人个人名片-上麦点歌入口
     */
    public final void reportPersonalCardOrderClick(java.lang.String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61624, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        EventTracker.INSTANCE.recordEvent("song_personalcard_order_click", map);
    }
    
    /**
     * 点击 我要选歌
     */
    public final void reportSelectSongClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61625, new Class[0], void.class).isSupported) {
            return;
        }
        new HashMap<>();
        // Only the event name reaches EventTracker. Nothing from the HashMap built above is sent.
        EventTracker.INSTANCE.onEvent("song_selectsong_click");
    }
    
    /**
     * 点击请求连麦
     */
    public final void reportConnectMicClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61626, new Class[0], void.class).isSupported) {
            return;
        }
        new HashMap<>();
        EventTracker.INSTANCE.onEvent("song_connectmic_click");
    }
    
    /**
     * 上麦列表
     */
    public final void reportOnlineListShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61627, new Class[0], void.class).isSupported) {
            return;
        }
        new HashMap<>();
        EventTracker.INSTANCE.onEvent("song_online_list_show");
    }
    
    /**
     * 欢唱成员列表-邀请
     */
    public final void reportSingInviteClick(java.lang.String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61628, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        // Records which member was invited, keyed by target_uid.
        EventTracker.INSTANCE.recordEvent("song_sing_invite_click", map);
    }
    
    /**
     * 欢唱成员列表-告知嘉宾
     */
    public final void reportSingGuestClick(java.lang.String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61629, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid == null ? "" : targetUid);
        EventTracker.INSTANCE.recordEvent("song_sing_guest_click", map);
    }
    
    /**
     * 申请列表
     */
    public final void reportApplicationListShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61630, new Class[0], void.class).isSupported) {
            return;
        }
        new HashMap<>();
        EventTracker.INSTANCE.onEvent("song_applicationlist_show");
    }
    
    /**
     * 申请列表-清空
     */
    public final void reportApplicationListCancelClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61631, new Class[0], void.class).isSupported) {
            return;
        }
        new HashMap<>();
        EventTracker.INSTANCE.onEvent("song_applicationlist_cancel_click");
    }
    
    /**
     * 点歌成功调用
     * sign、singerId、singerGuild 为 null 时不上报对应字段
     */
    public final void reportOrderSongsSuccess(java.lang.String type, java.lang.String sign,
            java.lang.String singerId, java.lang.String singerGuild) {
        if (PatchProxy.proxy(new Object[]{type, sign, singerId, singerGuild}, this, changeQuickRedirect, false, 61632,
                new Class[]{String.class, String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // type is the only key here that is present even when its argument is null.
        map.put("type", type == null ? "" : type);
        // Example: sign null leaves "ownerid" out, while sign "" still adds "ownerid" with an
        // empty value. The check is for null only, not for emptiness.
        if (sign != null) {
            map.put("ownerid", sign);
        }
        if (singerId != null) {
            // singer_id and singer_guild follow the same null-only rule, so any subset of the
            // three optional keys can appear.
            map.put("singer_id", singerId);
        }
        if (singerGuild != null) {
            map.put("singer_guild", singerGuild);
        }
        // The map can hold between one and four entries depending on which arguments were null.
        EventTracker.INSTANCE.recordEvent("song_ordersongs_success", map);
    }
}
