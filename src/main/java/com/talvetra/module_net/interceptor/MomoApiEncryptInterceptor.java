/*
 * Wraps each OkHttp call in an encryption round trip for the app's API: the outgoing request is
 * turned into an encrypted "mzip" payload with key headers and an X-SIGN signature, and the reply
 * is decrypted and gunzipped back into a plain JSON body. Each attempt builds a fresh
 * EncryptionContext that encode fills and decode reads, so both halves agree on whether the call
 * was encrypted and which AES key it used. Shared key material, tokens and fallback flags live in
 * the library singletons APIKeyholder, APIExchangeHelper, APIEncConfigs and EncManager. When
 * encoding or decoding throws one of the library's key-state exceptions, intercept runs the whole
 * round trip once more. Subclasses supply the login/register test and the key-exchange call.
 */
package com.talvetra.module_net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.galravan.codedlib.Coded;
import com.galravan.mmenc.APIEncConfigs;
import com.galravan.mmenc.APIExchangeHelper;
import com.galravan.mmenc.APIKeyGenerator;
import com.galravan.mmenc.APIKeyholder;
import com.galravan.mmenc.EncManager;
import com.galravan.mmenc.config.IEnConfig;
import com.galravan.mmenc.exception.AesDecodeFaildException;
import com.galravan.mmenc.exception.AesEncodeFaildException;
import com.galravan.mmenc.exception.EmptyEncKeyException;
import com.galravan.mmenc.exception.ExchangeKeyFinishException;
import com.galravan.mmenc.exception.RepostWithTokenException;
import com.galravan.mmenc.util.Base64;
import com.galravan.mmenc.util.EncUtils;
import com.galravan.mmenc.util.IOUtils;
import com.galravan.mmenc.util.LogUtils;
import com.galravan.mmenc.util.LuaApiUtil;
import com.talvetra.module_net.netutil.ApiInfoRecorder;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密拦截器，使用说明如下：
 * 1. 继承本类，实现必要的方法
 * 2. 接入 okhttp3 的 addInterceptor 中
 */
public abstract class MomoApiEncryptInterceptor implements IEnConfig, Interceptor {
    /**
     * Hot-patch hook shared by every method here: each method first passes its arguments and a
     * fixed method id to PatchProxy.proxy, and when the result reports isSupported it returns that
     * result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so EncManager.init runs once per process no matter how many interceptor instances
     * are built.
     */
    private static AtomicBoolean isEnConfigInited = new AtomicBoolean(false);

    // 加密模式的查询参数名
    public static final String QUERY_KEY_ENCRYPT_ENCRYPT = "talvetra_encrypt_type";

    // 关闭加密传输
    public static final String MOMO_ENCRYPT_TYPE_NO_ENC = "1";

    // 普通模式
    public static final String MOMO_ENCRYPT_TYPE_NORMAL = "0";

    /**
     * The context is only used for the one-time EncManager.init call, which registers this
     * instance as the library's IEnConfig.
     */
    public MomoApiEncryptInterceptor(Context context) {
        // compareAndSet lets only the first caller flip the flag, so two instances built at once
        // cannot both initialise EncManager.
        if (isEnConfigInited.compareAndSet(false, true)) {
            EncManager.init(context, this);
        }
    }

    /**
     * Per-attempt state. executeHttpRequest creates one, encode fills it and decode reads it, so a
     * retry starts again from the defaults below.
     */
    public static class EncryptionContext {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Default key hash sent as X-KV. It is replaced by the stored key info's hash when one is
         * present and non-empty.
         */
        private String localKeyHash = "f14dd39f"; //本地公钥hash
        private String token; //产品Token通行证
        /**
         * Sent as X-LV. It stays 1 unless stored key info supplies a version.
         */
        private int luaVersion = 1;

        /**
         * False by default. It stays false whenever initEncrypt returns early, and then the
         * request goes out unencrypted.
         */
        private volatile boolean encrypted; //API是否需要被加密

        /**
         * Copied from stored key info in initEncodeKeys. It is null when no key info exists, which
         * makes signing return an empty string.
         */
        private String aesKey = null;
        private String requestUrl;
        private String requestHost;
        /**
         * True only when the stored key info reports a completed key exchange. An encrypted
         * request without it triggers a sync exchange and an EmptyEncKeyException.
         */
        private boolean hasChangeKey = false;
        /**
         * Set from isEncHost on the full request URL. When false, verifyToken returns false at
         * once and changes nothing.
         */
        private volatile boolean encHost = false; //host需要添加通行证

        /**
         * 1 when the URL's encrypt-type parameter is "1", otherwise 0. Only 0 lets a non-login
         * request be encrypted.
         */
        private volatile int encType; //加密模式
        private volatile boolean loginOrRegister = false; //登陆注册请求

        /**
         * Private constructor: only the interceptor creates contexts.
         */
        private EncryptionContext() {
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Patch hook; see the static field above.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 7796, new Class[]{Chain.class}, Response.class);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }

        // Captured before any attempt so that the error reports carry the caller's original URL,
        // even when the rewritten request has a new query.
        String oldUrl = chain.request().url().toString();

