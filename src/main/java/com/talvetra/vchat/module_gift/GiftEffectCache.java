/*
 * Reads gift effect JSON files and keeps each parsed JSONObject in a process-wide singleton, keyed
 * by a caller-chosen key. loadEffect answers straight from that map when the key is present.
 * Otherwise it reads the file on the RxJava io scheduler and delivers the text on the Android main
 * thread. JsonSuccessConsumer parses the text, stores it in the singleton's jsonCache and calls
 * onSuccess; ErrorConsumer calls onFailure. Both consumers hold the callback weakly and deliver at
 * most once. Each subscription is recorded in disposables so clear() can cancel reads still in
 * flight.
 */
package com.talvetra.vchat.module_gift;

import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.module_gift.bean.GiftEffect;
import com.talvetra.vchat.module_gift.shape.ResourceDownloadHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 读取礼物动效 JSON 并按 key 缓存在内存中
 */
public class GiftEffectCache extends ResourceDownloadHelper<GiftEffect> {
    /**
     * Hot-patch hook: each method first calls PatchProxy.proxy and, when the result isSupported,
     * returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static GiftEffectCache instance;

    public static GiftEffectCache getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31120, new Class[0], GiftEffectCache.class);
        if (proxyResult.isSupported) {
            return (GiftEffectCache) proxyResult.result;
        }
        // The second null check inside the class lock stops two threads that both passed the first
        // check from each creating an instance.
        if (instance == null) {
            synchronized (GiftEffectCache.class) {
                if (instance == null) {
                    instance = new GiftEffectCache();
                }
            }
        }
        return instance;
    }

    @Override
    public File getCacheDir() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31121, new Class[0], File.class);
        // Overrides the base helper's cache directory with the gift video directory from
        // StoragePaths.
        return proxyResult.isSupported ? (File) proxyResult.result : new File(StoragePaths.getGiftVideoDir());
    }

    /**
     * Error side of a file-read subscription. It holds the callback through a WeakReference, so a
     * pending read does not keep the caller reachable.
     */
    public static class ErrorConsumer implements Consumer {
        public static ChangeQuickRedirect changeQuickRedirect;
        private WeakReference<EffectCallback> callbackRef = null;

        public ErrorConsumer(EffectCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        public void onLoadError(Throwable throwable) throws Exception {
            if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 31132, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            if (callbackRef != null) {
                EffectCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onFailure();
                }
                // Clearing the reference after the first delivery makes any later call a no-op.
                callbackRef.clear();
            }
        }

        @Override
        public void accept(Object obj) throws Exception {
            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 31133, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // RxJava hands over the error as a Throwable. This includes a failed file read and an
            // exception thrown by JsonSuccessConsumer, which RxJava routes to the error consumer.
            onLoadError((Throwable) obj);
        }
    }

    public static class JsonSuccessConsumer implements Consumer {
        public static ChangeQuickRedirect changeQuickRedirect;
        private WeakReference<EffectCallback> callbackRef = null;
        private String key;

        public JsonSuccessConsumer(EffectCallback callback, String cacheKey) {
            callbackRef = new WeakReference<>(callback);
            key = cacheKey;
        }

        /**
         * If the text is not valid JSON, the JSONObject constructor throws before anything is
         * cached, so the caller ends up in onFailure instead of onSuccess.
         */
        public void parseAndCache(String str) throws Exception {
            if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 31130, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            JSONObject json = new JSONObject(str);
            // The map is created lazily on the first successful parse. Because of observeOn,
            // writes to it happen on the main thread.
            if (getInstance().jsonCache == null) {
                getInstance().jsonCache = new HashMap<>();
            }
            // put replaces any earlier entry under the same key. For example, two loads of key "a"
            // both issued before either finished read the file twice, and the later result wins.
            getInstance().jsonCache.put(key, json);
            if (callbackRef != null) {
                EffectCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onSuccess(json);
                }
                callbackRef.clear();
            }
        }

        @Override
        public void accept(Object obj) throws Exception {
            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 31131, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            parseAndCache((String) obj);
        }
    }

    /**
     * Parsed effects by key. clear() disposes pending reads and calls super.clear() but leaves
     * these entries in place.
     */
    private Map<String, JSONObject> jsonCache;
    /**
     * Subscriptions of reads started by loadEffect. Finished ones stay in the list until clear().
     */
    private ArrayList<Disposable> disposables;

    @Override
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31124, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.clear();
        if (disposables != null) {
            // Disposing cancels reads still in flight; their callbacks then get neither onSuccess
            // nor onFailure.
            for (Disposable disposable : new ArrayList<>(disposables)) {
                disposable.dispose();
            }
            disposables.clear();
            // Reset to null so the next loadEffect creates a fresh list.
            disposables = null;
        }
    }

    /**
     * On a cache hit onSuccess runs synchronously on the calling thread; on a miss the result
     * arrives later on the main thread.
     */
    public void loadEffect(String cacheKey, File file, EffectCallback effectCallback) throws Exception {
        if (PatchProxy.proxy(new Object[]{cacheKey, file, effectCallback}, this, changeQuickRedirect, false, 31125, new Class[]{String.class, File.class, EffectCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the key is checked. After "a" has been cached from file X, a call with key "a" and
        // file Y returns X's JSON without reading Y.
        if (jsonCache == null || !jsonCache.containsKey(cacheKey)) {
            // 在后台线程读取文件，主线程回调
            Disposable disposable = io.reactivex.Flowable.fromCallable(() -> readFileText(file)).onBackpressureLatest().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new JsonSuccessConsumer(effectCallback, cacheKey), new ErrorConsumer(effectCallback));
            if (disposables == null) {
                disposables = new ArrayList<>();
            }
            // Tracked so clear() can cancel this read.
            disposables.add(disposable);
            return;
        }
        effectCallback.onSuccess(jsonCache.get(cacheKey));
    }

    /**
     * Delegates to FileUtils.readTextFile on the io thread; whatever it throws reaches
     * ErrorConsumer.
     */
    private static String readFileText(File file) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 31129, new Class[]{File.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return com.talvetra.vchat.framework.util.FileUtils.readTextFile(file.getAbsolutePath());
    }

    /**
     * onSuccess receives the same cached JSONObject instance that every caller of that key gets,
     * so changing it changes what later callers see.
     */
    public interface EffectCallback {
        void onFailure();

        void onSuccess(JSONObject jSONObject);
    }
}
