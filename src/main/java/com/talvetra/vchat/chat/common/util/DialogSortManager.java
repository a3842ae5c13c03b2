/*
 * Queues dialog tasks by priority in one shared manager and runs them one at a time on the handler
 * from DeviceInfo. enqueue posts a task at once only when the queue is empty; later tasks wait in
 * sorted order. A task stays in the queue while it runs, so the cycle is: remove the running task
 * with remove or isCurrentTaskPresent, then call postNextTask to post the new head. The field
 * current records the task last posted, so removal takes the running task rather than whichever
 * task now sorts first.
 */
package com.talvetra.vchat.chat.common.util;

import androidx.recyclerview.widget.SortedList;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Comparator;

/**
 * 弹出框UI处理排队管理器
 * Google's SortedList.java
 */
public class DialogSortManager {

    /**
     * Volatile, so the double-checked lock in getInstance cannot publish a half-built manager.
     */
    private static volatile DialogSortManager instance = null;

    public static ChangeQuickRedirect changeQuickRedirect;

    private SortedList<DialogSortTaskRunnable> queue;

    /**
     * The task last posted; null before anything runs and after that task is removed.
     */
    private DialogSortTaskRunnable current;

    private DialogSortManager() {
        // The SortedList keeps items in DialogSortComparator order. Its change callbacks below are
        // empty because nothing observes this list.
        queue = new SortedList<>(DialogSortTaskRunnable.class, new SortedList.Callback() {


            private Comparator<DialogSortTaskRunnable> comparator = new DialogSortComparator();

            @Override
            public int compare(Object o1, Object o2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1,o2}, this, changeQuickRedirect,false,18895,new Class[]{Object.class,Object.class},Integer.TYPE);
                if(result.isSupported)return ((Integer)result.result).intValue(); return this.compareItems((DialogSortTaskRunnable) o1, (DialogSortTaskRunnable) o2);
            }

            @Override
            public boolean areContentsTheSame(Object o1, Object o2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1,o2}, this, changeQuickRedirect,false,18894,new Class[]{Object.class,Object.class},Boolean.TYPE);
                if(result.isSupported)return ((Boolean)result.result).booleanValue();
                return this.areItemsEqual((DialogSortTaskRunnable) o1, (DialogSortTaskRunnable) o2);
            }

            @Override
            public boolean areItemsTheSame(Object o1, Object o2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1,o2}, this, changeQuickRedirect,false,18893,new Class[]{Object.class,Object.class},Boolean.TYPE);
                if(result.isSupported)return ((Boolean)result.result).booleanValue();
                // Identity decides whether an added task is already present. SortedList then
                // replaces the entry instead of storing a duplicate, so enqueueing one instance
                // twice keeps one entry, as long as its priority has not changed.
                return this.areSameInstance((DialogSortTaskRunnable) o1, (DialogSortTaskRunnable) o2);
            }

            public int compareItems(DialogSortTaskRunnable o1, DialogSortTaskRunnable o2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1,o2}, this, changeQuickRedirect,false,18891,new Class[]{DialogSortTaskRunnable.class,DialogSortTaskRunnable.class},Integer.TYPE);
                if(result.isSupported)return ((Integer)result.result).intValue();
                return comparator.compare(o1, o2);
            }

            public boolean areItemsEqual(DialogSortTaskRunnable o1, DialogSortTaskRunnable o2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{o1,o2}, this, changeQuickRedirect,false,18892,new Class[]{DialogSortTaskRunnable.class,DialogSortTaskRunnable.class},Boolean.TYPE);
                if(result.isSupported)return ((Boolean)result.result).booleanValue();
                if (o1 == null && o2 == null)
                    return true;

                if (o1 == null)
                    return false;

                // When o2 is null and o1 is not, the answer depends on o1's equals.
                return o1.equals(o2);

            }

            public boolean areSameInstance(DialogSortTaskRunnable o1, DialogSortTaskRunnable o2) {
                if (o1 == null && o2 == null)
                    return true;

                if (o1 == null)
                    return false;

                return o1 == o2;
            }

            @Override
            public void onInserted(int position, int count) {
            }

            @Override
            public void onRemoved(int position, int count) {
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
            }

            @Override
            public void onChanged(int position, int count) {
            }
        });
    }

    public static DialogSortManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect,true,18886,new Class[0],DialogSortManager.class);
        if(result.isSupported)return ((DialogSortManager)result.result);
        // The unlocked check avoids synchronizing once the instance exists; the locked check stops
        // two threads from each creating one.
        if (instance == null) {
            synchronized (DialogSortManager.class) {
                if (instance == null)
                    instance = new DialogSortManager();
            }
        }
        return instance;
    }

    /**
     * 加入待处理队列
     * @param taskRunnable
     * @return true加入任务队列 ，false，失败
     */
    public boolean enqueue(DialogSortTaskRunnable taskRunnable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{taskRunnable}, this, changeQuickRedirect,false,18887,new Class[]{DialogSortTaskRunnable.class},Boolean.TYPE);
        if (result.isSupported)return ((Boolean)result.result).booleanValue();

        if (queue == null)
            return false;

        // Only a task that enters an empty queue runs at once. If a task is already queued, the
        // new one waits even when its priority is higher.
        if (queue.size() == 0) {
            current = taskRunnable;
            // Posting happens before the add, so current is set while the list is still empty at
            // this point.
            DeviceInfo.INSTANCE.getHandler().post(taskRunnable);
        }
        queue.add(taskRunnable);
        return true;

    }

    /**
     * 从队列中移除
     * @param taskRunnable
     * @return true移除成功，false移除失败
     */
    public boolean remove(DialogSortTaskRunnable taskRunnable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{taskRunnable}, this, changeQuickRedirect,false,18888,new Class[]{DialogSortTaskRunnable.class},Boolean.TYPE);
        if (result.isSupported)return ((Boolean)result.result).booleanValue();
        if (queue == null || queue.size() == 0) {
            return false;
        }
        // current is cleared only when the running task itself leaves; removing a waiting task
        // keeps it. On an empty queue the method has already returned false and current is left
        // untouched.
        if (taskRunnable == current)
            current = null;
        return queue.remove(taskRunnable);
    }

    // 移除队首任务
    public boolean isCurrentTaskPresent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,false,18889,new Class[0],Boolean.TYPE);
        if (result.isSupported)return ((Boolean)result.result).booleanValue();
        if (queue == null || queue.size() == 0)
            return false;

        // Prefers the running task; when none is recorded, it drops the highest-priority task at
        // index 0. The result is whether SortedList actually removed it.
        DialogSortTaskRunnable head = current != null ? current : queue.get(0);
        current = null;
        return queue.remove(head);
    }

    /**
     * 继续下一个任务队列
     * @return true 有可执行任务，false，此时无队列任务可执行
     */
    public boolean postNextTask() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,false,18890,new Class[0],Boolean.TYPE);
        if (result.isSupported)return ((Boolean)result.result).booleanValue();
        if (queue == null || queue.size() == 0) {
            return false;
        }

        // The head is posted but not removed, so two calls without a removal in between post the
        // same task twice.
        current = queue.get(0);
        DeviceInfo.INSTANCE.getHandler().post(current);
        return true;
    }
}
