/*
 * Wraps every OkHttp call so that, when the key state and config allow it, the request parameters
 * travel as one AES-encoded, Base64 "mzip" value with an X-SIGN header, and the response body is
 * decrypted and checked against a per-host token. intercept calls executeHttpRequest, which
 * creates a fresh ParamHolder and runs encode (choose whether to encrypt, load key info, add
 * headers, rewrite the URL or body), then chain.proceed, then decode (read X-MZIPC, maybe exchange
 * keys, decrypt, verify the token). decode and encode report recoverable states by throwing
 * specific exceptions, and intercept answers each with one more attempt. Key, token and fallback
 * state is shared through the static APIKeyholder, APIEncConfigs, APIExchangeHelper and
 * EncManager, and a subclass supplies the IEnConfig callbacks.
 */
package com.galravan.mmenc.support.okhttp;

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

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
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
 * Subclasses implement the abstract IEnConfig callbacks. The first instance built in the process
 * is handed to EncManager.init, and this class later reads its config back through
 * EncManager.getEnConfig().
 */
public abstract class MomoApiSecurityInterceptor implements IEnConfig, Interceptor {

    /**
     * 是否需要加密参数
     */
    public static final String QUERY_KEY_ENCRYPT_ENCRYPT = "talvetra_encrypt_type";

    /**
     * Values of the talvetra_encrypt_type query parameter. getEncType turns "1" into 1 (plain) and
     * every other value, including a missing one, into 0 (encrypt).
     */
    public static final String MOMO_ENCRYPT_TYPE_NORMAL = "0";// 加密
    public static final String MOMO_ENCRYPT_TYPE_NO_ENC = "1";// 不加密

    /**
     * Process-wide guard: compareAndSet lets only the first constructed instance call
     * EncManager.init, and later instances skip it.
     */
    private static AtomicBoolean isEnConfigInited = new AtomicBoolean(false);

    /**
     * Reflective handles to the private "body" and "headers" fields of MultipartBody.Part. They
     * are resolved lazily once, under a class lock, and reused for every part.
     */
    private static Field bodyFieldInMultipart = null;
    private static Field headersFieldInMultipart = null;

    public MomoApiSecurityInterceptor(Context context) {

        // 初始化加密配置
        if (isEnConfigInited.compareAndSet(false, true)) {
            // Registers this instance with EncManager.
            EncManager.init(context, this);
        }

    }

    /**
     * Runs executeHttpRequest once, and on any of the five listed exceptions runs it exactly one
     * more time with a fresh ParamHolder. The first attempt has already changed the shared key or
     * token state, so the second attempt is built differently. A failed retry is wrapped in an
     * IOException whose cause is the first exception, and the retry's own exception is dropped.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        // Captured before any attempt so that every error message names the original URL, not the
        // rewritten one.
        String url = chain.request().url().toString();

        Response response;
        try {
            response = executeHttpRequest(chain);
        } catch (AesEncodeFaildException e) {
            try {
                // AesEncodeFaildException comes from encode when building the mzip value fails.
                response = executeHttpRequest(chain);
            } catch (Exception e1) {
                throw new IOException("[api retry AesEncodeFaildException failed] url:" + url, e);
            }
        } catch (AesDecodeFaildException e) {
            try {
                // AesDecodeFaildException comes from decode when decrypting, gunzipping or
                // checking the body fails.
                response = executeHttpRequest(chain);
            } catch (Exception e1) {
                throw new IOException("[api retry AesDecodeFaildException failed] url:" + url, e);
            }
        } catch (EmptyEncKeyException e) {
            try {
                // EmptyEncKeyException comes from initEncodeKeys after a synchronous key exchange,
                // so this retry can find a negotiated key.
                response = executeHttpRequest(chain);
            } catch (Exception e1) {
                throw new IOException("[api retry EmptyEncKeyException failed] url:" + url, e);
            }
        } catch (ExchangeKeyFinishException e) {
            try {
                // ExchangeKeyFinishException comes from decode for X-MZIPC 40042/40043 when the
                // token did not verify, after the key exchange or the failure count.
                response = executeHttpRequest(chain);
            } catch (Exception e1) {
                throw new IOException("[api retry ExchangeKeyFinishException failed] url:" + url, e);
            }
        } catch (RepostWithTokenException e) {
            try {
                // RepostWithTokenException comes from decode for 40042/40043 when the returned
                // token verified and was stored. The retry then sends it as X-PTOKEN.
                response = executeHttpRequest(chain);
            } catch (Exception e1) {
                throw new IOException("[api retry RepostWithTokenException failed] url:" + url, e);
            }
        } catch (Exception e) {
            // Every other failure is wrapped without a retry. This includes IOExceptions from
            // chain.proceed and the IllegalArgument/IllegalState exceptions from encode.
            throw new IOException("[api retry failed] url:" + url, e);
        }

        return response;
    }

    /**
     * 请求计算加密和验证token时需要用到的参数
     */
    public static class ParamHolder {

