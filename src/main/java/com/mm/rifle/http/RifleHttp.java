/*
 * Sends HTTP POST requests through a chain of interceptors. execute builds the chain in this
 * order: the optional domain rewriter, then the request's own interceptors, then a final
 * interceptor that calls executeInternal. It starts the chain at index 0 through a RifleChain.
 * executeInternal opens an HttpURLConnection and writes either a multipart body with the params
 * and a file, or a key=value&key=value body. It then reads the response text from the input stream
 * or the error stream. The static useDomainInterceptor flag is shared by all callers and is read
 * once per execute call.
 */
package com.mm.rifle.http;

import android.text.TextUtils;

import com.mm.rifle.CrashLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class RifleHttp {
    /**
     * PREFIX and LINE_END build the multipart delimiters; a boundary line is "--" + boundary +
     * CRLF.
     */
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "utf-8";
    private static final String testStr = "/api-test";
    /**
     * Global switch read on each execute call; when true, every request passes through
     * sDomainInterceptor first.
     */
    public static boolean useDomainInterceptor = false;

    public static Response execute(Request request) {
        // This is the last link in the chain. It does not call chain.proceed, so its Response
        // travels back through the earlier interceptors.
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return executeInternal(request);
            }
        };
        Interceptor[] interceptors = request.getInterceptors();
        if (useDomainInterceptor) {
            if (interceptors == null || interceptors.length == 0) {
                interceptors = new Interceptor[]{sDomainInterceptor};
            } else {
                // The domain interceptor is put in front, so request interceptors [A] become
                // [domain, A].
                Interceptor[] temp = new Interceptor[interceptors.length + 1];
                System.arraycopy(interceptors, 0, temp, 1, interceptors.length);
                temp[0] = sDomainInterceptor;
                interceptors = temp;
            }
        }
        // The interceptor that performs the actual request always runs last
        if (interceptors == null || interceptors.length == 0) {
            interceptors = new Interceptor[]{networkInterceptor};
        } else {
            // For example, [domain, A] becomes [domain, A, network]; with no interceptors at all,
            // the array is just [network].
            Interceptor[] temp = Arrays.copyOf(interceptors, interceptors.length + 1);
            temp[temp.length - 1] = networkInterceptor;
            interceptors = temp;
        }
        try {
            // Only IOException is caught here. It is logged and turned into a Response with status
            // 0 and an empty body. Other exceptions, such as the RuntimeException from a malformed
            // rewritten URL, reach the caller.
            return interceptors[0].intercept(new RifleChain(0, interceptors, request));
        } catch (IOException e) {
            CrashLog.printErrStackTrace(e);
            return new Response(0, "");
        }
    }

    // Rewrites request URLs to the test API path
    private static Interceptor sDomainInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.getUrlString();
            // The Request is changed in place through setUrlString. Later interceptors, and the
            // caller after execute returns, therefore see the rewritten URL.
            request.setUrlString(getUrl(url));
            return chain.proceed(request);
        }

        private String getUrl(String url) {
            // A URL that already contains the test path is returned unchanged, so running this
            // twice does not insert the path twice.
            if (url.contains(testStr)) {
                return url;
            }
            // Only the matching base address gains the test path; other addresses pass through
            // unchanged because replace finds nothing to replace.
            return url.replace("https://crash-api.example", "https://crash-api.example/api-test");
        }
    };

    public static Response executeInternal(Request request) throws IOException {
        String fileKey = request.getFileKey();
        File uploadFile = request.getFile();
        Map<String, String> params = request.getParams();
        boolean needEncode = request.isNeedEncode();
        CrashLog.i("http request: %s", request.getUrlString());

        // Multipart is chosen only when a field name is set and the file exists. Otherwise the
        // request falls back to the plain params body without reporting anything.
        boolean hasFile = !TextUtils.isEmpty(fileKey) && uploadFile != null && uploadFile.exists();
        boolean hasParams = params != null && !params.isEmpty();
        URL httpUrl = request.getHttpUrl();
        HttpURLConnection connection = null;

        BufferedReader reader = null;
        DataOutputStream dataStream = null;
        InputStream in = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter writer = null;

        try {
            connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Connecting and reading each time out after 15 seconds, which surfaces as an
            // IOException.
            connection.setReadTimeout(15 * 1000);
            connection.setConnectTimeout(15 * 1000);

            String boundary = null;
            if (hasFile) {
                // A random UUID serves as the boundary, so a clash with the file or parameter
                // content is unlikely.
                boundary = UUID.randomUUID().toString();
                connection.setUseCaches(false);
                connection.setRequestProperty("Charset", CHARSET);
                connection.setRequestProperty("connection", "keep-alive");
                connection.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + boundary);
            } else {
                connection.setRequestProperty("Accept-Charset", "UTF-8");
            }

            // All headers are set before connect(), because HttpURLConnection rejects request
            // properties once it is connected.
            connection.connect();

            OutputStream outputStream = connection.getOutputStream();
            if (hasFile) {
                dataStream = new DataOutputStream(outputStream);

                // Multipart body: text parts for the params, then the file part
                StringBuilder buffer = new StringBuilder();
                // The body is laid out as a leading CRLF, then one part per param, then the file
                // part. Each param part is "--boundary" CRLF, its headers, a blank line, the value
                // and CRLF. The file part header ends with a blank line before the raw file bytes.
                buffer.append(LINE_END);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        buffer.append(PREFIX)
                                .append(boundary)
                                .append(LINE_END)
                                .append(
                                        "Content-Disposition: form-data; name=\""
                                                + entry.getKey()
                                                + "\""
                                                + LINE_END)
                                .append("Content-Type: text/plain; charset=" + CHARSET + LINE_END)
                                .append("Content-Transfer-Encoding: 8bit" + LINE_END)
                                .append(LINE_END)
                                .append(entry.getValue())
                                .append(LINE_END);
                    }
                }
                buffer.append(PREFIX)
                        .append(boundary)
                        .append(LINE_END)
                        .append(
                                "Content-Disposition: form-data; name=\""
                                        + fileKey
                                        + "\""
                                        + "; filename=\""
                                        + uploadFile.getName()
                                        + "\""
                                        + LINE_END)
                        .append(
                                "Content-Type: application/octet-stream; charset="
                                        + CHARSET
                                        + LINE_END)
                        .append(LINE_END);
                // getBytes() without a charset encodes the header and param text in the platform
                // default encoding.
                dataStream.write(buffer.toString().getBytes());
                in = new FileInputStream(uploadFile);
                int bytes = 0;
                byte[] bufferOut = new byte[1024];
                // total is only logged; the copy loop reads until the end of the file regardless
                // of it.
                long total = uploadFile.length();
                CrashLog.i("total=" + total);
                while ((bytes = in.read(bufferOut)) != -1) {
                    dataStream.write(bufferOut, 0, bytes);
                }
                dataStream.write(LINE_END.getBytes());
                // The closing delimiter "--" + boundary + "--" followed by CRLF ends the multipart
                // body.
                String end_data = PREFIX + boundary + PREFIX + LINE_END;
                dataStream.write(end_data.getBytes());
                dataStream.flush();
            } else {
                if (hasParams) {
                    outputStreamWriter = new OutputStreamWriter(outputStream);
                    writer = new BufferedWriter(outputStreamWriter);
                    boolean first = true;
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (!first) {
                            writer.write("&");
                        }
                        first = false;
                        // Only values are URL-encoded, and only when needEncode is set; keys are
                        // written as given. For example, {a=x y} gives "a=x+y" with encoding and
                        // "a=x y" without it.
                        String temp = entry.getValue();
                        if (needEncode) {
                            temp = URLEncoder.encode(temp, "UTF-8");
                        }
                        writer.write(entry.getKey() + "=" + temp);
                    }
                    writer.flush();
                } else {
                    // With neither file nor params the body is empty, and getResponseCode still
                    // sends the POST.
                    outputStream.flush();
                }
            }

            // getResponseCode sends any buffered body and waits for the status line.
            int status = connection.getResponseCode();
            CrashLog.i("responseCode = " + status);
            if (status >= 400) {
                InputStream errorStream = connection.getErrorStream();
                // An error response with no body returns its status with an empty string.
                if (errorStream == null) {
                    return new Response(status, "");
                }
                reader = new BufferedReader(new InputStreamReader(errorStream));
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
            StringBuilder buffer = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // string.
                buffer.append(line);
            }
            return new Response(status, buffer.toString());
        } finally {
            // Cleanup runs on success, early return and exception alike. Each close has its own
            // try, so one failure does not skip the rest.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }

            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
        }
    }
}
