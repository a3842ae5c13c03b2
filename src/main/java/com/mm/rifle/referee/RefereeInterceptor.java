/*
 * Runs per request in the Interceptor chain. Only a request whose URL was actually rewritten is
 * reported through success or failed; every other request passes through without reaching Referee.
 */
package com.mm.rifle.referee;

import com.mm.rifle.http.Chain;
import com.mm.rifle.http.Interceptor;
import com.mm.rifle.http.Request;
import com.mm.rifle.http.Response;

import java.io.IOException;

/**
 * Sends a plain-http request to the address Referee holds for its host, and tells Referee whether
 * that address answered, so a failing one is rotated out. https requests keep their host name.
 */
public class RefereeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.getHttpUrl().getHost();
        String ip = Referee.get().getUsableHost(host);
        // A null or empty address, or one equal to the host, sends the request untouched.
        if (ip == null || ip.isEmpty() || ip.equals(host)) {
            return chain.proceed(request);
        }
        Request sent = request;
        if ("http".equals(request.getHttpUrl().getProtocol())) {
            sent = request.newBuilder()
                    .urlString(request.getUrlString().replaceFirst(java.util.regex.Pattern.quote(host), ip))
                    .setNeedEncode(request.isNeedEncode())
                    .build();
        }
        // Non-http requests keep their URL and skip the reporting.
        if (sent == request) {
            return chain.proceed(request);
        }
        try {
            Response response = chain.proceed(sent);
            if (response.isSuccessful()) {
                Referee.get().success(host, ip);
            } else {
                Referee.get().failed(host, ip);
            }
            return response;
        } catch (IOException e) {
            // A network failure also counts against the address, and the same exception is
            // rethrown.
            Referee.get().failed(host, ip);
            throw e;
        }
    }
}
