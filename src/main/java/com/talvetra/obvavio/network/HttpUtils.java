/*
 * Sends form-encoded POST requests with OkHttp, making at most three attempts. The first attempt
 * uses a plain client; later attempts use a second client that resolves hosts through HttpDnsImpl
 * and reports events to HttpDnsEventListener. Both clients are built lazily and cached in static
 * fields. They share a 10-second connect timeout and a 60-second read timeout, HTTP/1.1 and
 * HTTP/2, and no proxy. doPost returns the open Response for a 2xx status and leaves closing the
 * body to the caller, as HttpClient does after reading it.
 */
package com.talvetra.obvavio.network;

import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.device.NetworkHelper;
import com.talvetra.obvavio.network.exception.HttpBaseException;
import com.talvetra.obvavio.network.exception.HttpResponseStatusErrorException;
import com.talvetra.obvavio.network.exception.NetworkUnavailableException;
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

public class HttpUtils {

    /**
     * Connect and read timeouts in seconds, applied to both clients.
     */
    private final static int MAX_CON_TIMEOUT = 10;
    private final static int MAX_READ_TIMEOUT = 60;
    /**
     * Retry budget in milliseconds, measured from the start of doPost; after a failure more than
     * 20 s in, there is no further attempt.
     */
    private final static long MAX_REPEAT_TIME = 20000L;

    /**
     * Counts attempts, not retries: attempt 1 uses the plain client, and attempts 2 and 3 use the
     * DNS client.
     */
    private final static int MAX_TRY_COUNT = 3;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * volatile, so the double-checked creation in getOkHttpClient publishes a fully built client
     * to other threads.
     */
    private volatile static OkHttpClient mOkHttpClient = null;
    private volatile static OkHttpClient mOkHttpClientDNS = null;

    private static OkHttpClient getOkHttpClient() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12513, new Class[0], OkHttpClient.class);
        if (proxyResult.isSupported) {
            return (OkHttpClient) proxyResult.result;
        }
        if (HttpUtils.mOkHttpClient == null) {
            synchronized (HttpUtils.class) {
                if (HttpUtils.mOkHttpClient == null) {
                    HttpUtils.mOkHttpClient = new OkHttpClient().newBuilder()
                            .connectTimeout((long) MAX_CON_TIMEOUT, TimeUnit.SECONDS)
                            .readTimeout((long) MAX_READ_TIMEOUT, TimeUnit.SECONDS)
                            .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)))
                            .proxy(Proxy.NO_PROXY)
                            .build();
                }
            }
        }
        return HttpUtils.mOkHttpClient;
    }

    private static OkHttpClient getOkHttpClientDNS() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12514, new Class[0], OkHttpClient.class);
        if (proxyResult.isSupported) {
            return (OkHttpClient) proxyResult.result;
        }
        if (HttpUtils.mOkHttpClientDNS == null) {
            synchronized (HttpUtils.class) {
                HttpUtils.mOkHttpClientDNS = new OkHttpClient().newBuilder()
                        .connectTimeout((long) MAX_CON_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout((long) MAX_READ_TIMEOUT, TimeUnit.SECONDS)
                        .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)))
                        .eventListener(new HttpDnsEventListener())
                        .dns(new HttpDnsImpl())
                        .proxy(Proxy.NO_PROXY)
                        .build();
            }
        }
        return HttpUtils.mOkHttpClientDNS;
    }

    /**
     * httpmode 0 selects the plain client and 1 selects the DNS client; any other value leaves
     * client null, and the call ends in IllegalStateException after the request has been built.
     */
    private static Response doRealPost(String url, String params, int httpmode) throws Exception{
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, new Integer(httpmode)}, null, changeQuickRedirect, true, 12516, new Class[]{String.class, String.class, Integer.TYPE}, Response.class);
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }
        // Checked before any client work, so an offline call fails with
        // NetworkUnavailableException, which doPost rethrows without retrying.
        if(!NetworkHelper.isNetworkAvailable()){
            throw new NetworkUnavailableException();
        }

        // params is sent as the value of a single form field.
        RequestBody body = new FormBody.Builder()
                .add(MMDString.decode(new byte[]{}),params)
                .build();

        OkHttpClient client = null;
        if(httpmode == 0){
            client = getOkHttpClient();
        }else if(httpmode == 1){
            client = getOkHttpClientDNS();
        }
        // The last header carries the body's own contentLength as a decimal string, taken from the
        // built form.
        Request request = new Request.Builder()
                .url(url)
                .header(MMDString.decode(new byte[]{}), MMDString.decode(new byte[]{}))
                .header(MMDString.decode(new byte[]{}), MMDString.decode(new byte[]{}))
                .header(MMDString.decode(new byte[]{}), MMDString.decode(new byte[]{}))
                .header(MMDString.decode(new byte[]{}), MMDString.decode(new byte[]{}))
                .header(MMDString.decode(new byte[]{}), ""+body.contentLength())
                .post(body)
                .build();

        if(client == null){
            throw new IllegalStateException(MMDString.decode(new byte[]{}));
        }

        // execute blocks the calling thread until the response headers arrive or a timeout fires;
        // the body is left open.
        return client.newCall(request).execute();
    }

    public static Response doPost(String uri, String params)throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri, params}, null, changeQuickRedirect, true, 12515, new Class[]{String.class, String.class}, Response.class);
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }

        Response result = null;
        // Start time for the MAX_REPEAT_TIME budget, set once before the first attempt.
        long lastTime = System.currentTimeMillis();
        int count = 0;
        // Set when the response body must be left open on leaving the attempt
        boolean isAuto = false;
        while(count < MAX_TRY_COUNT){
            ++count;
            try {
                if (count > 1) {
                    result = doRealPost(uri, params, 1);
                } else {
                    result = doRealPost(uri, params, 0);
                }
                // A non-2xx status becomes HttpResponseStatusErrorException, which the first catch
                // rethrows at once, so an HTTP error status is never retried; isAuto stays false,
                // so finally closes that body.
                int statusCode = result.code();
                if (statusCode >= 200 && statusCode <= 299) {
                    isAuto = true;
                    return result;
                }
                throw new HttpResponseStatusErrorException(statusCode);
            } catch (HttpResponseStatusErrorException e){
                throw e;
            } catch (NetworkUnavailableException e){
                // Offline means no retry.
                isAuto = true;
                throw e;
            } catch (Throwable t){
                // Any other failure, such as an IOException from execute, is retried after 1 s
                // only while attempts remain, no more than 20 s have passed, and the network is
                // still up. For example, a timeout at 15 s on attempt 1 leads to attempt 2, while
                // a failure at 25 s on attempt 2 rethrows.
                if(count < MAX_TRY_COUNT){
                    long nowtime = System.currentTimeMillis();
                    if((nowtime - lastTime) > MAX_REPEAT_TIME){
                        throw t;
                    }
                    if(!NetworkHelper.isNetworkAvailable()){
                        throw t;
                    }
                    Thread.sleep(1000);
                }else {
                    throw t;
                }
            } finally {
                // Closes the body of any response that is not being returned, freeing its
                // connection; a returned 2xx response keeps its body open for the caller.
                if(!isAuto && result != null){
                    result.body().close();
                }
            }
        }
        throw new HttpBaseException(MMDString.decode(new byte[]{}));
    }
}
