/*
 * Serializable holder for a list of bridge users; the list is stored as passed in and stays null
 * until setLists is called.
 */
package com.talvetra.vchat.web.jsbridge;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public final class ChatUserForFlutter implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public ChatUserForFlutter() {
    }

    private List<ChatUserForBridge> lists;

    public final List<ChatUserForBridge> getLists() {
        return lists;
    }

    public final void setLists(List<ChatUserForBridge> lists) {
        this.lists = lists;
    }
}