        // 是否需要加密
        private volatile boolean needEncrypt;

        // 是否不要求加密
        private volatile int ecrypt_type;

        // 是否是需要加密的host
        private volatile boolean isEncHost = false;

        // 是否是登录或注册接口
        private volatile boolean isLoginOrReg = false;

        // xkv
        private String xkv = "f14dd39f";

        // Lua version
        private int luaVersion = 1;

        // ENKey
        private String encKey = null;

        // 是否已经协商过key
        private boolean hasChangeKey = false;

        // SefpToken
        private String secPToken;

        private byte[] finalResultByte = null;

        // 请求的地址
        private String requestUrl;
        /**
         * Used as the key for the per-host token in APIKeyholder, for both reading and writing.
         */
        private String requestHost;

        /**
         * Only executeHttpRequest creates holders, so each attempt starts from the defaults: no
         * encryption, the default xkv, Lua version 1 and no key.
         */
        private ParamHolder() {
        }
    }

    /**
     * One full attempt. encode may throw before anything is sent. decode may throw after the
     * response body has already been read.
     */
    private Response executeHttpRequest(Chain chain) throws Exception {

        // A new holder per attempt means a retry recomputes needEncrypt, the token and the key
        // from the shared state that the failed attempt just updated.
        ParamHolder paramHolder = new ParamHolder();

        Request request = encode(paramHolder, chain.request());

        Response result = chain.proceed(request);

        // 解码
        return decode(paramHolder, result);

    }

    /**
     * 初始化加密
     */
    private void initEncrypt(ParamHolder holder) {
        // While either fallback flag is set, needEncrypt stays false and secPToken stays null.
        // addEncryptHeaderParams then sends getDefaultToken() instead of a stored token.
        if (!APIExchangeHelper.isExchangeFallback() && !APIEncConfigs.isEncFallBack()) {

            // When the encryption version is not open, the holder is left untouched, so nothing is
            // encrypted and no token is read.
            if (EncManager.isOpenEncVersion()) {
                // 加密登录接口
                if (holder.isLoginOrReg) {
                    // Login and register requests are always encrypted in this branch. Their token
                    // is never read, so they carry no stored X-PTOKEN.
                    holder.needEncrypt = true;
                } else {
                    // The token is read for every other request, whether or not its host is
                    // encrypted, and later goes out as X-PTOKEN if it is not empty.
                    holder.secPToken = APIKeyholder.getInstance().getToken(holder.requestHost);
                    // 如果是加密Host，并且没有token，那么就要加密
                    if (holder.isEncHost) {
                        // Encryption happens only when all of these hold: the host is encrypted,
                        // no token is stored, online() is true, and the type is 0. Example: an
                        // encrypted host, no token, online, and a URL without
                        // talvetra_encrypt_type gives needEncrypt=true. The same URL with =1, or
                        // with a stored token, goes out in plain form.
                        if (TextUtils.isEmpty(holder.secPToken)) {
                            // 如果开启了加密开关，并且用户是普通类型加密，才可以真正的加密
                            if (EncManager.getEnConfig().online()) {
                                if (holder.ecrypt_type == 0) {
                                    holder.needEncrypt = true;
                                } else {
                                    holder.needEncrypt = false;
                                }
                            } else {
                                holder.needEncrypt = false;
                            }
                        } else {
                            holder.needEncrypt = false;
                        }
                    } else {
                        holder.needEncrypt = false;
                    }
                }
            }
        }
    }

    /**
     * 初始化加密参数
     */
    private void initEncodeKeys(ParamHolder holder) throws Exception {
        // 每次请求都要先判断
        if (holder.needEncrypt) APIExchangeHelper.checkWaitForExchange(holder.requestUrl);

        // Key info is copied even when not encrypting, because X-KV and X-LV are always sent. If
        // keyInfo is null, the holder keeps its defaults: encKey null and hasChangeKey false.
        APIKeyholder.APIKeyInfo keyInfo = APIKeyholder.getInstance().getCurrentKeyInfo();
        if (keyInfo != null) {
            if (!TextUtils.isEmpty(keyInfo.localPublicKeyHash)) {
                holder.xkv = keyInfo.localPublicKeyHash;
            } else {
                // An empty local public key hash falls back to the same default xkv the holder
                // starts with.
                holder.xkv = "f14dd39f";
            }
            holder.encKey = keyInfo.aesKey;
            holder.luaVersion = keyInfo.LuaVersion;
            holder.hasChangeKey = keyInfo.hasChangeKey;
        }

        // Encryption needs a negotiated AES key. Without one, the key is exchanged synchronously,
        // and the exception makes intercept rebuild the request with the new key info.
        if (holder.needEncrypt) {
            // 如果没有协商过key，那么本次请求需要做aes协商，否则如果没有协议的Key是不能加密的
            if (!holder.hasChangeKey) {
                // 同步协商key
                APIExchangeHelper.exchangeKeySync(holder.xkv);
                // Thrown even when the exchange succeeded. This is the signal for intercept to
                // retry.
                throw new EmptyEncKeyException();
            }
        }
    }

