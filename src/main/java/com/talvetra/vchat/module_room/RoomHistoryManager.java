/*
 * Keeps a bounded history of room addresses for the signed-in account, stored as JSON in
 * PreferenceCache. Each public call first reloads the stack from preferences, so the in-memory
 * copy follows whichever user id is current at that moment. addHistory ignores duplicates, trims a
 * long history, then pushes and saves, while drainHistory returns the entries newest first.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Per-account list of room addresses, kept as a stack in preferences and keyed by the user
 * id.
 */
public class RoomHistoryManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Stack<String> history;

    private RoomHistoryManager() {
        loadHistory();
        if (history == null) {
            history = new Stack<>();
        }
    }

    /**
     * The holder class delays creating the instance, and its first preference read, until
     * getInstance is first called.
     */
    public static RoomHistoryManager getInstance() {
        return HistoryHolder.instance;
    }

    public static class HistoryHolder {
        public static final RoomHistoryManager instance = new RoomHistoryManager();
    }

    public void addHistory(String address) {
        if (PatchProxy.proxy(new Object[]{address}, this, changeQuickRedirect, false, 41975, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        loadHistory();
        if (containsHistory(address)) {
            return;
        }
        // The trim runs before the push, so 100 stored entries become 10 plus the new one, 11; an
        // add that pushes therefore leaves at most 100 entries.
        trimHistory();
        history.push(address);
        saveHistory();
    }

    private void trimHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41976, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (history == null) {
            return;
        }
        // At 100 or more entries the stack is cut to the 10 newest, kept in their original
        // order.
        if (history.size() >= 100) {//说明记录太多了，需要裁剪，永远保留10个就好了
            Stack<String> realStack = new Stack<>();
            // For 100 entries this copies indices 90 through 99.
            for (int i = history.size() - 10; i < history.size(); i++) {
                realStack.push(history.get(i));
            }
            history.clear();
            history = realStack;
            saveHistory();
        }
    }

    private boolean containsHistory(String address) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{address}, this, changeQuickRedirect, false, 41977, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Linear scan with equals on each stored entry, so addresses that differ only in case or
        // whitespace count as different.
        for (String s : history) {
            if (s.equals(address)) {
                return true;
            }
        }
        return false;
    }


    public List<String> drainHistory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41978, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Pops every entry, so the list runs newest first. Nothing is saved afterwards, so the
        // stored copy keeps all entries and the next load brings them back.
        loadHistory();
        List<String> list = new ArrayList<>();
        while (!history.empty()) {
            list.add(history.pop());
        }
        return list;
    }

    private void saveHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41979, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Serialises the whole stack under the current user id, replacing whatever was stored
        // there.
        PreferenceCache.getInstance().putJson(AccountHelper.getSelfUserId(), history);
    }

    private void loadHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41980, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing stored gives an empty stack, so an empty read never nulls history.
        Stack<String> localStack = PreferenceCache.getInstance().getJson(AccountHelper.getSelfUserId(), Stack.class);
        if (localStack != null) {
            this.history = localStack;
        } else {
            this.history = new Stack<>();
        }
    }

}
