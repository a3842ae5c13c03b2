/*
 * Describes one HTTP request for RifleHttp: the target URL, an optional file upload with its form
 * field name, string parameters, per-request interceptors and an encoding flag. The Builder
 * collects these values, and build() parses the URL straight away, so a malformed address fails
 * when the request is built. newBuilder copies a request back into a builder so a changed request
 * can be derived from it. setUrlString lets interceptors in the same package rewrite the address
 * in place.
 */
package com.mm.rifle.http;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Request {
    private String urlString;
    private URL httpUrl;
    private File file;
    private String fileKey;
    private Map<String, String> params;
    private Interceptor[] interceptors;
    private boolean needEncode;

    private Request(Builder builder) {
        urlString = builder.urlString;
        try {
            // A MalformedURLException is wrapped in an unchecked RuntimeException, so build()
            // throws instead of returning a request without a URL.
            httpUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        file = builder.file;
        fileKey = builder.fileKey;
        params = builder.params;
        // The builder's list becomes an array; if no interceptors were added, the field stays null
        // rather than an empty array.
        interceptors = builder.interceptors == null ? null : builder.interceptors.toArray(new Interceptor[0]);
        needEncode = builder.needEncode;
    }

    @Override
    public String toString() {
        return "Request{"
                + "urlString='"
                + urlString
                + '\''
                + ", file="
                + file
                + ", fileKey='"
                + fileKey
                + '\''
                + ", params="
                + params
                + '}';
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    //这里不需要给外面去设置url
    public String getUrlString() {
        return urlString;
    }

    /**
     * Package-private, so only code in this package, such as the domain interceptor in RifleHttp,
     * can change the address. httpUrl is parsed again on each call so it stays in step with
     * urlString.
     */
    void setUrlString(String urlString) {
        this.urlString = urlString;
        try {
            httpUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isNeedEncode() {
        return needEncode;
    }

    public URL getHttpUrl() {
        return httpUrl;
    }

    public File getFile() {
        return file;
    }

    public String getFileKey() {
        return fileKey;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    public static final class Builder {
        private String urlString;
        private File file;
        private boolean needEncode;
        private String fileKey;
        private Map<String, String> params;
        private List<Interceptor> interceptors;

        public Builder() {

        }

        public Builder(Request request) {
            this.urlString = request.urlString;
            this.file = request.file;
            this.fileKey = request.fileKey;
            this.params = request.params;
            if (request.interceptors != null) {
                // A fresh list is made, so interceptors added to this builder do not change the
                // source request's array.
                this.interceptors = new ArrayList<>(Arrays.asList(request.interceptors));
            }
        }

        public Builder urlString(String urlString) {
            this.urlString = urlString;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder setNeedEncode(boolean needEncode) {
            this.needEncode = needEncode;
            return this;
        }

        public Builder fileKey(String fileKey) {
            this.fileKey = fileKey;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * The list is created on the first add. RifleHttp runs these interceptors in the order
         * they were added, between its own first and last interceptors.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