    // 是否不要求加密
    private int getEncType(HttpUrl httpUrl) {
        // Reads only the first value of the parameter. It stays in the URL, and is only removed by
        // the GET rewrite below.
        String ecrypt_type = httpUrl.queryParameter(QUERY_KEY_ENCRYPT_ENCRYPT);
        // 不加密
        if(TextUtils.equals(ecrypt_type, MOMO_ENCRYPT_TYPE_NO_ENC)) {
            return 1;
        } else if (TextUtils.equals(ecrypt_type, MOMO_ENCRYPT_TYPE_NORMAL)) {
            //加密
            return 0;
        } else {
            //加密
            return 0;
        }
    }

    /**
     * The order matters. The URL, host, type and login/enc-host flags are set first because
     * initEncrypt reads them. addSpecialInterfaceEncParams runs before initEncodeKeys so that
     * login requests pick up the key it just generated. The headers are added before the body is
     * rewritten.
     */
    private Request encode(ParamHolder holder, Request request) throws Exception {

        // 设置地址
        holder.requestUrl = request.url().url().toString();
        // requestHost
        holder.requestHost = request.url().host();

        // 是否加密的开关，当值为空或0的时候，需要加密，为1的时候不需要加密
        holder.ecrypt_type = getEncType(request.url());

        // 是否是登录或注册接口
        holder.isLoginOrReg = isLoginOrRegister(holder.requestUrl);

        // 判断host是否是需要加密的
        holder.isEncHost = isEncHost(request.url().toString());

        // 如果是登录或注册接口，那么手动添加协商key的参数
        if (holder.isLoginOrReg) {
            // 添加request
            addSpecialInterfaceEncParams();
        }

        // 设置是否需要加密
        initEncrypt(holder);

        // 设置加密参数
        initEncodeKeys(holder);

        // The builder starts as a copy of the original request, so when needEncrypt is false the
        // only change is the added headers.
        Request.Builder builder = request.newBuilder();
        // 添加头部参数
        addEncryptHeaderParams(builder, holder);
        byte[] mZipBody = null;

        // mZipBody stays null unless a GET query or a form/multipart body was encrypted. getSign
        // then signs only the user agent.
        if (holder.needEncrypt) {
            boolean isPost = TextUtils.equals("POST", request.method());
            boolean isGet = TextUtils.equals("GET", request.method());
            // With encryption on, any method other than GET or POST throws here, and intercept
            // wraps that in an IOException without a retry.
            if (isPost || isGet) {

                if (isGet) {

                    // A GET without query parameters keeps its URL unchanged, and its signature
                    // covers only the user agent.
                    Set<String> qKeys = request.url().queryParameterNames();
                    if (qKeys != null && qKeys.size() > 0) {
                        JSONObject qJson = new JSONObject();
                        for (String key : qKeys) {
                            try {
                                // Each name maps to the full list of its values, so repeated
                                // parameters are all kept.
                                qJson.put(key, request.url().queryParameterValues(key));
                            } catch (Exception e) {
                                LogUtils.printErrStackTrace(e);
                            }
                        }
                        String content = qJson.toString();

                        String mzip = null;
                        try {
                            // The bytes that are signed are the raw AES output, not the Base64
                            // text that is sent.
                            mZipBody = buildRealEncodeBytes(holder, content);
                            mzip = Base64.encode(mZipBody);
                        } catch (Exception e) {
                            // Any encoding failure is counted and turned into
                            // AesEncodeFaildException, which intercept retries once.
                            APIEncConfigs.EncodeFeildCount++;
                            LogUtils.printErrStackTrace(e);
                            // 加密失败后需要上报异常
                            throw new AesEncodeFaildException();
                        }

                        // The whole original query string is replaced by the single mzip
                        // parameter.
                        String path = String.format("?%s=%s", "mzip", mzip);

                        String newUrls = request.url().scheme() + "://" + request.url().host() + ":" + request.url().port() + request.url().encodedPath() + path;

                        builder.url(newUrls);
                    }
                } else {

                    // A POST body that is neither FormBody nor MultipartBody is posted unchanged.
                    // A POST without a body reaches the IllegalStateException below.
                    RequestBody body = request.body();
                    if (body != null) {

                        // mzip参数
                        JSONObject mzipJsonRequest = new JSONObject();

                        // 添加资源参数
                        if (body instanceof FormBody) {
                            FormBody formBody = (FormBody) body;
                            if (formBody != null) {

                                // 添加原始参数
                                int size = formBody.size();
                                for (int i = 0; i < size; i++) {
                                    // JSONObject.put replaces earlier entries, so for repeated
                                    // form names only the last value ends up in mzip.
                                    mzipJsonRequest.put(formBody.name(i), formBody.value(i));
                                }
                            }

                            String mzip = null;
                            try {
                                mZipBody = buildRealEncodeBytes(holder, mzipJsonRequest.toString());
                                mzip = Base64.encode(mZipBody);
                            } catch (Exception e) {
                                APIEncConfigs.EncodeFeildCount++;
                                LogUtils.printErrStackTrace(e);
                                // 加密失败后需要上报异常
                                throw new AesEncodeFaildException();
                            }

                            // 重新构建表单参数
                            FormBody.Builder formBuilder = new FormBody.Builder();
                            // The rebuilt form holds only mzip, plus the login fields, so none of
                            // the original fields are sent in clear.
                            if (!TextUtils.isEmpty(mzip)) {
                                formBuilder.add("mzip", mzip).build();
                            }

                            // 如果是登录接口需要在这里附带ID和Client Key
                            if (holder.isLoginOrReg) {
                                // These values were stored by addSpecialInterfaceEncParams earlier
                                // in this same encode call.
                                String mapId = APIKeyholder.getInstance().getMapId();
                                // 添加ID和Key
                                formBuilder.add("ck", APIKeyholder.getInstance().getClientKey());
                                formBuilder.add("code_version", APIKeyholder.getInstance().getCodeVerson());
                                formBuilder.add("map_id", mapId);
                                formBuilder.add("X-KV", APIKeyholder.getInstance().getKeyVersion());

                            }
                            // 需要重新包装一下
                            body = formBuilder.build();

                        } else if (body instanceof MultipartBody) {
                            // Keeping the original boundary and type keeps the rebuilt multipart
                            // consistent with the original.
                            MultipartBody multipartBody = (MultipartBody) body;
                            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(multipartBody.boundary());
                            multipartBuilder.setType(multipartBody.type());
                            List<MultipartBody.Part> parts = multipartBody.parts();

                            String mzip;
                            List<MultipartBody.Part> noEncParts = new ArrayList<>();

                            for (MultipartBody.Part part : parts) {
                                // Binary parts are forwarded unchanged. Text parts are folded into
                                // the mzip JSON and are not sent as their own parts.
                                if (isNoEncContentType(part)) {
                                    noEncParts.add(part);
                                } else {
                                    RequestBody partBody = getRequestBodyFromMultiPart(part);
                                    String key = getHeadersFromMultiPart(part).get("Content-Disposition");
                                    // Extracts the field name from the header, e.g. form-data;
                                    // name="nick" gives nick.
                                    String realKey = key.replaceFirst("(?i)^.*name=\"?([^\"]+)\"?.*$", "$1");

                                    // 获取value
                                    // 通常情况下，只有两个成员变量
                                    Field field = partBody.getClass().getDeclaredFields()[1];
                                    field.setAccessible(true);
                                    Object fieldValue = field.get(partBody);
                                    if (fieldValue instanceof File) {
                                        noEncParts.add(part);
                                        continue;
                                    }
                                    byte[] headerBytes = (byte[]) fieldValue;
                                    // 写入mzip
                                    mzipJsonRequest.put(realKey, new String(headerBytes));
                                }
                            }
                            // If every part stayed unencrypted, this is "{}", which is still
                            // encrypted and sent as mzip.
                            String content = mzipJsonRequest.toString();

                            try {
                                mZipBody = buildRealEncodeBytes(holder, content);
                                mzip = Base64.encode(mZipBody);
                            } catch (Exception e) {
                                APIEncConfigs.EncodeFeildCount++;
                                LogUtils.printErrStackTrace(e);
                                // 加密失败后需要上报异常
                                throw new AesEncodeFaildException();
                            }

                            // The rebuilt order is: mzip first, then the untouched parts in their
                            // original order, then the login fields.
                            if (!TextUtils.isEmpty(mzip)) {
                                multipartBuilder.addFormDataPart("mzip", mzip).build();
                            }

                            // 如果有不需要加密的Part，则都直接添加进去
                            for (MultipartBody.Part noEncPart : noEncParts) {
                                multipartBuilder.addPart(noEncPart);
                            }

                            // 如果是登录接口需要在这里附带ID和Client Key
                            if (holder.isLoginOrReg) {
                                String mapId = APIKeyholder.getInstance().getMapId();
                                // 添加ID和Key
                                multipartBuilder.addFormDataPart("ck", APIKeyholder.getInstance().getClientKey());
                                multipartBuilder.addFormDataPart("code_version", APIKeyholder.getInstance().getCodeVerson());
                                multipartBuilder.addFormDataPart("map_id", mapId);
                                multipartBuilder.addFormDataPart("X-KV", APIKeyholder.getInstance().getKeyVersion());
                            }
                            // 重新写入
                            body = multipartBuilder.build();

                        }
                    }

                    // Reached only for a POST that had no body at all.
                    if (body == null) {
                        throw new IllegalStateException("mZipBody is null");
                    }

                    // 重新写入
                    builder.post(body);
                }
            } else {
                throw new IllegalArgumentException("MomoApiSecurity not support method : " + request.method());
            }

            // 设置X-SIGN
            String sign = getSign(mZipBody, request.headers(), holder.encKey);

            builder.addHeader("X-SIGN", sign);
        }

        // 添加请求头
        return builder.build();
    }

