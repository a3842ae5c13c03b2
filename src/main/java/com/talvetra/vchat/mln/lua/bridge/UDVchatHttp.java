/*
 * Lua-facing HTTP client. get and download wrap each request in a CachedRequestTask subclass and
 * queue it on TaskManager under this object's hashCode, so release can cancel them together. A
 * task's run goes prepare, then a cache-policy branch that calls execute, then dispatches the
 * result to the Lua callback on the UI thread. post takes a separate path through a Retrofit
 * service and parses ec/em from the reply itself. baseUrl, set by setBaseUrl, is applied by
 * resolveUrl to get, download and upload, but not to post.
 */
package com.talvetra.vchat.mln.lua.bridge;

import android.text.TextUtils;

import com.talvetra.mls.TaskManager;
import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.mls.fun.ud.UDMap;
import com.talvetra.mls.fun.ud.net.HttpResult;
import com.talvetra.mls.util.FileHelper;
import com.talvetra.mls.utils.LVCallback;
import com.talvetra.mls.utils.MLNUtils;
import com.talvetra.vchat.api.PostRequestService;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.NetworkUtil2;
import com.talvetra.vchat.framework.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 映射native的VChatHttp请求类
 */
@LuaClass(
        name = "VchatHttp",
        gcByLua = false)
public class UDVchatHttp {
    /**
     * Lua runtime used to wrap result maps as UDMap for callbacks; release sets it to null, and
     * post's callbacks check it before use.
     */
    protected Globals luaGlobals;
    private String baseUrl;

    /**
     * initParams is ignored; only the Globals is kept.
     */
    public UDVchatHttp(Globals globals, LuaValue[] initParams) {
        this.luaGlobals = globals;
    }

    @SuppressWarnings("unused")
    public void release() {
        // Every task from get, download and upload is queued under hashCode(), so this cancels all
        // of them that are still pending.
        TaskManager.getInstance().cancel(hashCode());
        this.luaGlobals = null;
    }

    /**
     * Template for a background request. Subclasses supply execute and may override the cache
     * hooks. The base hooks never hit a cache and never store one, so policy 3 always fails with
     * "no cache" unless loadFromCache is overridden.
     */
    public abstract static class CachedRequestTask implements Runnable {
        protected final String url;
        protected final Map params;
        protected final LVCallback callback;
        protected final Globals globals;

        public CachedRequestTask(Globals globals, String url, Map params, LVCallback callback) {
            this.globals = globals;
            this.url = url;
            // A null params becomes an empty map, because getCachePolicy, getEncType and
            // DownloadTask.prepare all call remove on it.
            this.params = params == null ? new HashMap() : params;
            this.callback = callback;
        }


        public void prepare() {

        }

        /**
         * Fills result with the response or throws; run catches the exception and turns it into an
         * error result.
         */
        public abstract void execute(HttpResult result, int encType) throws Exception;

        public boolean loadFromCache(HttpResult result) {
            return false;
        }

        public void saveToCache(HttpResult result) {

        }

        /**
         * Marks the result as failed with code -1 and the exception's message; dispatchResult then
         * sends it as (false, nil, data).
         */
        public void handleError(final Exception e, HttpResult result) {
            result.setErrorCode(-1);
            result.setErrorMsg(e.getMessage());
            result.setError(true);
        }

        @Override
        public void run() {
            // prepare runs before any policy is read, so a subclass can pull its own keys out of
            // params first.
            prepare();
            final HttpResult result = newResult();
            try {
                // getCachePolicy is evaluated inside the try, so a non-numeric cachePolicy value
                // ends up in handleError instead of escaping run.
                switch (getCachePolicy()) {
                    // Policy 1 sends any cached copy at once, flagged fromCache, then fetches and
                    // caches the fresh result, so the callback can fire twice.
                    case 1: {
                        HttpResult cache = newResult();
                        if (loadFromCache(cache)) {
                            cache.setFromCache(true);
                            dispatchResult(globals, cache);
                        }
                        execute(result, getEncType());
                        saveToCache(result);
                        break;
                    }
                    // Policy 3 reads only from cache and never touches the network.
                    case 3: {
                        if (!loadFromCache(result)) {
                            throw new Exception("no cache");
                        }
                        break;
                    }
                    // Policy 2 uses the cache when it hits and goes to the network only on a miss.
                    case 2: {
                        if (loadFromCache(result)) {
                            result.setFromCache(true);
                        } else {
                            execute(result, getEncType());
                            saveToCache(result);
                        }
                        break;
                    }
                    // Policy 4 always fetches and then stores the result.
                    case 4: {
                        execute(result, getEncType());
                        saveToCache(result);
                        break;
                    }
                    // Policy 0, and any unknown value, fetches without saving to cache.
                    default:
                        execute(result, getEncType());
                }
            } catch (final Exception e) {
                handleError(e, result);
            } finally {
                // Runs on success and on failure alike, so each run ends in exactly one final
                // callback.
                dispatchResult(globals, result);
            }
        }

