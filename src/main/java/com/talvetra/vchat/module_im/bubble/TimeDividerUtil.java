/*
 * Sets the isShowSendTime flag that marks where a time divider appears, using a threshold of
 * strictly more than 300000 ms between send times. markSendTime decides the flag for one message
 * from the last flagged list item, markSendTimeFrom recomputes flags backward from a position, and
 * notifyNextSendTime carries a shown flag to the following row. Every method edits flags in place,
 * and none adds or removes list items.
 */
package com.talvetra.vchat.module_im.bubble;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Decides which chat messages show their send time: a gap of more than five minutes starts a new time divider.
 */
public class TimeDividerUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void markSendTimeFrom(List<VchatUIMessage> mDatas, int startPosition) {
        if (PatchProxy.proxy(new Object[]{mDatas, Integer.valueOf(startPosition)}, (Object) null, changeQuickRedirect, true, 38132, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Position 0 has no earlier message, so nothing is recomputed.
        if (startPosition <= 0) return;
        VchatUIMessage currentItem = mDatas.get(startPosition);
        int scan = startPosition;
        // Moves forward to the last unflagged message before the next flagged one, or to the list
        // end, and uses its time as the reference; a flagged start item is itself the reference.
        while (scan < mDatas.size()) {
            VchatUIMessage mess = mDatas.get(scan);
            if (mess.isShowSendTime) {
                break;
            } else {
                scan++;
                currentItem = mess;
            }
        }
        long curr = currentItem.getMessage().getMessageSendTime();
        int startIndex = startPosition - 1;
        // Walking back, a gap above 300000 ms flags the later message of the pair and makes its
        // time the new reference; index 0 is never changed. Example, times 0, 2, 4, 9 min with
        // start 3 flagged: item 3 is cleared (gap exactly 5), item 2 is flagged (7), item 1 is
        // cleared (4 from new reference 4).
        while (startIndex >= 0) {
            VchatUIMessage pre = mDatas.get(startIndex);
            VchatUIMessage next = mDatas.get(startIndex + 1);
            long elapse = curr - pre.getMessage().getMessageSendTime();
            if (elapse > 300000L) {
                curr = next.getMessage().getMessageSendTime();
                next.isShowSendTime = true;
            } else {
                next.isShowSendTime = false;
            }
            startIndex--;
        }
    }

    public static void markSendTime(List<VchatUIMessage> mDatas, VchatUIMessage currentMes) {
        if (PatchProxy.proxy(new Object[]{mDatas, currentMes}, (Object) null, changeQuickRedirect, true, 38133, new Class[]{List.class, VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mDatas.isEmpty()) {
            currentMes.isShowSendTime = true;
            return;
        }
        VchatUIMessage targetItem = null;
        int itemCount = mDatas.size() - 1;
        while (true) {
            if (itemCount < 0) {
                break;
            }
            VchatUIMessage currentItem = mDatas.get(itemCount);
            if (currentItem.isShowSendTime) {
                targetItem = currentItem;
                break;
            }
            itemCount--;
        }
        if (targetItem != null) {
            // Strictly greater, so a gap of exactly 300000 ms leaves the flag false.
            currentMes.isShowSendTime = currentMes.getMessage().getMessageSendTime() - targetItem.getMessage().getMessageSendTime() > 300000;
        } else if (currentMes.getMessage() != null && currentMes.getMessage().getContentType() != 31) {
            currentMes.isShowSendTime = true;
        }
    }

    public static void notifyNextSendTime(RecyclerView.Adapter adapter, List<VchatUIMessage> mDatas, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, mDatas, Integer.valueOf(position)}, (Object) null, changeQuickRedirect, true, 38134, new Class[]{RecyclerView.Adapter.class, List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        boolean isShowSendTime = mDatas.get(position).isShowSendTime;
        // A flagged row makes the following row flagged and redraws only that row; the last row or
        // an unflagged row changes nothing.
        if (isShowSendTime && position < mDatas.size() - 1) {
            mDatas.get(position + 1).isShowSendTime = true;
            adapter.notifyItemChanged(position + 1);
        }
    }
}