    /**
     * Returns true when the part should stay unencrypted. The match is an exact string, so
     * "text/plain; charset=utf-8" skips the text cases and reaches the default branch.
     */
    private boolean isNoEncContentType(MultipartBody.Part part) throws Exception {

        RequestBody partBody = getRequestBodyFromMultiPart(part);
        MediaType mediaType = partBody.contentType();
        if (mediaType == null) {
            return false;
        }
        String value = mediaType.toString();
        switch (value) {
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
            case "application/octet-stream": {
                return true;
            }


            default: {
                // 使用反射判断是否是文件
                Field field = partBody.getClass().getDeclaredFields()[1];
                field.setAccessible(true);
                Class<?> tempC = field.getType();

                return tempC.equals(File.class);
            }
        }
    }

    /**
     * Uses double-checked locking so the reflective lookup runs once per process and is shared by
     * every instance.
     */
    private RequestBody getRequestBodyFromMultiPart(MultipartBody.Part part) throws Exception {
        if (bodyFieldInMultipart == null) {
            synchronized (MomoApiSecurityInterceptor.class) {
                if (bodyFieldInMultipart == null) {
                    bodyFieldInMultipart = MultipartBody.Part.class.getDeclaredField("body");
                    bodyFieldInMultipart.setAccessible(true);
                }
            }
        }
        return (RequestBody) bodyFieldInMultipart.get(part);
    }

