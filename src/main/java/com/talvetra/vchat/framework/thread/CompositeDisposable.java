/*
 * Disposable container that files disposables under caller-chosen keys, so one group can be
 * disposed by key while the rest stay live, and dispose() tears down every group at once. Its
 * state is a volatile disposed flag plus a map from each key to a concurrent set. Every mutation
 * rechecks the flag inside synchronized(this), and once the container is disposed the map stays
 * null. Key-less add(Disposable) files into one group named after the instance. remove disposes an
 * item, while delete only detaches it. Anything added after disposal is disposed immediately.
 */
package com.talvetra.vchat.framework.thread;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CompositeDisposable implements Disposable, DisposableContainer {
  public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read without the lock as a fast path, then rechecked under synchronized(this); it only ever
     * changes from false to true.
     */
    volatile boolean disposed;

    /**
     * Created lazily on the first add and set to null by dispose(); each value is a set backed by
     * a ConcurrentHashMap, so duplicates collapse into one entry and nulls cannot be stored.
     */
    ConcurrentHashMap<Object, Set<Disposable>> disposableMap;


    @Override
    public void dispose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25197, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.disposed) {
            return;
        }
        ConcurrentHashMap<Object, Set<Disposable>> set;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            // The map is detached under the lock but disposed outside it, so dispose callbacks run
            // without the lock held, and any concurrent add sees the disposed flag and disposes
            // its own item.
            this.disposed = true;
            set = this.disposableMap;
            this.disposableMap = null;
        }
        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }

    public boolean add(Object key, Disposable disposable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, disposable}, this, changeQuickRedirect, false, 25198, new Class[]{Object.class, Disposable.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // A null disposable throws NullPointerException before any state changes.
        ObjectHelper.requireNonNull(disposable, "disposable is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    ConcurrentHashMap<Object, Set<Disposable>> map = this.disposableMap;
                    if (map == null) {
                        map = new ConcurrentHashMap<Object, Set<Disposable>>();
                        this.disposableMap = map;
                    }
                    Set<Disposable> set = map.get(key);
                    if (set == null) {
                        set = Collections.newSetFromMap(new ConcurrentHashMap<Disposable, Boolean>());
                        map.put(key, set);
                    }
                    // The same disposable added twice under one key is kept once; added under two
                    // keys, it is filed in both groups.
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed: the item is disposed right away,
        // and false tells the caller it was not kept.
        disposable.dispose();
        return false;
    }


    public boolean remove(Object key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 25200, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (this.disposeKey(key)) {
            return true;
        }
        return false;
    }

    public boolean disposeKey(Object key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 25201, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            ConcurrentHashMap<Object, Set<Disposable>> set = this.disposableMap;
            Set<Disposable> disposables;
            // An unknown key, or no adds yet, returns false without touching anything.
            if (set == null || (disposables = set.get(key)) == null) {
                return false;
            }
            Iterator<Disposable> iterator = disposables.iterator();
            while (iterator.hasNext()) {
                Disposable disposable = iterator.next();
                if (disposable == null) {
                    continue;
                }
                // Each member is disposed and dropped while the lock is held, then the key itself
                // is removed, so a later add under that key starts a fresh group.
                disposable.dispose();
                iterator.remove();
            }
            set.remove(key);
            return true;
        }

    }

    @Override
    public boolean add(Disposable disposable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 25202, new Class[]{Disposable.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // buildName() returns the same string on every call for one instance, so all key-less adds
        // share one group; for example, a plain instance with hash 12345678 files them under
        // "CompositeDisposable12345678".
        return this.add(this.buildName(), disposable);
    }

    @Override
    public boolean remove(Disposable disposable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 25203, new Class[]{Disposable.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // delete() only detaches the item; this method also disposes it when delete() returned
        // true.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 25204, new Class[]{Disposable.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            Entry<Object, Set<Disposable>> entry;
            if (this.disposed) {
                return false;
            }
            ConcurrentHashMap<Object, Set<Disposable>> set = this.disposableMap;
            if (null == set) {
                return false;
            }
            // Only the first group found holding the item loses it; if the item was filed under
            // several keys, the other groups keep it.
            for (Entry<Object, Set<Disposable>> objectSetEntry : set.entrySet()) {
                entry = objectSetEntry;
                if (entry != null && null != entry.getValue() && entry.getValue().contains(disposable)) {
                    return entry.getValue().remove(disposable);
                }
            }
            return true;
        }
    }

  void disposeAll(ConcurrentHashMap<Object, Set<Disposable>> disposableMap) {
    if (PatchProxy.proxy(new Object[]{disposableMap}, this, changeQuickRedirect, false, 25207, new Class[]{ConcurrentHashMap.class}, Void.TYPE).isSupported) {
      return;
    }
    if (disposableMap == null) {
      return;
    }
    List<Throwable> list = null;
    for (Entry<Object, Set<Disposable>> entry : disposableMap.entrySet()) {
      if (null == entry) {
        continue;
      }
      Set<Disposable> set = entry.getValue();
      if (null == set) {
        continue;
      }
      for (Object obj : set) {
        if (!(obj instanceof Disposable)) {
          continue;
        }
        try {
          final Disposable disposable = (Disposable) obj;
          disposable.dispose();
        } catch (Throwable ex) {
          // Fatal errors are rethrown at once; all others are collected so that the remaining
          // disposables still get disposed.
          Exceptions.throwIfFatal(ex);
          if (list == null) {
            list = new ArrayList<Throwable>();
          }
          list.add(ex);
        }
      }
      // Each group is cleared even when some of its members threw.
      set.clear();
    }
    disposableMap.clear();
    // Runs only after every group has been emptied: a single failure is rethrown as is when
    // unchecked or wrapped when checked, and two or more are bundled into a CompositeException.
    if (null != list) {
      if (list.size() == 1) {
        throw ExceptionHelper.wrapOrThrow(list.get(0));
      }
      throw new CompositeException(list);
    }
  }

    private String buildName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25208, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return this.getClass().getSimpleName() + this.hashCode();
    }
}
