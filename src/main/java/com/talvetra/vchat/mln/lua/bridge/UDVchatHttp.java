package com.talvetra.vchat.mln.lua.bridge;

import android.text.TextUtils;

import com.talvetra.mls.h_2;
import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.mls.fun.ud.UDMap;
import com.talvetra.mls.fun.ud.net.a_2;
import com.talvetra.mls.util.f_2;
import com.talvetra.mls.utils.k_2;
import com.talvetra.mls.utils.n_2;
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
    protected Globals luaGlobals;
    private String baseUrl;

    public UDVchatHttp(Globals globals, LuaValue[] initParams) {
        this.luaGlobals = globals;
    }

    @SuppressWarnings("unused")
    public void release() {
        h_2.a().a(hashCode());
        this.luaGlobals = null;
    }

    public abstract static class CachedRequestTask implements Runnable {
        protected final String url;
        protected final Map params;
        protected final k_2 callback;
        protected final Globals globals;

        public CachedRequestTask(Globals globals, String url, Map params, k_2 callback) {
            this.globals = globals;
            this.url = url;
            this.params = params == null ? new HashMap() : params;
            this.callback = callback;
        }


        public void prepare() {

        }

        public abstract void execute(a_2 result, int encType) throws Exception;

        public boolean loadFromCache(a_2 result) {
            return false;
        }

        public void saveToCache(a_2 result) {

        }

        public void handleError(final Exception e, a_2 result) {
            result.a(-1);
            result.a(e.getMessage());
            result.b(true);
        }

        @Override
        public void run() {
            prepare();
            final a_2 result = newResult();
            try {
                switch (getCachePolicy()) {
                    case 1: {
                        a_2 cache = newResult();
                        if (loadFromCache(cache)) {
                            cache.a(true);
                            dispatchResult(globals, cache);
                        }
                        execute(result, getEncType());
                        saveToCache(result);
                        break;
                    }
                    case 3: {
                        if (!loadFromCache(result)) {
                            throw new Exception("no cache");
                        }
                        break;
                    }
                    case 2: {
                        if (loadFromCache(result)) {
                            result.a(true);
                        } else {
                            execute(result, getEncType());
                            saveToCache(result);
                        }
                        break;
                    }
                    case 4: {
                        execute(result, getEncType());
                        saveToCache(result);
                        break;
                    }
                    default:
                        execute(result, getEncType());
                }
            } catch (final Exception e) {
                handleError(e, result);
            } finally {
                dispatchResult(globals, result);
            }
        }

        public a_2 newResult() {
            return new a_2();
        }

        public void dispatchResult(final Globals globals, final a_2 result) {
            if (callback != null) {
                if (globals == null || globals.isDestroyed()) {
                    return;
                }
                n_2.a(new Runnable() {
                    @Override
                    public void run() {
                        if (globals.isDestroyed()) {
                            return;
                        }
                        if (result.b()) {
                            callback.a(LuaValue.True(), new UDMap(globals, result.a()));
                        } else {
                            callback.a(LuaValue.False(), LuaValue.Nil(), new UDMap(globals, result.a()));
                        }
                    }
                });
            }
        }

        public int getCachePolicy() {
            Object p = params.remove("cachePolicy");
            return p == null ? 0 : p instanceof Integer ? (int) p : Integer.parseInt(p.toString());
        }

        public int getEncType() {
            Object p = params.remove("encType");
            return p == null ? 0 : p instanceof Integer ? (int) p : Integer.parseInt(p.toString());
        }
    }

    public static class GetTask extends CachedRequestTask {
        public GetTask(Globals globals, String url, Map params, k_2 callback) {
            super(globals, url, params, callback);
        }

        @Override
        public void execute(a_2 result, int encType) throws Exception {
            HttpTaskHelper.fetch(url, params, result);
        }
    }

    public static class DownloadTask extends CachedRequestTask implements HttpTaskHelper.ProgressListener {
        private String filePath;
        protected k_2 processCallback;

        public DownloadTask(Globals globals, String url, Map params, k_2 processCallback, k_2 callback) {
            super(globals, url, params, callback);
            this.processCallback = processCallback;
        }

        @Override
        public void execute(a_2 result, int encType) throws Exception {
            HttpTaskHelper.downloadFile(this.url, this.filePath, this.params, this, result);
        }

        @Override
        public void prepare() {
            Object filePath = params.remove("__path");
            this.filePath = filePath == null ? null : filePath.toString();
            if (TextUtils.isEmpty(this.filePath)) {
                this.filePath = new File(f_2.c(), f_2.d(url)).getAbsolutePath();
            }
        }

        @Override
        public void onProgress(final float progress, final long total) {
            if (processCallback == null) {
                return;
            }
            n_2.a(new Runnable() {
                @Override
                public void run() {
                    if (processCallback != null) {
                        processCallback.a(progress, total);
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
    public void get(String url, Map params, k_2 callback) {
        h_2.a().a(hashCode(), newGetTask(resolveUrl(url), params, callback));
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
    public void download(String url, Map params, k_2 processCallback, k_2 callback) {
        h_2.a().a(hashCode(), newDownloadTask(resolveUrl(url), params, processCallback, callback));
    }

    @SuppressWarnings("unused")
    @LuaBridge
    public void upload(String url, Map params, List filePathes, List extraFilePathes, k_2 callback) {
        Runnable runnable = newUploadTask(resolveUrl(url), params, filePathes, extraFilePathes, callback);
        if (runnable != null) {
            h_2.a().a(hashCode(), runnable);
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
    public void post(String url, Map params, k_2 callback) {
        VLog.debug("VchatHttp", "请求开始，url" + url);
        if (params != null){
            VLog.debug("VchatHttp", "请求开始，参数" + params.toString());
        }
        if (!NetworkUtil2.isNetworkAvailable()){
            ToastUtil.show("当前网络状态不佳，请检查网络");
            Map error = new HashMap();
            error.put("ec", 404);
            error.put("em", "当前网络状态不佳，请检查网络");
            callback.a(LuaValue.False(), LuaValue.Nil(),
                    new UDMap(this.luaGlobals, error));
            return;
        }
        String lastUrl = DeviceInfo.INSTANCE.getHostNewAddress() + url;
        ServiceLocator.instance.createDefaultService(PostRequestService.class).postRequest(lastUrl,params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    ResponseBody responseBody = response.body();
                    String data = responseBody == null ? "" : responseBody.string();
                    final a_2 result = new a_2();
                    result.a(data);

                    final int code = result.a().containsKey("ec") ? (int)result.a().get("ec") : -1;
                    final String msg = result.a().containsKey("em") ? (String) result.a().get("em") : "";
                    if (callback != null){
                        if (luaGlobals != null && !luaGlobals.isDestroyed()){
                            n_2.a(() -> deliver(result, code, callback, msg));
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                VLog.info("VchatHttp","err="+throwable.getMessage());
                Map error = new HashMap();
                error.put("ec",-1);
                error.put("em","请求失败");
                if (luaGlobals != null && callback != null) {
                    callback.a(LuaValue.False(), LuaValue.Nil(),
                            new UDMap(luaGlobals, error));
                }

            }


            private void deliver(a_2 result, int errorCode, k_2 callback, String errMessage) {

                if (luaGlobals == null || luaGlobals.isDestroyed()){
                    return;
                }
                if (result.b()) {
                    VLog.debug("VchatHttp", "Success:" + result.a().toString());
                    if (errorCode == 0) {
                        callback.a(LuaValue.True(), new UDMap(luaGlobals, result.a()));
                    } else {
                        Map value = new HashMap<>();
                        value.put("ec", errorCode);
                        value.put("em", errMessage);
                        callback.a(LuaValue.False(), LuaValue.Nil(),
                                new UDMap(luaGlobals, value));
                    }
                } else {
                    VLog.debug("VchatHttp", "erro:" + result.toString());
                    callback.a(LuaValue.False(), LuaValue.Nil(),
                            new UDMap(luaGlobals, result.a()));
                }
            }
        });
    }

    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(baseUrl)) {
            return url;
        }
        if (url.startsWith("http")) {
            return url;
        } else {
            if (url.startsWith("/")) {
                url = url.substring(1);
            }
            return baseUrl + url;
        }
    }

    public Runnable newGetTask(String url, Map params, k_2 callback) {
        return new GetTask(luaGlobals, url, params, callback);
    }

    public Runnable newDownloadTask(String url, Map params, k_2 processCallback, k_2 callback) {
        return new DownloadTask(luaGlobals, url, params, processCallback, callback);
    }

    public Runnable newUploadTask(String url, Map params, List filePathes, List extraFilePathes, k_2 callback) {
        return null;
    }
}