    private Headers getHeadersFromMultiPart(MultipartBody.Part part) throws Exception {

        if (headersFieldInMultipart == null) {
            synchronized (MomoApiSecurityInterceptor.class) {
                if (headersFieldInMultipart == null) {
                    headersFieldInMultipart = MultipartBody.Part.class.getDeclaredField("headers");
                    headersFieldInMultipart.setAccessible(true);
                }
            }
        }
        return (Headers) headersFieldInMultipart.get(part);
    }

    /**
     * A null encKey throws inside the try and is reported as AesEncodeFaildException. The text is
     * converted with the platform default charset.
     */
    private byte[] buildRealEncodeBytes(ParamHolder holder, String srcContent) throws AesEncodeFaildException {
        byte[] result = null;
        String ENKey = holder.encKey;
        try {
            byte[] input = srcContent.getBytes();
            byte[] key = ENKey.getBytes();
            // Coded sizes the output buffer from the input length. The result is trimmed to the
            // length aesEncode reports, so no padding bytes from the buffer go out.
            byte[] encodedBuf = new byte[Coded.getInstance().computeOutputLength(input.length, 1)];
            int encodedLength = Coded.getInstance().aesEncode(input, input.length, key, key.length, encodedBuf);
            // 复制新的数组，以免超长
            result = new byte[encodedLength];
            System.arraycopy(encodedBuf, 0, result, 0, encodedLength);
        } catch (Exception e) {
            APIEncConfigs.EncodeFeildCount++;
            LogUtils.printErrStackTrace(e);
            throw new AesEncodeFaildException();
        }

        return result;
    }

