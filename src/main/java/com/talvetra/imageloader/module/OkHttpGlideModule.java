package com.talvetra.imageloader.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Download by okhttp.
 */
public class OkHttpGlideModule extends LibraryGlideModule {

    /**
     * Read only when components are registered, so setting it afterwards has no effect on loads
     * that are already configured.
     */
    public static boolean useOkHttp;

    /**
     * Read on every call, so it can be set or cleared at any time; when it is null, each request
     * uses the default client.
     */
    public static CustomCallFactory customCallFactory;

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, this, changeQuickRedirect, false, 755, new Class[] {Context.class, Glide.class, Registry.class}, Void.TYPE).isSupported) {
            return;
        }
        // When this flag is false, the default URL loader stays in place for GlideUrl.
        if (useOkHttp) {
            registry.replace(GlideUrl.class, InputStream.class, okHttpCallFactory);
        }
    }

    private final OkHttpUrlLoader.Factory okHttpCallFactory =
            new OkHttpUrlLoader.Factory(new Call.Factory() {
                private OkHttpClient client;

                /**
                 * Provide default okhttp client to be used for all image loads.
                 *
                 * @param request the information that will be used to create the request for the image to be
                 *                created.
                 */
                Call defaultCall(Request request) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 756, new Class[] {Request.class}, Call.class);
                    if (proxy.isSupported) {
                        return (Call) proxy.result;
                    }
                    // The client is created lazily on first use and then reused. This check is not
                    // synchronized, so two concurrent first calls may each build a client.
                    if(client == null){
                        // Read, connect and write timeouts are each 15 seconds, which bounds how
                        // long a stalled image download can wait at each stage.
                        client = new OkHttpClient.Builder()
                                .readTimeout(15, TimeUnit.SECONDS)
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .build();
                    }
                    return client.newCall(request);
                }

                /**
                 * Uses the custom factory when one is set, falling back to the default client if it fails.
                 *
                 * @param request the information that will be used to create the request for the image to be
                 *                created.
                 */
                @Override
                public Call newCall(Request request) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 757, new Class[] {Request.class}, Call.class);
                    if (proxy.isSupported) {
                        return (Call) proxy.result;
                    }
                    if(customCallFactory != null){
                        try {
                            return customCallFactory.createCall(request);
                        }catch (Exception e){
                            return defaultCall(request);
                        }
                    }else {
                        return defaultCall(request);
                    }
                }
            });

    public interface CustomCallFactory{
        Call createCall(Request request);
    }
    public static ChangeQuickRedirect changeQuickRedirect;
}
