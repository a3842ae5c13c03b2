/*
 * Handler wrapper that lets a posted Runnable be cancelled through the Runnable itself, even
 * though the Handler only ever sees a wrapper. Each post wraps the runnable in a QueueNode, links
 * that node into a doubly linked list headed by the sentinel queue, and posts the node's Task.
 * Running a Task unlinks its node first. remove() finds a node by identity, unlinks it and cancels
 * its Task on the Handler. All nodes share one ReentrantLock that guards the links.
 */
package com.talvetra.vchat.framework.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainThreadPoster {
  public static ChangeQuickRedirect changeQuickRedirect;

  private Lock lock = new ReentrantLock();

  /**
   * Sentinel head with a null runnable; it is never unlinked, and new nodes go right after it, so
   * the list runs newest first.
   */
  final QueueNode queue = new QueueNode(lock, null);

  private final CallbackHandler handler;
  private final Handler.Callback callback = null;

  /**
   * Handler() binds to the Looper of the constructing thread, so this constructor needs a thread
   * with a Looper; the other constructor takes one explicitly.
   */
  public MainThreadPoster() {
    handler = new CallbackHandler();
  }

  public MainThreadPoster(Looper looper) {
    handler = new CallbackHandler(looper);
  }

  public final boolean post(Runnable runnable) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 25249, new Class[]{Runnable.class}, Boolean.TYPE);
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }
    return handler.post(wrap(runnable));
  }


  public final boolean postDelayed(Runnable runnable, long delayMillis) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, this, changeQuickRedirect, false, 25252, new Class[]{Runnable.class, Long.TYPE}, Boolean.TYPE);
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }
    return handler.postDelayed(wrap(runnable), delayMillis);
  }


  public final void remove(Runnable runnable) {
    if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 25254, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
      return;
    }
    // Example: posting r twice links two nodes; remove(r) finds the newer one, unlinks it and
    // cancels only its Task, so the older post still runs.
    Task node = queue.removeRunnable(runnable);
    if (node != null) {
      // The Handler holds the Task, not the caller's runnable, so cancelling must use the node's
      // Task; a runnable already run or never posted yields null, and nothing is cancelled.
      handler.removeCallbacks(node);
    }
  }

  private Task wrap(Runnable runnable) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 25269, new Class[]{Runnable.class}, Task.class);
    if (proxyResult.isSupported) {
      return (Task) proxyResult.result;
    }
    if (runnable == null) {
      // Rejected before any node is linked, so a null never enters the list.
      throw new NullPointerException("Runnable can't be null");
    }
    QueueNode node = new QueueNode(lock, runnable);
    queue.insertAfter(node);

    return node.handle;
  }

  public static class CallbackHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final WeakReference<Callback> callbackRef = null;

    CallbackHandler() {
      super();
    }

    CallbackHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message message) {
      if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 25273, new Class[]{Message.class}, Void.TYPE).isSupported) {
        return;
      }
      // Messages are forwarded only when callbackRef holds a live Callback and are otherwise
      // dropped; posted Runnables are dispatched by Handler itself and never arrive here.
      WeakReference<Callback> ref = callbackRef;
      if (ref == null) {
        return;
      }
      Callback callback = ref.get();
      if (callback == null) {
        return;
      }
      callback.handleMessage(message);
    }
  }

  public static class Task implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Weak references suffice while the node is linked: the chain from the sentinel keeps the node
     * reachable, and the node holds the runnable strongly.
     */
    private final WeakReference<Runnable> runnableRef;
    private final WeakReference<QueueNode> nodeRef;

    Task(WeakReference<Runnable> runnableRef, WeakReference<QueueNode> nodeRef) {
      this.runnableRef = runnableRef;
      this.nodeRef = nodeRef;
    }

    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25274, new Class[0], Void.TYPE).isSupported) {
        return;
      }
      Runnable runnable = runnableRef.get();
      QueueNode node = nodeRef.get();
      // Unlinking before running means a runnable that calls remove() on itself finds nothing, and
      // the list no longer holds it.
      if (node != null) {
        node.unlink();
      }
      if (runnable != null) {
        runnable.run();
      }
    }
  }

  public static class QueueNode {
    public static ChangeQuickRedirect changeQuickRedirect;

    final Runnable runnable;
    final Task handle;

    Lock lock;
    QueueNode next, prev;

    public QueueNode(Lock lock, Runnable runnable) {
      this.runnable = runnable;
      this.lock = lock;
      handle = new Task(new WeakReference<>(runnable), new WeakReference<>(this));
    }

    public Task unlink() {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25270, new Class[0], Task.class);
      if (proxyResult.isSupported) {
        return (Task) proxyResult.result;
      }
      // A second call changes nothing, since prev and next are already null, and it returns the
      // same handle.
      lock.lock();
      try {
        if (prev != null) {
          prev.next = next;
        }
        if (next != null) {
          next.prev = prev;
        }
        prev = next = null;
        return handle;
      } finally {
        lock.unlock();
      }
    }

    public void insertAfter(QueueNode node) {
      if (PatchProxy.proxy(new Object[]{node}, this, changeQuickRedirect, false, 25271, new Class[]{QueueNode.class}, Void.TYPE).isSupported) {
        return;
      }
      lock.lock();
      try {
        // Splices node between this and its old successor, so head->A becomes head->node->A.
        if (next != null) {
          next.prev = node;
        }
        node.next = next;
        next = node;
        node.prev = this;
      } finally {

        lock.unlock();
      }
    }

    public Task removeRunnable(Runnable runnable) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 25272, new Class[]{Runnable.class}, Task.class);
      if (proxyResult.isSupported) {
        return (Task) proxyResult.result;
      }
      lock.lock();
      try {
        QueueNode node = next;
        while (node != null) {
          // Matches by identity, not equals().
          if (node.runnable == runnable) {
            // unlink() takes the same lock again, which works because the lock is reentrant.
            return node.unlink();
          }
          node = node.next;
        }
        return null;
      } finally {
        lock.unlock();
      }
    }
  }
}
