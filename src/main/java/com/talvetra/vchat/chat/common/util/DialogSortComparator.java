/*
 * Orders dialog tasks so that higher priority comes first and null tasks go last. The untyped
 * compare casts both arguments to DialogSortTaskRunnable and delegates to compareTasks.
 */
package com.talvetra.vchat.chat.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Comparator;

public class DialogSortComparator implements Comparator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int compare(Object lhs, Object rhs) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{lhs,rhs}, this, changeQuickRedirect,false,18885,new Class[]{Object.class,Object.class},Integer.TYPE);
        if (result.isSupported)return ((Integer)result.result).intValue();
        return this.compareTasks((DialogSortTaskRunnable) lhs, (DialogSortTaskRunnable) rhs);
    }

    public int compareTasks(DialogSortTaskRunnable left, DialogSortTaskRunnable right) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{left,right}, this, changeQuickRedirect,false,18884,new Class[]{DialogSortTaskRunnable.class,DialogSortTaskRunnable.class},Integer.TYPE);
        if (result.isSupported)return ((Integer)result.result).intValue();
        // Two nulls tie; a single null sorts after any task.
        if (left == null && right == null)
            return 0;

        if (left == null)
            return 1;

        if (right == null)
            return -1;

        try {
            if (left.getPriority() == right.getPriority())
                return 0;

            // The order is reversed: priority 2 against 5 returns 1, so the task with 5 comes
            // first.
            if (left.getPriority() < right.getPriority())
                return 1;

            if (left.getPriority() > right.getPriority())
                return -1;
        } catch (Exception e) {
        }

        // Also reached when getPriority throws, which treats the pair as equal.
        return 0;
    }
}