    /**
     * The body is always read in full and replaced, so callers always get a new body, typed as
     * application/json.
     */
    private Response decode(ParamHolder holder, Response result) throws Exception {
        Response.Builder respBuilder = result.newBuilder();

        // bytes() consumes the original body, which cannot be read again after this point.
        byte[] resultBytes = result.body().bytes();

        // 服务端返回的Token
        String retToken = result.header("X-PTOKEN");

        // 只有不需要加密的当前才校验Token，否则不校验
        if (!holder.needEncrypt) {
            // 校验自动返回的Token，这里只针对加密Host
            verifyToken(holder, retToken, resultBytes);
        }


        // If X-MZIPC is missing or not a number, mzipError stays -1 and the raw body is returned
        // as text without decryption.
        int mzipError = -1;
        try {
            String errorStr = result.header("X-MZIPC");
            mzipError = Integer.parseInt(errorStr);
        } catch (Exception e) {
            //ignore
        }

        String data = null;

        // 如果有异常抛出
        if (mzipError != -1) {
            switch (mzipError) {

                // For 40042, when online() is true or the host is encrypted: a verified token
                // means a retry with that token, and otherwise keys are exchanged (or failures
                // counted, for login) before the retry. If neither condition holds, the raw body
                // is returned.
                case 0x9c4a: {  //40042
                    if (EncManager.getEnConfig().online() || holder.isEncHost) {
                        if (!verifyToken(holder, retToken, resultBytes)) {
                            // 如果是登录或注册接口，那么就不进行通用的协商Key
                            if (holder.isLoginOrReg) {
                                // 统计次数
                                APIExchangeHelper.countExchangeFaild();
                            } else {
                                // 交换key
                                APIExchangeHelper.exchangeKeySync(holder.xkv, result.header(APIEncConfigs.coo));
                            }
                            // The log text names 40042 for both this case and 40043.
                            LogUtils.e("[api decode] url repost_by_40042:" + holder.requestUrl);
                            // 应该返回重新请求的错误，让外层继续请求
                            throw new ExchangeKeyFinishException();
                        } else {
                            // 重试
                            throw new RepostWithTokenException();
                        }
                    }
                    break;
                }

                // 40043 is handled exactly like 40042.
                case 0x9c4b: { // 40043
                    if (EncManager.getEnConfig().online() || holder.isEncHost) {
                        if (!verifyToken(holder, retToken, resultBytes)) {
                            // 如果是登录或注册接口，那么就不进行通用的协商Key
                            if (holder.isLoginOrReg) {
                                // 统计次数
                                APIExchangeHelper.countExchangeFaild();
                            } else {
                                // 交换key
                                APIExchangeHelper.exchangeKeySync(holder.xkv, result.header(APIEncConfigs.coo));
                            }
                            LogUtils.e("[api decode] url repost_by_40042:" + holder.requestUrl);
                            // 应该返回重新请求的错误，让外层继续请求
                            throw new ExchangeKeyFinishException();
                        } else {
                            // 重试
                            throw new RepostWithTokenException();
                        }
                    }
                    break;
                }

                // After a synchronous exchange there is no break, so control falls into the
                // success case and decrypts with the encKey the holder read before the exchange.
                case 0x9c49: {  //40041
                    // repost  交换key，之后继续按成功返回解密
                    APIExchangeHelper.exchangeKeySync(holder.xkv);
                }

                // An empty body, or a holder with no key, skips decryption, and the raw bytes are
                // returned as text.
                case 0x000: {   // 成功返回
                    if (resultBytes != null && resultBytes.length > 0) {
                        try {
                            // This break leaves the switch, not just the try.
                            if (TextUtils.isEmpty(holder.encKey)) break;

                            byte[] input = resultBytes;
                            byte[] key = holder.encKey.getBytes();
                            byte[] decodedBuf = new byte[Coded.getInstance().computeOutputLength(input.length, 2)];
                            int decodedLength = 0;
                            decodedLength = Coded.getInstance().aesDecode(input, input.length, key, key.length, decodedBuf);
                            // 复制新的数组，以免超长
                            byte[] decodedData = new byte[decodedLength];
                            System.arraycopy(decodedBuf, 0, decodedData, 0, decodedLength);

                            // The decrypted payload is gzip data. A null result means
                            // decompression failed, and it is reported like a decryption failure.
                            data = gzipDecompress(decodedData);
                            if (data == null) {
                                throw new IOException("gzip decompress failed");
                            }

                            // 严格校验token
                            verifyToken(holder, retToken, data);

                        } catch (Exception e) {
                            // Any failure here is counted, logged with xkv, the Lua version and a
                            // hex dump of the raw body, and then becomes AesDecodeFaildException
                            // for a single retry.
                            APIEncConfigs.EncodeFeildCount++;

                            StringBuilder extras = new StringBuilder();
                            extras.append("xkv = ").append(holder.xkv).append(";");
                            extras.append("Lversion = ").append(holder.luaVersion).append(";");
                            extras.append("origin bytes = ").append(EncUtils.printHexString("", resultBytes));
                            // 解密失败后上报异常
                            EncManager.logException(new Exception("(API Warning decode)" + extras.toString(), e));

                            throw new AesDecodeFaildException();
                        }
                    }

                    break;
                }
                // For any other code, the token is checked and the raw body is returned without
                // decryption.
                default: {
                    // 严格校验token
                    verifyToken(holder, retToken, resultBytes);
                    break;
                }
            }
        }


        // data is still null whenever decryption did not happen. The bytes use the platform
        // default charset.
        if (data == null) {
            data = new String(resultBytes);
        }

        // Status and headers come from the original response. Only the body and its media type are
        // replaced.
        return respBuilder.body(ResponseBody.create(MediaType.parse("application/json"), data)).build();
    }

