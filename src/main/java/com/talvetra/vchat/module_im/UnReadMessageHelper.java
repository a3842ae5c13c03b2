package com.talvetra.vchat.module_im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

import java.util.List;

/**
 * The "n unread messages" tip of a group chat: it shows while the oldest unread message is above
 * the visible rows, and tapping it scrolls there.
 */
public final class UnReadMessageHelper {

    private UnReadMessageHelper() {
    }

    /** The adapter position of the message with database id dbId, or -1. */
    private static int positionOf(ChatAdapter adapter, long dbId) {
        // An id of 0 or less stands for no message and matches no row.
        if (adapter == null || dbId <= 0) {
            return -1;
        }
        List<VchatUIMessage> items = adapter.getItems();
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            VchatUIMessage item = items.get(i);
            // getDbId is a boxed Long; it is null-checked before == unboxes it to compare with
            // dbId.
            if (item != null && item.getMessage() != null && item.getMessage().getDbId() != null
                    && item.getMessage().getDbId() == dbId) {
                return i;
            }
        }
        return -1;
    }

    private static int firstVisible(RecyclerView list) {
        // Only a LinearLayoutManager reports the first visible row; any other layout manager gives
        // NO_POSITION.
        if (list != null && list.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Scrolls to the oldest unread message; when it is not loaded, to the oldest loaded row that
     * the unread count reaches.
     */
    public static void scrollToFirstUnRead(RecyclerView list, ChatAdapter adapter, long firstUnReadDbId, int unReadCount) {
        if (list == null || adapter == null) {
            return;
        }
        int position = positionOf(adapter, firstUnReadDbId);
        if (position < 0) {
            // For example, 50 loaded rows with 8 unread gives position 42, while 60 unread clamps
            // to 0, the oldest loaded row.
            position = Math.max(0, adapter.getItemCount() - unReadCount);
        }
        list.scrollToPosition(position);
    }

    /** Shows the tip when the unread messages reach above the visible rows. */
    public static void showUnReadCountTip(RecyclerView list, TextView tipView, int unReadCount, View.OnClickListener onClick) {
        if (list == null || tipView == null || unReadCount <= 0) {
            return;
        }
        // getChildCount counts the rows laid out on screen, so the tip shows only when the unread
        // messages outnumber them.
        int visibleRows = list.getChildCount();
        if (unReadCount > visibleRows) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(onClick);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /** Hides the tip once the oldest unread message has scrolled into view. */
    public static void updateUnReadCountTip(RecyclerView list, ChatAdapter adapter, TextView tipView, long firstUnReadDbId) {
        // This method only ever hides the tip; a hidden tip stays hidden.
        if (tipView == null || tipView.getVisibility() != View.VISIBLE) {
            return;
        }
        int position = positionOf(adapter, firstUnReadDbId);
        int first = firstVisible(list);
        // first <= position means the oldest unread row is at or below the top of the screen. When
        // that message is not loaded, the tip stays.
        if (position >= 0 && first != RecyclerView.NO_POSITION && first <= position) {
            tipView.setVisibility(View.GONE);
        }
    }
}