        Response response;
        Exception exception;
        // First attempt. Each of the five key-state exceptions below gets exactly one retry with a
        // new context. The library has already changed shared key or token state before throwing,
        // so the second attempt can build a different request.
        try {
            response = executeHttpRequest(chain);
        } catch (AesEncodeFaildException e) {
            exception = e;
            ErrorListener callback = AppEnvironment.INSTANCE.getCallback();
            try {
                response = executeHttpRequest(chain);
            } catch (Exception e2) {
                if (callback != null) {
                    callback.onException(new Exception("api_retry_faild AesEncodeFaildException url = " + oldUrl, exception));
                }
                throw new IOException("[api retry AesEncodeFaildException failed] url:" + oldUrl, exception);
            }
        } catch (AesDecodeFaildException e3) {
            exception = e3;
            try {
                response = executeHttpRequest(chain);
            } catch (Exception e4) {
                ErrorListener callback2 = AppEnvironment.INSTANCE.getCallback();
                if (callback2 != null) {
                    callback2.onException(new Exception("api_retry_faild AesDecodeFaildException url = " + oldUrl, exception));
                }
                throw new IOException("[api retry AesDecodeFaildException failed] url:" + oldUrl, exception);
            }
        } catch (EmptyEncKeyException e5) {
            exception = e5;
            try {
                response = executeHttpRequest(chain);
            } catch (Exception e6) {
                ErrorListener callback3 = AppEnvironment.INSTANCE.getCallback();
                if (callback3 != null) {
                    callback3.onException(new Exception("api_retry_faild EmptyEncKeyException url = " + oldUrl, exception));
                }
                throw new IOException("[api retry EmptyEncKeyException failed] url:" + oldUrl, exception);
            }
        } catch (ExchangeKeyFinishException e7) {
            exception = e7;
            try {
                response = executeHttpRequest(chain);
            } catch (Exception e8) {
                ErrorListener callback4 = AppEnvironment.INSTANCE.getCallback();
                if (callback4 != null) {
                    callback4.onException(new Exception("api_retry_faild ExchangeKeyFinishException url = " + oldUrl, exception));
                }
                throw new IOException("[api retry ExchangeKeyFinishException failed] url:" + oldUrl, exception);
            }
        } catch (RepostWithTokenException e9) {
            exception = e9;
            try {
                response = executeHttpRequest(chain);
            } catch (Exception e10) {
                ErrorListener callback5 = AppEnvironment.INSTANCE.getCallback();
                if (callback5 != null) {
                    callback5.onException(new Exception("api_retry_faild RepostWithTokenException url = " + oldUrl, exception));
                }
                throw new IOException("[api retry RepostWithTokenException failed] url:" + oldUrl, exception);
            }
        } catch (UnknownHostException e11) {
            ErrorListener callback6 = AppEnvironment.INSTANCE.getCallback();
            if (callback6 != null) {
                callback6.onException(new Exception("UnknownHostException url: " + oldUrl, e11));
            }
            throw e11;
        } catch (SocketTimeoutException e12) {
            ErrorListener callback7 = AppEnvironment.INSTANCE.getCallback();
            if (callback7 != null) {
                callback7.onException(new Exception("SocketTimeoutException url: " + oldUrl, e12));
            }
            throw e12;
        } catch (ConnectException e13) {
            ErrorListener callback8 = AppEnvironment.INSTANCE.getCallback();
            if (callback8 != null) {
                callback8.onException(new Exception("ConnectException url: " + oldUrl, e13));
            }
            throw e13;
        } catch (Exception e14) {
            ErrorListener callback9 = AppEnvironment.INSTANCE.getCallback();
            if (callback9 != null) {
                callback9.onException(new Exception("api_retry_faild url: " + oldUrl, e14));
            }
            throw new IOException("[api retry failed] url:" + oldUrl, e14);
        }
        return response;
    }

    /**
     * One full round trip. The same context object is handed to encode and then to decode.
     */
    private Response executeHttpRequest(Chain chain) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 7797, new Class[]{Chain.class}, Response.class);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }

        // A new context per attempt keeps the flags, key and token of a failed attempt from
        // leaking into the retry.
        EncryptionContext context = new EncryptionContext();
        Request request = chain.request();
        // The request sent on is the rewritten one. decode still gets the original request, which
        // ApiInfoRecorder logs in debug builds.
        Response call = chain.proceed(encode(context,request));
        return decode(context, call, request);
    }

    /**
     * Decides context.encrypted, and for non-login requests loads the host's stored token. Must
     * run after encode has filled requestHost, encHost, encType and loginOrRegister.
     */
    private void initEncrypt(EncryptionContext context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 7798, new Class[]{EncryptionContext.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }

        // Any active fallback, or an encryption version that is turned off, leaves encrypted false
        // and token null. addEncryptHeaderParams then uses the default token when a fallback is
        // active.
        if (APIExchangeHelper.isExchangeFallback()) {
            return;
        }
        if (APIEncConfigs.isEncFallBack()) {
            return;
        }
        if (!EncManager.isOpenEncVersion()) {
            return;
        }
        // Login and register requests are always encrypted here. Their token is never loaded, so
        // they carry no stored X-PTOKEN.
        if (context.loginOrRegister) {
            context.encrypted = true;
        } else {
            context.token = APIKeyholder.getInstance().getToken(context.requestHost);
            // Encrypts only when all four hold. Example: an encrypted host, no stored token,
            // config online and encType 0 give true. A stored token or an encType of 1 gives
            // false.
            context.encrypted = (context.encHost && TextUtils.isEmpty(context.token)) && EncManager.getEnConfig().online() && context.encType == 0;
        }
    }

    /**
     * Copies the current key info into the context and makes sure an encrypted request has an
     * exchanged key. Runs after initEncrypt because it depends on context.encrypted.
     */
    private void initEncodeKeys(EncryptionContext context) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 7799, new Class[]{EncryptionContext.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }

        // Blocks until any key exchange in progress is finished, so the key read below is not one
        // that is about to be replaced.
        if (context.encrypted) {
            APIExchangeHelper.checkWaitForExchange(context.requestUrl);
        }
        // When no key info exists, the context keeps its defaults: the default hash, luaVersion 1,
        // a null aesKey and hasChangeKey false.
        APIKeyholder.APIKeyInfo currentKeyInfo = APIKeyholder.getInstance().getCurrentKeyInfo();
        if (currentKeyInfo != null) {
            if (!TextUtils.isEmpty(currentKeyInfo.localPublicKeyHash)) {
                context.localKeyHash = currentKeyInfo.localPublicKeyHash;
            } else {
                context.localKeyHash = "f14dd39f";
            }
            context.aesKey = currentKeyInfo.aesKey;
            context.luaVersion = currentKeyInfo.LuaVersion;
            context.hasChangeKey = currentKeyInfo.hasChangeKey;
        }
        // Encrypted with no exchanged key: the exchange is run synchronously, and the exception
        // then makes intercept retry, which reads the freshly saved key info.
        if (context.encrypted && !context.hasChangeKey) {
            APIExchangeHelper.exchangeKeySync(context.localKeyHash);
            throw new EmptyEncKeyException();
        }
    }

    /**
     * Maps the encrypt-type query parameter to a mode. "1" gives 1, while "0", an absent parameter
     * or any other value gives 0.
     */
    private int getEncType(HttpUrl url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 7800, new Class[]{HttpUrl.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }

        String userQueryParameter = url.queryParameter(QUERY_KEY_ENCRYPT_ENCRYPT);
        if (TextUtils.equals(userQueryParameter, MOMO_ENCRYPT_TYPE_NO_ENC)) {
            return 1;
        }
        if (TextUtils.equals(userQueryParameter, MOMO_ENCRYPT_TYPE_NORMAL)) {
            return 0;
        }
        return 0;
    }

    /**
     * Builds the request actually sent. It fills the context, prepares keys, adds the key headers
     * and, when encrypted, replaces the query or body with an encrypted "mzip" value and adds
     * X-SIGN.
     */
    private Request encode(EncryptionContext context, Request request) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, request}, this, changeQuickRedirect, false, 7801, new Class[]{EncryptionContext.class, Request.class}, Request.class);
        if (proxy.isSupported) {
            return (Request) proxy.result;
        }

        // These four context fields must be set before initEncrypt, which reads all of them.
        context.requestUrl = request.url().url().toString();
        context.requestHost = request.url().host();
        context.encType = getEncType(request.url());
        context.loginOrRegister = isLoginOrRegister(context.requestUrl);
        context.encHost = isEncHost(request.url().toString());
        // For login or register this runs before initEncrypt and initEncodeKeys. It saves new key
        // info with hasChangeKey true, so initEncodeKeys does not throw EmptyEncKeyException for
        // these requests.
        if (context.loginOrRegister) {
            addSpecialInterfaceEncParams();
        }
        initEncrypt(context);
        initEncodeKeys(context);
        Request.Builder builder = request.newBuilder();
        // X-KV and X-LV are added even when the request is not encrypted. addHeader appends, so a
        // caller's header of the same name stays next to them.
        addEncryptHeaderParams(builder, context);

        // Unencrypted requests keep their original URL and body and get no X-SIGN.
        if (context.encrypted) {
            boolean isPostMethod = TextUtils.equals("POST", request.method());
            boolean isGetMethod = TextUtils.equals("GET", request.method());
            // Only GET and POST are supported. The IllegalArgumentException reaches intercept's
            // generic catch and is not retried.
            if (!isPostMethod && !isGetMethod) {
                throw new IllegalArgumentException("MomoApiSecurity not support method : " + request.method());
            }
            // Stays null for a GET without query parameters, and for a POST body that is neither a
            // form nor a multipart body. getSign then signs only the user agent.
            byte[] mzipBody = null;

            if (isGetMethod) {
                Set<String> queryParameterNames = request.url().queryParameterNames();
                // A GET without query parameters keeps its URL unchanged.
                if (!queryParameterNames.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    for (String name : queryParameterNames) {
                        try {
                            // Each parameter name maps to the list of all its values, so a
                            // repeated parameter such as a=1&a=2 keeps both values.
                            jsonObject.put(name, request.url().queryParameterValues(name));
                        } catch (Exception e) {
                            LogUtils.printErrStackTrace(e);
                        }
                    }
                    String bodyFullJson = jsonObject.toString();
                    String mzip;
                    try {
                        mzipBody = buildRealEncodeBytes(context, bodyFullJson);
                        mzip = Base64.encode(mzipBody);
                    } catch (Exception e2) {
                        // 加密失败
                        APIEncConfigs.EncodeFeildCount++;
                        LogUtils.printErrStackTrace(e2);
                        throw new AesEncodeFaildException();
                    }
                    // The value is not URL-encoded here. OkHttp's builder.url parses the string,
                    // and Base64 '+' or '/' characters pass into the query as given.
                    String encodeQuery = String.format("?%s=%s", "mzip", mzip);
                    // The new URL keeps only scheme, host, port and path plus ?mzip=. The fragment
                    // and all original query parameters are dropped, and the parameters travel
                    // inside the encrypted payload.
                    builder.url(request.url().scheme() + "://" + request.url().host() + ":" + request.url().port() + request.url().encodedPath() + encodeQuery);
                }
            } else if (isPostMethod) {
                RequestBody newBody;
                RequestBody oldBody = request.body();
                // A POST without a body ends with newBody null and the IllegalStateException
                // below.
                if (oldBody != null) {
                    JSONObject jsonObject = new JSONObject();
                    // Every form field becomes a JSON string. A repeated field name keeps only its
                    // last value, because each put replaces the earlier one.
                    if (oldBody instanceof FormBody) {
                        FormBody formBody = (FormBody) oldBody;
                        int size = formBody.size();
                        for (int i = 0; i < size; i++) {
                            jsonObject.put(formBody.name(i), formBody.value(i));
                        }
                        String bodyFullJson = jsonObject.toString();
                        String mzip;
                        try {
                            mzipBody = buildRealEncodeBytes(context, bodyFullJson);
                            mzip = Base64.encode(mzipBody);
                        } catch (Exception e3) {
                            // 加密失败
                            APIEncConfigs.EncodeFeildCount++;
                            LogUtils.printErrStackTrace(e3);
                            throw new AesEncodeFaildException();
                        }
                        // The encrypted payload replaces all original fields, and the form is
                        // rebuilt with only mzip and, for login or register, the client key
                        // fields.
                        FormBody.Builder smbuilder = new FormBody.Builder();
                        if (!TextUtils.isEmpty(mzip)) {
                            smbuilder.add("mzip", mzip).build();
                        }

                        // Login and register forms also carry the client key, code version, map id
                        // and key version that addSpecialInterfaceEncParams stored just before.
                        if (context.loginOrRegister) {
                            String mapId = APIKeyholder.getInstance().getMapId();
                            smbuilder.add("ck", APIKeyholder.getInstance().getClientKey());
                            smbuilder.add("code_version", APIKeyholder.getInstance().getCodeVerson());
                            smbuilder.add("map_id", mapId);
                            smbuilder.add("X-KV", APIKeyholder.getInstance().getKeyVersion());
                        }
                        newBody = smbuilder.build();
                    } else if (oldBody instanceof MultipartBody) {
                        MultipartBody multipartBody = (MultipartBody) oldBody;

                        // Reuses the original boundary and multipart type, so only the part list
                        // changes.
                        MultipartBody.Builder mbuilder = new MultipartBody.Builder(multipartBody.boundary());
                        mbuilder.setType(multipartBody.type());

                        List<MultipartBody.Part> parts = multipartBody.parts();
                        List<MultipartBody.Part> extraPartList = new ArrayList<>();
                        for (MultipartBody.Part part : parts) {
                            // Parts with a binary content type, or whose body holds a File, skip
                            // encryption.
                            if (isNoEncContentType(part)) {
                                extraPartList.add(part);
                                continue;
                            }
                            RequestBody body = getRequestBodyFromMultiPart(part);
                            Headers headers = getHeadersFromMultiPart(part);
                            String contentDisposition = headers.get("Content-Disposition");
                            // Pulls the field name from the Content-Disposition header. Example:
                            // 'form-data; name="title"' gives "title". A header without name= is
                            // kept whole as the key, and a missing header gives "".
                            String name = contentDisposition != null ? contentDisposition.replaceFirst("(?i)^.*\\bname=\"?([^\"]+)\"?.*$", "$1") : "";
                            Class<?> bodyClazz = body.getClass();
                            Field[] declaredFields = bodyClazz.getDeclaredFields();
                            Field contentField = getContentField(declaredFields);
                            contentField.setAccessible(true);
                            // Reads the raw bytes of the part body by reflection because
                            // RequestBody offers no getter for them. A file-backed body is passed
                            // on unencrypted like the binary parts.
                            Object content = contentField.get(body);
                            if (content instanceof File) {
                                extraPartList.add(part);
                                continue;
                            }
                            byte[] contentValue = (byte[]) content;
                            // The part bytes are decoded with the platform default charset and
                            // stored as a JSON string under the part's name.
                            jsonObject.put(name, new String(contentValue));
                        }

                        String bodyFullJson = jsonObject.toString();
                        String mzip;
                        try {
                            mzipBody = buildRealEncodeBytes(context, bodyFullJson);
                            mzip = Base64.encode(mzipBody);
                        } catch (Exception e4) {
                            // 加密失败
                            APIEncConfigs.EncodeFeildCount++;
                            LogUtils.printErrStackTrace(e4);
                            throw new AesEncodeFaildException();
                        }

                        // Order of the rebuilt body: mzip first, then the unencrypted parts, then
                        // the login fields.
                        if (!TextUtils.isEmpty(mzip)) {
                            mbuilder.addFormDataPart("mzip", mzip).build();
                        }
                        for (MultipartBody.Part part : extraPartList) {
                            mbuilder.addPart(part);
                        }

                        if (context.loginOrRegister) {
                            String mapId = APIKeyholder.getInstance().getMapId();
                            mbuilder.addFormDataPart("ck", APIKeyholder.getInstance().getClientKey());
                            mbuilder.addFormDataPart("code_version", APIKeyholder.getInstance().getCodeVerson());
                            mbuilder.addFormDataPart("map_id", mapId);
                            mbuilder.addFormDataPart("X-KV", APIKeyholder.getInstance().getKeyVersion());
                        }
                        newBody = mbuilder.build();
                    } else {
                        // Any other body type, such as a raw JSON body, is sent unencrypted and
                        // unchanged, and mzipBody stays null.
                        newBody = oldBody;
                    }
                } else {
                    newBody = null;
                }
                if (newBody == null) {
                    throw new IllegalStateException("mZipBody is null");
                }
                builder.post(newBody);
            }
            // Signs the raw encrypted bytes, not their Base64 text. The original request's headers
            // decide whether the user agent is included.
            String sign = getSign(mzipBody, request.headers(), context.aesKey);
            builder.addHeader("X-SIGN", sign);
        }
        return builder.build();
    }

    /**
     * Picks the byte-array field of a RequestBody subclass. Field 1 is used when it is a byte[].
     * Otherwise the first byte[] field found is used, and if there is none, field 1 is returned
     * whatever its type. Needs at least two declared fields.
     */
    private Field getContentField(Field[] declaredFields) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{declaredFields}, this, changeQuickRedirect, false, 7802, new Class[]{Field[].class}, Field.class);
        if (proxy.isSupported) {
            return (Field) proxy.result;
        }

        Field contentField = declaredFields[1];
        Class<byte[]> contentClazz = byte[].class;
        if (!contentField.getType().equals(contentClazz)) {
            Field[] fields = declaredFields;
            int fieldCount = declaredFields.length;

            for (int i = 0; i < fieldCount; ++i) {
                Field field = fields[i];
                if (field.getType().equals(contentClazz)) {
                    contentField = field;
                    break;
                }
            }
        }
        return contentField;
    }

    /**
     * True means the part is sent unencrypted. Matching uses the whole content-type string,
     * parameters included, so "text/plain; charset=utf-8" skips the listed cases and goes to the
     * default check.
     */
    private boolean isNoEncContentType(MultipartBody.Part part) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{part}, this, changeQuickRedirect, false, 7803, new Class[]{MultipartBody.Part.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        RequestBody requestBody = getRequestBodyFromMultiPart(part);
        MediaType contentType = requestBody.contentType();
        // A part without a content type is encrypted.
        if (contentType == null) {
            return false;
        }
        switch (contentType.toString()) {
            case "text/html":
            case "text/xml":
            case "text/plain":
            case "application/json":
                return false;
            case "image/png":
            case "image/jpg":
            case "image/jpeg":
            case "audio/mpeg":
            case "video/mp4":
            case "image/gif":
            case "application/octet-stream":
                return true;
            // Unlisted types are left unencrypted only when the body's chosen content field is a
            // File.
            default:
                return getDefaultBoolean(requestBody);
        }
    }

    /**
     * getContentField prefers a byte[] field, so this is true only for a body that has no byte[]
     * field and whose field 1 is of type File.
     */
    private boolean getDefaultBoolean(RequestBody requestBody) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestBody}, this, changeQuickRedirect, false, 7804, new Class[]{RequestBody.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        Class<?> bodyClazz = requestBody.getClass();
        Field[] declaredFields = bodyClazz.getDeclaredFields();
        Field contentField = getContentField(declaredFields);
        contentField.setAccessible(true);
        Class<File> fileClazz = File.class;
        // Compares only the declared field type and never reads the field's value.
        return contentField.getType().equals(fileClazz);
    }

    /**
     * The Part.body field is looked up once and cached for all threads. The volatile field and the
     * synchronized block give double-checked lazy initialisation.
     */
    private static volatile Field bodyFieldInMultipart = null;

    // 通过反射拿到MultipartBody.Part的内容
    private RequestBody getRequestBodyFromMultiPart(MultipartBody.Part part) throws Exception {
        // Patch hook. The rest reads the private body field of an OkHttp multipart part by
        // reflection.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{part}, this, changeQuickRedirect, false, 7805, new Class[]{MultipartBody.Part.class}, RequestBody.class);
        if (proxy.isSupported) {
            return (RequestBody) proxy.result;
        }

        // The second null check inside the lock stops two threads from both doing the lookup.
        if (bodyFieldInMultipart == null) {
            synchronized (MomoApiEncryptInterceptor.class) {
                if (bodyFieldInMultipart == null) {
                    bodyFieldInMultipart = MultipartBody.Part.class.getDeclaredField("body");
                    bodyFieldInMultipart.setAccessible(true);
                }
            }
        }
        return (RequestBody) bodyFieldInMultipart.get(part);
    }

    /**
     * Same lazy cache as above, for the part's private headers field.
     */
    private static volatile Field headersFieldInMultipart = null;

    // 通过反射拿到MultipartBody的Headers内容
    private Headers getHeadersFromMultiPart(MultipartBody.Part part) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{part}, this, changeQuickRedirect, false, 7806, new Class[]{MultipartBody.Part.class}, Headers.class);
        if (proxy.isSupported) {
            return (Headers) proxy.result;
        }

        // Double-checked in the same way as the body field.
        if (headersFieldInMultipart == null) {
            synchronized (MomoApiEncryptInterceptor.class) {
                if (headersFieldInMultipart == null) {
                    headersFieldInMultipart = MultipartBody.Part.class.getDeclaredField("headers");
                    headersFieldInMultipart.setAccessible(true);
                }
            }
        }
        return (Headers) headersFieldInMultipart.get(part);
    }

    // 二进制数据加密
    private byte[] buildRealEncodeBytes(EncryptionContext context, String bodyFullJson) throws AesEncodeFaildException {
        // AES-encrypts the UTF-less default-charset bytes of the JSON with the context's aesKey.
        // Any failure, including a null key, is counted and turned into AesEncodeFaildException.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, bodyFullJson}, this, changeQuickRedirect, false, 7807, new Class[]{EncryptionContext.class, String.class}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }

        String secret = context.aesKey;
        byte[] mMiParam = null;
        try {
            byte[] inbytes = bodyFullJson.getBytes();
            byte[] sbyte = secret.getBytes();
            // The buffer is sized by the library for the input length in mode 1. Only the
            // encodelength bytes actually written are copied out, so the result may be shorter
            // than the buffer.
            byte[] outbytes = new byte[Coded.getInstance().computeOutputLength(inbytes.length, 1)];
            int encodelength = Coded.getInstance().aesEncode(inbytes, inbytes.length, sbyte, sbyte.length, outbytes);
            mMiParam = new byte[encodelength];
            System.arraycopy(outbytes, 0, mMiParam, 0, encodelength);
        } catch (Exception e6) {
            // 加密失败
            APIEncConfigs.EncodeFeildCount++;
            LogUtils.printErrStackTrace(e6);
            throw new AesEncodeFaildException();
        }
        return mMiParam;
    }

    // 数据解密
    private Response decode(EncryptionContext context, Response mresponse, Request request) throws Exception {
        // Reads the whole reply body, checks the server token, then acts on the X-MZIPC code. It
        // returns a response whose body is always a JSON string, or throws a key-state exception
        // to make intercept retry.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, mresponse, request}, this, changeQuickRedirect, false, 7808, new Class[]{EncryptionContext.class, Response.class, Request.class}, Response.class);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }

        // body.bytes() consumes the original stream, so the reply must be rebuilt with a new body.
        Response.Builder builder = mresponse.newBuilder();
        ResponseBody body = mresponse.body();
        byte[] mMiParam = null;
        if (body != null) {
            mMiParam = body.bytes();
        }

        //返回服务器端的通行证
        String sToken = mresponse.header("X-PTOKEN");

        // Unencrypted requests check the server token against the raw body bytes before the code
        // is examined.
        if (!context.encrypted) {
            verifyToken(context, sToken, mMiParam);
        }

        int mzipc;
        try {
            // A missing or non-numeric X-MZIPC header becomes -1, and the raw body is then
            // returned as is.
            String mzipcStr = mresponse.header("X-MZIPC");
            if (mzipcStr != null) {
                mzipc = Integer.parseInt(mzipcStr);
            } else {
                mzipc = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mzipc = -1;
        }

        String responseFullJson = null;

        if (mzipc != -1) {
            switch (mzipc) {
                case 0:
                    // Code 0 means an encrypted reply. With an empty body or no key, nothing is
                    // decrypted and the raw body is returned below.
                    if (mMiParam != null && mMiParam.length > 0 && !TextUtils.isEmpty(context.aesKey)) {
                        //密钥
                        String aesKey = context.aesKey;
                        //解密
                        byte[] secret = aesKey.getBytes();
                        byte[] outbytes;
                        try {
                            // Decrypts into a buffer sized for mode 2, keeps only decodelength
                            // bytes and then gunzips them.
                            outbytes = new byte[Coded.getInstance().computeOutputLength(mMiParam.length, 2)];
                            int decodelength = Coded.getInstance().aesDecode(mMiParam, mMiParam.length, secret, secret.length, outbytes);
                            byte[] realbytes = new byte[decodelength];
                            System.arraycopy(outbytes, 0, realbytes, 0, decodelength);
                            // Decrypted bytes are gzip data. A null from a failed decompress is
                            // handled as a decrypt failure.
                            responseFullJson = gzipDecompress(realbytes);
                            if (responseFullJson == null) {
                                throw new IOException("gzip decompress failed");
                            }
                            if (AppEnvironment.INSTANCE.isDebug()) {
                                ApiInfoRecorder.INSTANCE.recordApiCall(request, responseFullJson);
                            }
                            verifyToken(context, sToken, responseFullJson);
                        } catch (Exception e) {
                            APIEncConfigs.EncodeFeildCount++;
                            // The log entry includes the key hash, the script version and the raw
                            // reply bytes as hex. Any failure becomes AesDecodeFaildException,
                            // which intercept retries.
                            String errMessage = "xkv = " + context.localKeyHash + ";Lversion = " + context.luaVersion + ";origin bytes = " + EncUtils.printHexString("", mMiParam);
                            EncManager.logException(new Exception("(API Warning decode)" + errMessage, e));

                            throw new AesDecodeFaildException();
                        }
                    }
                    break;
                // The key is exchanged synchronously, but no exception follows. This reply is
                // returned with its raw body and is not retried.
                case 40041:
                    APIExchangeHelper.exchangeKeySync(context.localKeyHash);
                    break;
                // Acts only when the config is online or the host needs a token. Otherwise the raw
                // body is returned.
                case 40042:
                case 40043:
                    boolean isOnline = EncManager.getEnConfig().online() || context.encHost;
                    if (isOnline) {
                        // verifyToken returns true when the server token equals the stored one or
                        // passes the hash check, in which case it also saves it. The request is
                        // then resent with that token.
                        if (verifyToken(context, sToken, mMiParam)) {
                            //如果重新生成了sToken，直接重发
                            throw new RepostWithTokenException();
                        }

                        String xkv = context.localKeyHash;
                        String coo = mresponse.header(APIEncConfigs.coo);
                        // Login and register only count a failed exchange. Other requests run a
                        // sync exchange with the session header value. Both paths end in
                        // ExchangeKeyFinishException, which intercept retries once.
                        if (context.loginOrRegister) {
                            // 登陆注册请求只记录协商失败
                            APIExchangeHelper.countExchangeFaild();
                        } else {
                            LogUtils.e("[api decode] exchangeKeySync=" + xkv + " session=" + coo);
                            APIExchangeHelper.exchangeKeySync(xkv, coo);
                        }
                        LogUtils.e("[api decode] url repost_by_40042:" + context.requestUrl);
                        throw new ExchangeKeyFinishException();
                    }
                    break;
                // Any other code only refreshes or resets the token and returns the raw body.
                default:
                    verifyToken(context, sToken, mMiParam);
                    break;
            }
        } else {
            // Without X-MZIPC, debug builds record a status of 400 or more as a small error JSON,
            // which also becomes the returned body.
            if (AppEnvironment.INSTANCE.isDebug()) {
                if (mresponse.code() >= 400) {
                    responseFullJson = "{em: " + "\"网络请求出错，错误码：" + mresponse.code() + "\"}";
                    try {
                        ApiInfoRecorder.INSTANCE.recordApiCall(request, responseFullJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Every path that did not decrypt falls back to the raw body decoded with the platform
        // default charset.
        if (responseFullJson == null) {
            responseFullJson = new String(mMiParam);
        }
        // The rebuilt response keeps the original status and headers but always declares
        // application/json.
        return builder.body(ResponseBody
                .create(MediaType
                        .parse("application/json"), responseFullJson))
                .build();
    }

    private static String gzipDecompress(byte[] bytes) {
        // Static method, so the patch hook gets a null target and the static flag true.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 7809, new Class[]{byte[].class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        GZIPInputStream gzipInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String result;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            inputStreamReader = new InputStreamReader(gzipInputStream, StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            StringBuilder decompressedStringBuilder = new StringBuilder();
            String line;
            // readLine drops line terminators, so decompressed "a\nb" comes back as "ab". That is
            // harmless for JSON.
            while ((line = reader.readLine()) != null) {
                decompressedStringBuilder.append(line);
            }

            // 解压缩后的字符串
            result = decompressedStringBuilder.toString();
        } catch (Exception e) {
            // Any gzip or read error yields null. The caller at mzipc 0 turns null into a decode
            // failure.
            LogUtils.printErrStackTrace(e);
            result = null;
        } finally {
            // The streams are closed quietly, outermost first, whether reading succeeded or not.
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(inputStreamReader);
            IOUtils.closeQuietly(gzipInputStream);
            IOUtils.closeQuietly(byteArrayInputStream);
        }
        return result;
    }

    /**
     * 验证通行证, 登陆注册请求时将返回的字符串转为字节后校验
     */
    private boolean verifyToken(EncryptionContext context, String sToken, String entiry) {
        // Passes the text bytes on only when a server token is present and the request is login or
        // register, the only case in which the byte version parses the body. Otherwise it passes
        // null.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, sToken, entiry}, this, changeQuickRedirect, false, 7810, new Class[]{EncryptionContext.class, String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        byte[] entiryBytes = null;
        //entiry代表返回的entiry字符串
        if (!TextUtils.isEmpty(sToken) && context.loginOrRegister) {
            entiryBytes = entiry.getBytes();
        }
        return verifyToken(context, sToken, entiryBytes);
    }

    /**
     * 验证通行证, 首先验证产品的通行证, 然后验证certCk是否匹配
     */
    private boolean verifyToken(EncryptionContext context, String sToken, byte[] entiry) {
        // Returns true when the server token is accepted. It stores an accepted token for the
        // host, and on a missing or rejected token it clears the stored one and resets the
        // fallback state. On hosts that need no token it does nothing.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, sToken, entiry}, this, changeQuickRedirect, false, 7811, new Class[]{EncryptionContext.class, String.class, byte[].class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        boolean result = false;
        if (!context.encHost) {
            return result;
        }
        String certCk;

        // The server token is unchanged from the stored one, so nothing is written.
        if (!TextUtils.isEmpty(context.token) && context.token.equals(sToken)) {
            //通行证未过期
            result = true;
        } else {
            // 没有返回通行证时直接重置
            if (!TextUtils.isEmpty(sToken)) {
                // The id checked against the token is the config's user id. For login or register
                // it is the "momoid" field of the reply JSON, and the map id is used when either
                // is empty.
                certCk = EncManager.getEnConfig().getUserId();
                if (context.loginOrRegister) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(entiry));
                        certCk = jsonObject.optString("momoid");
                    } catch (JSONException e) {
                        LogUtils.printErrStackTrace(e);
                    }
                }
                // optString gives "" for a missing field, so a login reply without it also falls
                // back to the map id.
                if (TextUtils.isEmpty(certCk)) {
                    certCk = APIKeyholder.getInstance().getMapId();
                }
                // With no id to check against, the method returns false without clearing the
                // stored token.
                if (TextUtils.isEmpty(certCk)) {
                    // 无法校验配置错误
                    return false;
                } else {
                    // Example: id "u1" with version code 100 hashes "u1100back". The first 8
                    // characters of that SHA-256 string must equal the token's first 8, ignoring
                    // case.
                    String keyOriginalStr = certCk + EncManager.getEnConfig().getVersionCode() + "back";
                    String keyStr = EncUtils.sha256(keyOriginalStr);
                    int length = "xxxxxxxx".length();
                    String sTokenSub = sToken.substring(0, length);
                    if (!TextUtils.isEmpty(keyStr) && sTokenSub.equalsIgnoreCase(keyStr.substring(0, length))) {
                        // An accepted token is stored for this host only, and the next request
                        // from initEncrypt then carries it.
                        APIKeyholder.getInstance().setToken(context.requestHost, sToken);
                        return true;
                    }
                }
            }

            //通行证超时, 重置替换
            APIKeyholder.getInstance().setToken(context.requestHost, "");
            // A missing or mismatched token clears the host's token and resets the encryption
            // config and exchange fallback state.
            APIEncConfigs.reset();
            APIExchangeHelper.resetExchangeFallback();
        }
        return result;
    }

    /**
     * 同步自动登陆数据特殊处理
     */
    private void addSpecialInterfaceEncParams() {
        // Runs for each login or register request. It replaces all stored key material with a
        // newly generated local key, so these requests never reuse an earlier exchange.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7812, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With the encryption version off, nothing is generated and the form gets whatever client
        // key values the holder already has.
        if (EncManager.isOpenEncVersion()) {
            APIKeyGenerator keyGenerator = new APIKeyGenerator();

            // 重置KV历史值
            APIExchangeHelper.resetHistorySet();
            // 清空holder缓存
            APIKeyholder.getInstance().clear();

            // 生成KV
            keyGenerator.init();

            // Key info built from the new key pair and marked hasChangeKey true, which is what
            // lets initEncodeKeys encrypt at once.
            APIKeyholder.APIKeyInfo keyInfo = new APIKeyholder.APIKeyInfo();
            // 本地KV
            keyInfo.localPublicKeyHash = keyGenerator.getLHash();
            keyInfo.localPublicKey = keyGenerator.getLPublicKey();
            keyInfo.shareSecret = keyGenerator.getSharedSecret();
            keyInfo.aesKey = keyGenerator.getAesKey(keyInfo.shareSecret);
            keyInfo.LuaVersion = LuaApiUtil.getInstance().getScriptVersion();
            keyInfo.serverPublicKeyVersion = keyGenerator.getServerPublicKeyVersion();
            keyInfo.hasChangeKey = true;

            // The map id is created before saving, so the map_id form field and the token checks
            // have a value.
            APIKeyholder.getInstance().generateMapIdIfNotExists();
            APIKeyholder.getInstance().saveKeyInfo(keyInfo);

            // 同步登陆时随请求携带的publickey key
            try {
                // The local public key is Base64-decoded, AES-encrypted with the config's default
                // key and stored Base64-encoded as the client key sent as "ck". A failure is only
                // logged, and the client key and code version then keep their previous values.
                if (!TextUtils.isEmpty(keyInfo.localPublicKey)) {
                    byte[] localPublicKey = com.galravan.mmenc.util.Base64.decode(keyInfo.localPublicKey.getBytes());
                    String defaultAesKey = EncManager.getEnConfig().getDefaultAesKey();
                    byte[] abytes = defaultAesKey.getBytes();
                    byte[] outbytes = new byte[Coded.getInstance().computeOutputLength(localPublicKey.length, 1)];
                    int encodelength = Coded.getInstance().aesEncode(localPublicKey, localPublicKey.length, abytes, abytes.length, outbytes);
                    byte[] mMiParam = new byte[encodelength];
                    System.arraycopy(outbytes, 0, mMiParam, 0, encodelength);
                    APIKeyholder.getInstance().setClientKey(com.galravan.mmenc.util.Base64.encode(mMiParam));
                    APIKeyholder.getInstance().setCodeVerson(keyInfo.serverPublicKeyVersion + "");
                }
            } catch (Exception e8) {
                LogUtils.printErrStackTrace(e8);
            }

            // The new local hash becomes the key version sent as the X-KV form field. An empty
            // hash leaves the old value.
            String newKV = keyGenerator.getLHash();
            if (!TextUtils.isEmpty(newKV)) {
                APIKeyholder.getInstance().setKeyVersion(newKV);
            }
        }
    }

    /**
     * 添加手动添加的头部参数，包括：token，X-KV，X-LV
     */
    private void addEncryptHeaderParams(Request.Builder builder, EncryptionContext context) {
        // X-PTOKEN comes from the stored host token, or from the default token during a fallback.
        // With neither, the request carries no X-PTOKEN. Both branches reset the encode failure
        // count.
        if (PatchProxy.proxy(new Object[]{builder, context}, this, changeQuickRedirect, false, 7813, new Class[]{Request.Builder.class, EncryptionContext.class}, Void.TYPE).isSupported) {
            return;
        }
        // These use the context values after initEncodeKeys, so they reflect the stored key info
        // when there is one.
        builder.addHeader("X-KV", context.localKeyHash);
        builder.addHeader("X-LV", context.luaVersion + "");

        // Non-empty only for non-login requests on a host whose token was stored.
        if (!TextUtils.isEmpty(context.token)) {
            //通行证未过期
            builder.addHeader("X-PTOKEN", context.token);
            //重置加密失败计数
            APIEncConfigs.EncodeFeildCount = 0;
        } else if (APIExchangeHelper.isExchangeFallback() || APIEncConfigs.isEncFallBack()) {
            // 降级时使用默认通行证
            builder.addHeader("X-PTOKEN", getDefaultToken());
            //重置加密失败计数
            APIEncConfigs.EncodeFeildCount = 0;
        }
    }

    /**
     * 交换密钥失败后的默认通行证
     */
    private String getDefaultToken() {
        // Fallback token: the first 8 characters of SHA-256 over user id (or map id) + version
        // code + "back", followed by the config's fixed token. The prefix is built the same way
        // verifyToken checks it. With no id it returns "".
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7814, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        // Stays empty when neither the user id nor the map id is set.
        String keyOriginalStr = "";
        String moMoId = EncManager.getEnConfig().getUserId();
        if (TextUtils.isEmpty(moMoId)) {
            moMoId = APIKeyholder.getInstance().getMapId();
        }
        if (!TextUtils.isEmpty(moMoId)) {
            keyOriginalStr = moMoId + EncManager.getEnConfig().getVersionCode() + "back";
        }

        if (!TextUtils.isEmpty(keyOriginalStr)) {
            // "xxxxxxxx".length() is 8, the same prefix length verifyToken compares.
            keyOriginalStr = EncUtils.sha256(keyOriginalStr).substring(0, "xxxxxxxx".length()) + EncManager.getEnConfig().getFixPToken();
        }
        return keyOriginalStr;
    }

    /**
     * 计算X-SIGN参数
     */
    private String getSign(byte[] mzipbody, Headers headers, String mSecret) {
        // Signs the user agent bytes, when enabled, followed by the encrypted payload, using the
        // AES key bytes as the secret. Example: a 10-byte agent and a 48-byte payload give a
        // 58-byte input with the agent first.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mzipbody, headers, mSecret}, this, changeQuickRedirect, false, 7815, new Class[]{byte[].class, Headers.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        String signResult = "";
        // A null or empty key means no signature, and X-SIGN is then sent empty.
        if (TextUtils.isEmpty(mSecret)) {
            return signResult;
        }
        //密钥
        byte[] secrets = mSecret.getBytes();
        //密钥长度不足
        if (secrets.length < 8) {
            // Keys shorter than 8 bytes also give an empty signature.
            return signResult;
        }

        byte[] appendKeys;
        if (needAppendCustomAgent(headers)) {
            //User-Agent
            String userAgent = EncManager.getEnConfig().getUserAgent();
            appendKeys = userAgent.getBytes(StandardCharsets.UTF_8);
        } else {
            appendKeys = "".getBytes(StandardCharsets.UTF_8);
        }

        // A signing failure on the combined bytes gives an empty signature and no exception.
        if (mzipbody != null) {
            try {
                byte[] keyBytes = new byte[appendKeys.length + mzipbody.length];
                System.arraycopy(appendKeys, 0, keyBytes, 0, appendKeys.length);
                System.arraycopy(mzipbody, 0, keyBytes, appendKeys.length, mzipbody.length);
                signResult = Coded.getInstance().sign(keyBytes, secrets);
            } catch (Exception e) {
                signResult = "";
            }
        } else {
            // With no payload, only a non-empty user agent is signed. If the agent is off too, the
            // result is "".
            if (appendKeys.length > 0) {
                signResult = Coded.getInstance().sign(appendKeys, secrets);
            }
        }
        return signResult;
    }

    /**
     * 是否需要在sign加密时添加customerAgent(UserAgent)
     * 默认为添加
     */
    private boolean needAppendCustomAgent(Headers headers) {
        // Defaults to true. Only a "useang" header equal to "false", in any case, turns it off.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{headers}, this, changeQuickRedirect, false, 7816, new Class[]{Headers.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // 请求头 useang 为 false 时不添加UserAgent
        if (headers != null && headers.get("useang") != null) {
            return !"false".equalsIgnoreCase(headers.get("useang"));
        }
        return true;
    }

    /**
     * 请求时是否需要添加登陆和注册的加密数据
     */
    public abstract boolean isLoginOrRegister(String url);

    /**
     * 协商公钥数据
     */
    @Override
    public abstract String exchangeKey(Map<String, String> params, Map<String, String> currentHeaders) throws Exception;

    /**
     * Always reports encryption as enabled to the library.
     */
    @Override
    public boolean isOpenEnc() {
        return true;
    }

}