        public HttpResult newResult() {
            return new HttpResult();
        }

        public void dispatchResult(final Globals globals, final HttpResult result) {
            if (callback != null) {
                // The callback is skipped when the Lua runtime is already gone.
                if (globals == null || globals.isDestroyed()) {
                    return;
                }
                MLNUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because the runtime can be destroyed
                        // between posting and running.
                        if (globals.isDestroyed()) {
                            return;
                        }
                        if (result.isSuccess()) {
                            callback.call(LuaValue.True(), new UDMap(globals, result.getData()));
                        } else {
                            callback.call(LuaValue.False(), LuaValue.Nil(), new UDMap(globals, result.getData()));
                        }
                    }
                });
            }
        }

        public int getCachePolicy() {
            Object p = params.remove("cachePolicy");
            // remove makes the key readable once and keeps it out of the params passed to execute.
            // An Integer is used as is, and any other value is parsed from toString: "2" gives 2,
            // while a Double 2.0 gives "2.0" and throws NumberFormatException.
            return p == null ? 0 : p instanceof Integer ? (int) p : Integer.parseInt(p.toString());
        }

        public int getEncType() {
            Object p = params.remove("encType");
            return p == null ? 0 : p instanceof Integer ? (int) p : Integer.parseInt(p.toString());
        }
    }

    public static class GetTask extends CachedRequestTask {
        public GetTask(Globals globals, String url, Map params, LVCallback callback) {
            super(globals, url, params, callback);
        }

        @Override
        public void execute(HttpResult result, int encType) throws Exception {
            HttpTaskHelper.fetch(url, params, result);
        }
    }

    /**
     * Downloads to a file and reports progress through processCallback as well as the final
     * callback.
     */
    public static class DownloadTask extends CachedRequestTask implements HttpTaskHelper.ProgressListener {
        private String filePath;
        protected LVCallback processCallback;

        public DownloadTask(Globals globals, String url, Map params, LVCallback processCallback, LVCallback callback) {
            super(globals, url, params, callback);
            this.processCallback = processCallback;
        }

        @Override
        public void execute(HttpResult result, int encType) throws Exception {
            HttpTaskHelper.downloadFile(this.url, this.filePath, this.params, this, result);
        }

        @Override
        public void prepare() {
            // "__path" is taken out of params so it is not sent with the request.
            Object filePath = params.remove("__path");
            this.filePath = filePath == null ? null : filePath.toString();
            if (TextUtils.isEmpty(this.filePath)) {
                // With no path given, the file goes into FileHelper's download directory, named
                // from the url.
                this.filePath = new File(FileHelper.getDownloadDir(), FileHelper.getFileName(url)).getAbsolutePath();
            }
        }

        @Override
        public void onProgress(final float progress, final long total) {
            if (processCallback == null) {
                return;
            }
            MLNUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // processCallback is checked again here, on the UI thread, before it is
                    // called.
                    if (processCallback != null) {
                        processCallback.call(progress, total);
                    }
                }
            });
        }

        @Override
        public int getCachePolicy() {
            return 0;
        }
    }

    @SuppressWarnings("unused")
    @LuaBridge
    public void setBaseUrl(String baseUrl) {
        // Makes sure the base ends in "/": "x/api" becomes "x/api/", and "x/api/" is kept
        // unchanged.
        this.baseUrl = !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
    }

    /**
     * 做get请求
     *
     * @param url
     * @param params
     * @param callback
     */
    @SuppressWarnings("unused")
    @LuaBridge
    public void get(String url, Map params, LVCallback callback) {
        TaskManager.getInstance().execute(hashCode(), newGetTask(resolveUrl(url), params, callback));
    }


    /**
     * 下载文件
     *
     * @param url
     * @param processCallback
     * @param params
     * @param callback
     */
    @SuppressWarnings("unused")
    @LuaBridge
    public void download(String url, Map params, LVCallback processCallback, LVCallback callback) {
        TaskManager.getInstance().execute(hashCode(), newDownloadTask(resolveUrl(url), params, processCallback, callback));
    }

    @SuppressWarnings("unused")
    @LuaBridge
    public void upload(String url, Map params, List filePathes, List extraFilePathes, LVCallback callback) {
        Runnable runnable = newUploadTask(resolveUrl(url), params, filePathes, extraFilePathes, callback);
        // Only a non-null task is queued; a factory that returns null makes this call do nothing.
        if (runnable != null) {
            TaskManager.getInstance().execute(hashCode(), runnable);
        }
    }


    /**
     * 做post请求
     *
     * @param url
     * @param params
     * @param callback
     */
    @LuaBridge
    public void post(String url, Map params, LVCallback callback) {
        VLog.debug("VchatHttp", "请求开始，url" + url);
        if (params != null){
            VLog.debug("VchatHttp", "请求开始，参数" + params.toString());
        }
        // With no network, the callback fires right away on the calling thread with ec 404 and the
        // same message that is shown in the toast.
        if (!NetworkUtil2.isNetworkAvailable()){
            ToastUtil.show("当前网络状态不佳，请检查网络");
            Map error = new HashMap();
            error.put("ec", 404);
            error.put("em", "当前网络状态不佳，请检查网络");
            callback.call(LuaValue.False(), LuaValue.Nil(),
                    new UDMap(this.luaGlobals, error));
            return;
        }
        // The host comes from DeviceInfo and is prefixed as is; baseUrl and resolveUrl are not
        // used here.
        String lastUrl = DeviceInfo.INSTANCE.getHostNewAddress() + url;
        ServiceLocator.instance.createDefaultService(PostRequestService.class).postRequest(lastUrl,params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    ResponseBody responseBody = response.body();
                    // An empty body becomes "" and is handed to HttpResult.setResponse.
                    String data = responseBody == null ? "" : responseBody.string();
                    final HttpResult result = new HttpResult();
                    result.setResponse(data);

                    // A missing ec becomes -1 and a missing em becomes "". ec is read as a Number,
                    // so any numeric JSON type works.
                    final int code = result.getData().containsKey("ec") ? ((Number) result.getData().get("ec")).intValue() : -1;
                    final String msg = result.getData().containsKey("em") ? (String) result.getData().get("em") : "";
                    if (callback != null){
                        if (luaGlobals != null && !luaGlobals.isDestroyed()){
                            MLNUtils.runOnUiThread(() -> deliver(result, code, callback, msg));
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    // A read or parse error is reported like a transport failure, with ec -1 and a
                    // generic message.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                VLog.info("VchatHttp","err="+throwable.getMessage());
                Map error = new HashMap();
                error.put("ec",-1);
                error.put("em","请求失败");
                // Unlike deliver, this path does not switch to the UI thread or check isDestroyed.
                if (luaGlobals != null && callback != null) {
                    callback.call(LuaValue.False(), LuaValue.Nil(),
                            new UDMap(luaGlobals, error));
                }

            }


            private void deliver(HttpResult result, int errorCode, LVCallback callback, String errMessage) {

                if (luaGlobals == null || luaGlobals.isDestroyed()){
                    return;
                }
                // A transport success with ec 0 returns (true, data). A transport success with,
                // say, ec 5 returns (false, nil, {ec:5, em}). A failed result returns (false, nil,
                // data).
                if (result.isSuccess()) {
                    VLog.debug("VchatHttp", "Success:" + result.getData().toString());
                    if (errorCode == 0) {
                        callback.call(LuaValue.True(), new UDMap(luaGlobals, result.getData()));
                    } else {
                        Map value = new HashMap<>();
                        value.put("ec", errorCode);
                        value.put("em", errMessage);
                        callback.call(LuaValue.False(), LuaValue.Nil(),
                                new UDMap(luaGlobals, value));
                    }
                } else {
                    VLog.debug("VchatHttp", "erro:" + result.toString());
                    callback.call(LuaValue.False(), LuaValue.Nil(),
                            new UDMap(luaGlobals, result.getData()));
                }
            }
        });
    }

    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(baseUrl)) {
            return url;
        }
        // Any url starting with "http" is treated as absolute and left unchanged.
        if (url.startsWith("http")) {
            return url;
        } else {
            // The leading "/" is dropped to avoid a double slash: base "x/api/" with "/list" gives
            // "x/api/list".
            if (url.startsWith("/")) {
                url = url.substring(1);
            }
            return baseUrl + url;
        }
    }

    public Runnable newGetTask(String url, Map params, LVCallback callback) {
        return new GetTask(luaGlobals, url, params, callback);
    }

    public Runnable newDownloadTask(String url, Map params, LVCallback processCallback, LVCallback callback) {
        return new DownloadTask(luaGlobals, url, params, processCallback, callback);
    }

    public Runnable newUploadTask(String url, Map params, List filePathes, List extraFilePathes, LVCallback callback) {
        return null;
    }
}
