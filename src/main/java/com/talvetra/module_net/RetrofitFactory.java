package com.talvetra.module_net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvetra.module_net.interceptor.SessionCookieInterceptor;
import com.talvetra.module_net.service.GsonAdapterService;
import com.talvetra.vchat.framework.util.PreferenceCache;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the app on one shared OkHttp client, and holds the user id,
 * session and user agents that the client's interceptors put on each request. The cached values
 * are read again once they are marked stale or while they are empty.
 */
public final class RetrofitFactory {
    /**
     * These are keys of stored preferences. Changing one reads another entry, so values saved
     * under the old key are no longer found.
     */
    private static final String KEY_SESSION = "sp_key_4_login_success_session";
    private static final String KEY_USER_AGENT = "user_agent";
    private static final String KEY_MK_USER_AGENT = "mk_user_agent";

    /**
     * volatile is what makes the double-checked locking in getInstance hold. Without it, another
     * thread could see the reference before the constructor has finished.
     */
    private static volatile RetrofitFactory instance;

    private final OkHttpClient okHttpClient;
    private String userId;
    private String session;
    private String userAgent;
    private String mkUserAgent;
    private boolean userIdStale = true;
    private boolean sessionStale = true;

    private RetrofitFactory() {
        // This is the one client behind every service built here. All of them share its 15 s
        // timeouts, its connection pool and both interceptors.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // Read on every request. An empty agent leaves whatever User-Agent the request
                    // already had; a non-empty one replaces it.
                    String ua = getUserAgent();
                    if (!TextUtils.isEmpty(ua)) {
                        builder.header("User-Agent", ua);
                    }
                    return chain.proceed(builder.build());
                })
                .addInterceptor(new SessionCookieInterceptor())
                .build();
    }

    public static RetrofitFactory getInstance() {
        if (instance == null) {
            synchronized (RetrofitFactory.class) {
                if (instance == null) {
                    instance = new RetrofitFactory();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public synchronized String getUserId() {
        // An empty id is looked up again on every call, so before a login each call asks the
        // account service. A missing service gives an empty id.
        if (userIdStale || TextUtils.isEmpty(userId)) {
            String id = ServiceManager.accountNetRouterService != null
                    ? ServiceManager.accountNetRouterService.getAccountId() : null;
            userId = id != null ? id : "";
            userIdStale = false;
        }
        return userId;
    }

    /** The user id, never null: empty when nobody is logged in. */
    public String getSafeUserId() {
        String id = getUserId();
        return id != null ? id : "";
    }

    public synchronized String getSession() {
        if (sessionStale || TextUtils.isEmpty(session)) {
            session = String.valueOf(PreferenceCache.getInstance().get(KEY_SESSION, ""));
            sessionStale = false;
        }
        return session;
    }

    /**
     * Marking stale makes the next getUserId ask the account service again, even when an id is
     * cached.
     */
    public synchronized void setUserIdStale(boolean stale) {
        userIdStale = stale;
    }

    /**
     * Marking stale makes the next getSession read the stored session again.
     */
    public synchronized void setSessionStale(boolean stale) {
        sessionStale = stale;
    }

    public synchronized String getUserAgent() {
        // There is no stale flag here: once non-empty, the agent is only read again through
        // refreshUserAgent.
        if (TextUtils.isEmpty(userAgent)) {
            refreshUserAgent();
        }
        return userAgent;
    }

    public synchronized String getMkUserAgent() {
        if (TextUtils.isEmpty(mkUserAgent)) {
            refreshMkUserAgent();
        }
        return mkUserAgent;
    }

    public synchronized void refreshUserAgent() {
        // Trimmed, so an agent of only spaces counts as empty and is read again on the next call.
        userAgent = String.valueOf(PreferenceCache.getInstance().get(KEY_USER_AGENT, "")).trim();
    }

    public synchronized void refreshMkUserAgent() {
        mkUserAgent = String.valueOf(PreferenceCache.getInstance().get(KEY_MK_USER_AGENT, "")).trim();
    }

    private static Gson gson() {
        GsonAdapterService service = ServiceManager.gsonAdapterService;
        // Falls back to a default Gson when there is no adapter service or it gives none.
        Gson gson = service != null ? service.getGson() : null;
        return gson != null ? gson : new Gson();
    }

    private static <T> T build(Class<T> clz, String host, Gson gson, boolean rx, boolean scalars) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(host)
                .client(getInstance().okHttpClient);
        // Scalars must be added before Gson. Gson's converter takes any type, so without this
        // order a String body would be parsed as JSON.
        if (scalars) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        }
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        if (rx) {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        return builder.build().create(clz);
    }

    /**
     * createService, createGsonService and createRxService build the same thing: the shared Gson,
     * the RxJava2 adapter and no scalars.
     */
    public static <T> T createService(Class<T> clz, String host) {
        return build(clz, host, gson(), true, false);
    }

    /** Strings come back as they are; other bodies are read with Gson. */
    public static <T> T createPlainService(Class<T> clz, String host) {
        return build(clz, host, gson(), true, true);
    }

    public static <T> T createGsonService(Class<T> clz, String host) {
        return build(clz, host, gson(), true, false);
    }

    public static <T> T createRxService(Class<T> clz, String host) {
        return build(clz, host, gson(), true, false);
    }

    /**
     * Without the call adapter, service methods have to return Retrofit's Call.
     */
    public static <T> T createServiceNoRx(Class<T> clz, String host) {
        return build(clz, host, gson(), false, false);
    }

    /** Strings come back as they are (AccountApi.getAppConfig); other bodies are read with a lenient Gson. */
    public static <T> T createServiceWithLenientGson(Class<T> clz, String host) {
        // A new lenient Gson on each call instead of the shared one. It accepts JSON that strict
        // parsing rejects, such as unquoted names.
        return build(clz, host, new GsonBuilder().setLenient().create(), true, true);
    }

    public static <T> T createServiceWithLenientRx(Class<T> clz, String host) {
        return build(clz, host, new GsonBuilder().setLenient().create(), true, false);
    }

    /**
     * These wrappers all build exactly what createService builds.
     */
    public static <T> T createGiftService(Class<T> clz, String host) {
        return createService(clz, host);
    }

    public static <T> T createGiftAltService(Class<T> clz, String host) {
        return createService(clz, host);
    }

    public static <T> T createGiftTestService(Class<T> clz, String host) {
        return createService(clz, host);
    }

    public static <T> T createGiftTestAltService(Class<T> clz, String host) {
        return createService(clz, host);
    }

    public static <T> T getAPIService(Class<T> clz, String host) {
        return createService(clz, host);
    }

    public static <T> T getAPIServiceGeetest(Class<T> clz, String host) {
        return createService(clz, host);
    }
}
