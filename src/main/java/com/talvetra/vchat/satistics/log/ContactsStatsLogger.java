/*
 * Sends contact-list and message-filter analytics events through the shared EventTracker
 * singleton, with one fixed event name per method. Every method first offers the call to
 * PatchProxy together with the static changeQuickRedirect hook, and returns early when that call
 * reports isSupported. Otherwise a method with parameters builds a fresh HashMap of string values
 * and passes it to EventTracker.recordEvent, while a method without parameters calls
 * EventTracker.onEvent. Int arguments are turned into decimal text with String.valueOf and null
 * strings become empty strings, so no value put into a map here is ever null.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * 联系人相关日志统计
 */
@Metadata
public final class ContactsStatsLogger {

    /**
     * Sole instance; the constructor is private, so callers go through
     * ContactsStatsLogger.instance.
     */
    public static final ContactsStatsLogger instance = new ContactsStatsLogger();
    /**
     * Static hook handed to every PatchProxy.proxy call in this class; whether a method's own body
     * runs depends on the isSupported result of that call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ContactsStatsLogger() {
    }

    /**
     * Records impage_contactslist_followers_show with three keys; for example type 2, innerSource
     * null and clazz 1 yield {innersource="", class="1", type="2"}.
     */
    public final void reportContactsFollowersShow(int type, String innerSource, int clazz) {
        // The Object array and the Class array must list the parameters in the same order (int,
        // String, int) so a patch receives the same signature; the ints are boxed to fit into the
        // Object array.
        if (PatchProxy.proxy(new Object[]{new Integer(type), innerSource, new Integer(clazz)}, this, changeQuickRedirect, false, 61739, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        // Null is replaced before the put, so the innersource key is always present with a
        // non-null value.
        if (innerSource == null) {
            innerSource = "";
        }
        data.put("innersource", innerSource);
        data.put("class", String.valueOf(clazz));

        String typeStr = String.valueOf(type);
        data.put("type", typeStr);

        EventTracker.INSTANCE.recordEvent("impage_contactslist_followers_show", data);
    }

    /**
     * Builds the same three keys as reportContactsFollowersShow but records them under
     * impage_contactslist_follows_show.
     */
    public final void reportContactsFollowsShow(int type, String innerSource, int clazz) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), innerSource, new Integer(clazz)}, this, changeQuickRedirect, false, 61740, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        if (innerSource == null) {
            innerSource = "";
        }
        data.put("innersource", innerSource);
        data.put("class", String.valueOf(clazz));

        String typeStr = String.valueOf(type);
        data.put("type", typeStr);

        EventTracker.INSTANCE.recordEvent("impage_contactslist_follows_show", data);
    }

    /**
     * Takes no source string, so only class and type are sent, and no null handling is needed
     * because both arguments are ints.
     */
    public final void reportContactsFriendsShow(int type, int clazz) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), new Integer(clazz)}, this, changeQuickRedirect, false, 61741, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        data.put("class", String.valueOf(clazz));

        String typeStr = String.valueOf(type);
        data.put("type", typeStr);

        EventTracker.INSTANCE.recordEvent("impage_contactslist_friends_show", data);
    }

    /**
     * Uses the key page where the list reports use class; type 0 and page 3 give {page="3",
     * type="0"} under impage_users_filter_click.
     */
    public final void reportUsersFilterClick(int type, int page) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), new Integer(page)}, this, changeQuickRedirect, false, 61742, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        String pageStr = String.valueOf(page);
        data.put("page", pageStr);

        String typeStr = String.valueOf(type);
        data.put("type", typeStr);

        EventTracker.INSTANCE.recordEvent("impage_users_filter_click", data);
    }

    /**
     * Parameterless, so it calls onEvent directly and allocates no map.
     */
    public final void reportLatestFollowClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61743, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("impage_latestfollow_click");
    }

    /**
     * Same parameterless pattern, recorded as impage_contactslist_show.
     */
    public final void reportContactsListShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61744, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("impage_contactslist_show");
    }

    public final void reportAddFriendsSearchClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61745, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("impage_addfriends_search_click");
    }

    /**
     * Sends innersource and class only; unlike the followers and follows reports there is no type
     * key.
     */
    public final void reportContactsNamedFriendsShow(String innerSource, int clazz) {
        if (PatchProxy.proxy(new Object[]{innerSource, new Integer(clazz)}, this, changeQuickRedirect, false, 61746, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        if (innerSource == null) {
            innerSource = "";
        }
        data.put("innersource", innerSource);
        data.put("class", String.valueOf(clazz));

        EventTracker.INSTANCE.recordEvent("impage_contactslist_namedfriends_show", data);
    }

    /**
     * Single innersource key, empty when the caller passes null.
     */
    public final void reportContactsGroupChatShow(String innerSource) {
        if (PatchProxy.proxy(new Object[]{innerSource}, this, changeQuickRedirect, false, 61747, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        if (innerSource == null) {
            innerSource = "";
        }
        data.put("innersource", innerSource);

        EventTracker.INSTANCE.recordEvent("impage_contactslist_groupchat_show", data);
    }

    /**
     * Single type key holding the decimal text of the int, so -1 is sent as "-1".
     */
    public final void reportMsgFilterClick(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 61748, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();

        String typeStr = String.valueOf(type);
        data.put("type", typeStr);

        EventTracker.INSTANCE.recordEvent("impage_msg_filter_click", data);
    }

}
