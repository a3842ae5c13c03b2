/*
 * Sends form-encoded POST requests with retries and trace reporting over one of two shared OkHttp
 * clients. sendRequest drives up to four attempts within a 20-second window and reports each step
 * to the optional callback. It hands the first 2xx response to its caller, who then owns it and
 * must close it. sendOnce builds the body and headers for one attempt and picks the plain client
 * or the DNS-aware client. In the DNS-aware client, DnsResolver chooses addresses and
 * DnsEventListener reports per-IP outcomes to DNSManager.
 */
package com.talvetra.utils.network;

import com.talvetra.codec.CodedTextDecoder;
import com.talvetra.utils.device.AppContext;
import com.talvetra.utils.device.DeviceParams;
import com.talvetra.utils.device.NetworkUtils;
import com.talvetra.utils.network.exception.HttpBaseException;
import com.talvetra.utils.network.exception.HttpResponseStatusErrorException;
import com.talvetra.utils.network.exception.NetworkUnavailableException;
import com.talvetra.utils.tools.StringPairCallback;
import com.talvetra.utils.tools.TraceData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpSender {
    /**
     * Both clients are built lazily on first use and then reused by every request. volatile lets
     * the double-checked locking below publish a fully built client.
     */
    private static volatile OkHttpClient plainClient;
    private static volatile OkHttpClient dnsClient;
    public static ChangeQuickRedirect changeQuickRedirect;


    private static OkHttpClient getPlainClient() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13351, new Class[0], OkHttpClient.class);
        if (patchProxyResult.isSupported) {
            return (OkHttpClient) patchProxyResult.result;
        }
        if (plainClient == null) {
            synchronized (HttpSender.class) {
                if (plainClient == null) {
                    // Uses 10-second connect and 60-second read timeouts, HTTP/1.1 and HTTP/2
                    // only, and no proxy, so connections go directly to the resolved address.
                    plainClient = new OkHttpClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)))
                            .proxy(Proxy.NO_PROXY)
                            .build();
                }
            }
        }
        return plainClient;
    }

    private static OkHttpClient getDnsClient() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13352, new Class[0], OkHttpClient.class);
        if (patchProxyResult.isSupported) {
            return (OkHttpClient) patchProxyResult.result;
        }
        if (dnsClient == null) {
            synchronized (HttpSender.class) {
                if (dnsClient == null) {
                    // Has the same settings as the plain client, plus DnsResolver for lookups and
                    // a single DnsEventListener instance shared by all its calls. This sharing is
                    // why that listener keys its cache per call.
                    dnsClient = new OkHttpClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)))
                            .eventListener(new DnsEventListener())
                            .dns(new DnsResolver())
                            .proxy(Proxy.NO_PROXY)
                            .build();
                }
            }
        }
        return dnsClient;
    }

    public static Response sendRequest(String url, String post, DeviceParams headers, StringPairCallback callback) throws Exception {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url, post, headers, callback}, null, changeQuickRedirect, true, 13353, new Class[]{String.class, String.class, DeviceParams.class, StringPairCallback.class}, Response.class);
        if (patchProxyResult.isSupported) {
            return (Response) patchProxyResult.result;
        }
        if (null != callback) {
            callback.onResult(AppContext.getTraceKey(), TraceData.build(TraceData.LogNode.PREPARE_TO_SEND_NETWORK_REQUEST, headers,""));
        }
        final int maxTimes = 4;
        final long requestTime = System.currentTimeMillis();
        // The 20-second deadline is measured from here but checked only after a failed attempt.
        // With 10-second connect and 60-second read timeouts, one attempt can run well past it.
        final long outTime = requestTime + 20000;
        Response r = null;
        // 网络不可用时不关闭响应，其余失败都关闭
        boolean shouldClose = true;
        int times = 1;
        while (times <= maxTimes) {
            try {
                try {
                    if (null != callback) {
                        callback.onResult(AppContext.getTraceKey(), TraceData.buildForAttempt(TraceData.LogNode.SEND_NETWORK_REQUEST_TIMES, headers,"", times));
                    }

                    if (times > 0) {
                        // Passing 1 makes sendOnce use the DNS-aware client.
                        r = sendOnce(url, post, headers, 1);
                    } else {
                        r = sendOnce(url, post, headers, 0);
                    }

                    final int code = r.code();

                    // if status code is not 2xx, it is a failure
                    if (code < 200 || code > 299) {
                        // Non-2xx responses become an exception, so the catch below traces them
                        // and rethrows at once. Status errors are not retried.
                        throw new HttpResponseStatusErrorException(code);
                    } else {
                        if (null != callback) {
                            callback.onResult(AppContext.getTraceKey(), TraceData.buildForAttempt(TraceData.LogNode.NETWORK_REQUEST_SUCCESSFUL_TIMES, headers,"", times));
                        }
                        // The caller receives the open response and must close its body.
                        return r;
                    }
                } catch (HttpResponseStatusErrorException e) {
                    if (null != callback) {
                        callback.onResult(AppContext.getTraceKey(), TraceData.buildForAttempt(TraceData.LogNode.NETWORK_REQUEST_FAILED_TIMES, headers, CodedTextDecoder.decode(new byte[]{}) + e.getMessage(), times));
                    }
                    throw e;
                } catch (NetworkUnavailableException e) {
                    if (null != callback) {
                        callback.onResult(AppContext.getTraceKey(), TraceData.buildForAttempt(TraceData.LogNode.NETWORK_REQUEST_FAILED_TIMES, headers, CodedTextDecoder.decode(new byte[]{}) + e.getMessage(), times));
                    }
                    // This attempt produced no response. r still holds an earlier attempt's
                    // response, whose body was closed before this retry, so the outer catch leaves
                    // it alone.
                    shouldClose = false;
                    throw e;
                } catch (Throwable e) {
                    // Any other failure, such as an IOException from execute, uses up one attempt.
                    // times now numbers the next attempt, hence times - 1 in the trace data.
                    times++;

                    // Example: a third failure raises times to 4, still within the cap. After a
                    // one-second wait a fourth attempt runs, provided the deadline has not passed
                    // and the network is up. A fourth failure raises times to 5 and is rethrown.
                    if (times > maxTimes || System.currentTimeMillis() > outTime) {
                        if (null != callback) {
                            callback.onResult(AppContext.getTraceKey(), TraceData.buildForAttempt(TraceData.LogNode.REQUEST_TIMED_OUT, headers, CodedTextDecoder.decode(new byte[]{}) + e.getMessage(), times - 1));
                        }
                        throw e;
                    } else if (!NetworkUtils.isNetworkConnected()) {
                        if (null != callback) {
                            callback.onResult(AppContext.getTraceKey(), TraceData.buildForAttempt(TraceData.LogNode.NETWORK_UNAVAILABLE, headers, CodedTextDecoder.decode(new byte[]{}) + e.getMessage(), times - 1));
                        }
                        throw e;
                    }
                    if (null != callback) {
                        callback.onResult(AppContext.getTraceKey(), TraceData.buildForAttempt(TraceData.LogNode.WAIT_ONE_SECOND_AND_REQUEST_AGAIN, headers, CodedTextDecoder.decode(new byte[]{}) + e.getMessage(), times - 1));
                    }
                    // This fixed one-second pause between attempts counts toward the 20-second
                    // deadline.
                    Thread.sleep(1000);
                }
            } catch (Throwable e) {
                // Closes the failing response, such as a non-2xx one, before propagating, unless
                // shouldClose was cleared.
                if (shouldClose && null != r && null != r.body()) {
                    r.body().close();
                }
                throw e;
            }
            // 重试前关闭上一次失败的响应
            if (null != r && null != r.body()) {
                // Releases the connection held by the response in r before the next attempt
                // replaces it.
                r.body().close();
            }
            // Resets the flag for the next attempt.
            shouldClose = true;
        }

        if(callback != null) {
            callback.onResult(AppContext.getTraceKey(), TraceData.build(TraceData.LogNode.NETWORK_REQUEST_FAILED, headers, CodedTextDecoder.decode(new byte[]{})));
        }
        throw new HttpBaseException(CodedTextDecoder.decode(new byte[]{}));
    }

    private static Response sendOnce(String url, String post, DeviceParams headers, int retry) throws Exception {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url, post, headers, new Integer(retry)}, null, changeQuickRedirect, true, 13354, new Class[]{String.class, String.class, DeviceParams.class, int.class}, Response.class);
        if (patchProxyResult.isSupported) {
            return (Response) patchProxyResult.result;
        }
        // check network
        if (!NetworkUtils.isNetworkConnected()) {
            // Thrown before any request is built; sendRequest does not retry this exception.
            throw new NetworkUnavailableException();
        }

        // build body
        RequestBody body = new FormBody.Builder()
                .add(CodedTextDecoder.decode(new byte[]{}), post)
                .add(CodedTextDecoder.decode(new byte[]{}), headers.osVersion)
                .add(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}))
                .add(CodedTextDecoder.decode(new byte[]{}), AppContext.getClientKey())
                .build();

        // The retry argument selects the client: 0 gives the plain one and 1 the DNS-aware one.
        // Any other value leaves client null and ends in IllegalStateException below.
        OkHttpClient client = null;
        if (retry == 0){
            client = getPlainClient();
        } else if (retry == 1) {
            client = getDnsClient();
        }

        // header() replaces any earlier value under the same name. The headers include the device
        // model, the byte length of the encoded form body as text, and the channel prefixed with
        // decoded text.
        Request request = new Request.Builder().url(url)
                .header(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}))
                .header(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}))
                .header(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}))
                .header(CodedTextDecoder.decode(new byte[]{}), headers.model)
                .header(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}))
                .header(CodedTextDecoder.decode(new byte[]{}), body.contentLength() + "")
                .header(CodedTextDecoder.decode(new byte[]{}), CodedTextDecoder.decode(new byte[]{}) + headers.channel)
                .post(body)
                .build();
        if (null != client) {
            // execute() blocks the calling thread until the response headers arrive or a timeout
            // fires, so sendRequest must run off the Android main thread.
            return client.newCall(request).execute();
        } else {
            throw new IllegalStateException(CodedTextDecoder.decode(new byte[]{}));
        }
    }

}