    // gzip解压
    private static String gzipDecompress(byte[] zipBytes) {

        // Returns null on any failure. readLine drops line breaks, so a payload of "a\nb" comes
        // back as "ab".
        BufferedReader reader = null;
        InputStreamReader charInput = null;

        GZIPInputStream gzip = null;
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(zipBytes);
            gzip = new GZIPInputStream(bis);


            String charset = "UTF-8";
            charInput = new InputStreamReader(gzip, charset);

            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(charInput);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            return sb.toString();
        } catch (Exception e) {
            LogUtils.printErrStackTrace(e);
        } finally {
            IOUtils.closeQuietly(reader);

            IOUtils.closeQuietly(charInput);

            IOUtils.closeQuietly(gzip);

            IOUtils.closeQuietly(bis);
        }
        return null;
    }

    /**
     * Turns the decompressed text into bytes for the byte overload. A null source becomes null
     * bytes, which that overload only parses for login responses that carry a token.
     */
    private boolean verifyToken(ParamHolder holder, String retToken, String source) {

        byte[] resultBytes = null;
        if (source != null) {
            resultBytes = source.getBytes();
        } else {
            resultBytes = null;
        }

        if(!TextUtils.isEmpty(retToken) && holder.isLoginOrReg) {

            resultBytes = source.getBytes();
        }

        return verifyToken(holder, retToken, resultBytes);
    }

    /**
     * Returns true if the stored host token equals the returned one, or if the first 8 characters
     * of the returned token match, ignoring case, the first 8 hex characters of sha256(userId +
     * versionCode + "back"). In that second case the returned token is stored for the host. Hosts
     * that are not encrypted return false with no side effects.
     */
    private boolean verifyToken(ParamHolder holder, String retToken, byte[] resultBytes) {

        if (!holder.isEncHost) return false;

        // 校验自动返回的Token，如果不同则更新Token
        if (!TextUtils.isEmpty(holder.secPToken)) {
            if (holder.secPToken.equals(retToken)) {

                return true;
            }
        }

        if (!TextUtils.isEmpty(retToken)) {

            // For login or register, the user id is taken from the "momoid" field of the response
            // JSON. An empty id falls back to the map id. If the id is still empty, the method
            // returns false without any reset.
            String userId = EncManager.getEnConfig().getUserId();

            if (holder.isLoginOrReg) {
                JSONObject body = null;
                try {

                    body = new JSONObject(new String(resultBytes));
                    userId = body.optString("momoid");
                } catch (JSONException e) {
                    LogUtils.printErrStackTrace(e);
                }
            }

            if (TextUtils.isEmpty(userId)) {
                userId = APIKeyholder.getInstance().getMapId();
            }

            if (TextUtils.isEmpty(userId)) {
                return false;
            }

            // Example: userId "42" and versionCode 100 hash "42100back". A returned token is
            // accepted when its first 8 characters equal that hash's first 8.
            String vercode = EncManager.getEnConfig().getVersionCode() + "back";
            String token1 = userId + vercode;

            token1 = EncUtils.sha256(token1);
            String saveToken = retToken.substring(0, 8);
            if (!TextUtils.isEmpty(token1) && saveToken.equalsIgnoreCase(token1.substring(0, 8))) {
                APIKeyholder.getInstance().setToken(holder.requestHost, retToken);

                return true;
            }
        }

        // token不相等的时候，重置一下
        APIKeyholder.getInstance().setToken(holder.requestHost, "");
        // Reached on every unverified, non-empty-user path: the host token has just been cleared,
        // and the encryption and exchange fallback state is reset as well.
        APIEncConfigs.reset();
        APIExchangeHelper.resetExchangeFallback();
        return false;
    }

    /**
     * Runs for every login or register request while the encryption version is open. It drops the
     * previous key info and exchange history, generates a fresh local key pair and AES key, and
     * stores them marked as negotiated.
     */
    private void addSpecialInterfaceEncParams() {
        if(EncManager.isOpenEncVersion()) {
            // 生成加密相关参数
            APIKeyGenerator keyGenerator = new APIKeyGenerator();

            // 重置历史计数
            APIExchangeHelper.resetHistorySet();

            // 先清除上一次保存过的Key
            APIKeyholder.getInstance().clear();

            // 初始化获取参数
            keyGenerator.init();

            APIKeyholder.APIKeyInfo info = new APIKeyholder.APIKeyInfo();
            info.localPublicKeyHash = keyGenerator.getLHash();
            info.localPublicKey = keyGenerator.getLPublicKey();
            info.shareSecret = keyGenerator.getSharedSecret();
            info.aesKey = keyGenerator.getAesKey(info.shareSecret);
            info.LuaVersion = LuaApiUtil.getInstance().getScriptVersion();
            info.serverPublicKeyVersion = keyGenerator.getServerPublicKeyVersion();

            // Marking the key as negotiated keeps initEncodeKeys from starting an exchange for
            // this login request.
            info.hasChangeKey = true;
            // 如果没有MapID则生成
            APIKeyholder.getInstance().generateMapIdIfNotExists();


            APIKeyholder.getInstance().saveKeyInfo(info);


            // The client key is the local public key, AES-encoded with the config's default key
            // and Base64-encoded. If this fails, it is only logged, and the previous client key
            // and code version stay as they were.
            try {
                if (!TextUtils.isEmpty(info.localPublicKey)) {
                    byte[] srcValue = Base64.decode(info.localPublicKey.getBytes());
                    byte[] realEncodeBytes;
                    byte[] input = srcValue;
                    byte[] key = (EncManager.getEnConfig().getDefaultAesKey()).getBytes();
                    byte[] encodedBuf = new byte[Coded.getInstance().computeOutputLength(input.length, 1)];
                    int encodedLength = Coded.getInstance().aesEncode(input, input.length, key, key.length, encodedBuf);
                    // 复制新的数组，以免超长
                    realEncodeBytes = new byte[encodedLength];
                    System.arraycopy(encodedBuf, 0, realEncodeBytes, 0, encodedLength);
                    APIKeyholder.getInstance().setClientKey(Base64.encode(realEncodeBytes));
                    APIKeyholder.getInstance().setCodeVerson("" + info.serverPublicKeyVersion);
                }
            } catch (Exception e) {
                LogUtils.printErrStackTrace(e);
            }

            String xkv = keyGenerator.getLHash();
            if (!TextUtils.isEmpty(xkv)) {
                APIKeyholder.getInstance().setKeyVersion(xkv);
            }
        }

    }

    /**
     * X-KV and X-LV are always added. X-PTOKEN is the stored host token if there is one, and
     * otherwise the default token, but only while a fallback is active.
     */
    private void addEncryptHeaderParams(Request.Builder builder, ParamHolder holder) {

        // key版本
        builder.addHeader("X-KV", holder.xkv);

        // 当前Lua版本
        builder.addHeader("X-LV", "" + holder.luaVersion);

        if (!TextUtils.isEmpty(holder.secPToken)) {
            // token
            builder.addHeader("X-PTOKEN", holder.secPToken);

            // 每次恢复降级参数
            APIEncConfigs.EncodeFeildCount = 0;

        } else {
            //  交换key失败或者降级后添加特殊的token
            boolean hackHap = APIExchangeHelper.isExchangeFallback() || APIEncConfigs.isEncFallBack();
            if (hackHap) {
                builder.addHeader("X-PTOKEN", getDefaultToken());

                // 每次恢复降级参数
                APIEncConfigs.EncodeFeildCount = 0;
            }


        }
    }

    /**
     * Returns "" when neither a user id nor a map id exists. Otherwise it returns the same
     * 8-character hash prefix that verifyToken accepts, followed by getFixPToken().
     */
    private String getDefaultToken() {

        String token1 = "";

        String userId = EncManager.getEnConfig().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = APIKeyholder.getInstance().getMapId();
        }
        if (!TextUtils.isEmpty(userId)) {
            String vercode = EncManager.getEnConfig().getVersionCode() + "back";
            token1 = userId + vercode;
        }
        if (!TextUtils.isEmpty(token1)) {
            token1 = EncUtils.sha256(token1);
            token1 = token1.substring(0, 8) + EncManager.getEnConfig().getFixPToken();
        }
        return token1;
    }

    /**
     * Signs the user agent bytes followed by the encrypted body with the AES key. If there is no
     * body, the agent alone is signed. It returns "" when the key is empty or shorter than 8
     * bytes, when both parts are empty, or when signing the body fails.
     */
    private String getSign(byte[] mZipValue, Headers headers, String key) {

        if (TextUtils.isEmpty(key)) {
            return "";
        }

        byte[] keyValue = key.getBytes();

        if (keyValue.length < 8) {
            return "";
        }

        byte[] agent;
        if (needAppendCustomAngent(headers)) {
            agent = EncManager.getEnConfig().getUserAgent().getBytes(Charset.forName("UTF-8"));
        } else {
            agent = ("").getBytes(Charset.forName("UTF-8"));
        }
        //Map加密sign
        if (mZipValue != null) {
            try {
                byte[] realValue = new byte[mZipValue.length + agent.length];

                System.arraycopy(agent, 0, realValue, 0, agent.length);

                System.arraycopy(mZipValue, 0, realValue, agent.length, mZipValue.length);

                return Coded.getInstance().sign(realValue, keyValue);

            } catch (Exception e) {
                return "";
            }
        } else if (agent.length > 0) {

            return Coded.getInstance().sign(agent, keyValue);

        } else {
            return "";
        }


    }

    /**
     * The agent is included unless the request carries a "useang" header equal to "false",
     * compared ignoring case.
     */
    private boolean needAppendCustomAngent(Headers headers) {
        return (headers == null) || (headers.get("useang") == null) || !"false".equalsIgnoreCase(headers.get("useang"));
    }

    @Override
    public abstract String exchangeKey(Map<String, String> params, Map<String, String> headers) throws Exception;

    @Override
    public abstract String getDefaultAesKey();

    @Override
    public abstract String getFixPToken();

    @Override
    public abstract String getUserAgent();

    @Override
    public abstract String getUserId();

    @Override
    public abstract int getVersionCode();

    /**
     * Called by encode with the full URL string, including the query.
     */
    @Override
    public abstract boolean isEncHost(String url);

    /**
     * Called by encode with the request URL. A true result triggers key regeneration and adds the
     * plain login form fields.
     */
    public abstract boolean isLoginOrRegister(String url);

    /**
     * Always true here.
     */
    @Override
    public boolean isOpenEnc() {
        return true;
    }

    /**
     * Read in this class through EncManager.getEnConfig(), in initEncrypt and in decode's
     * 40042/40043 handling.
     */
    @Override
    public abstract boolean online();


}
