package com.mm.rifle.http;

/**
 * HTTP status and body of a request; status 0 means no answer was received.
 */
public class Response {
    private final int code;
    private final String responseStr;

    public Response(int code, String responseStr) {
        this.code = code;
        this.responseStr = responseStr;
    }

    public boolean isSuccessful() {
        // Only 2xx counts as success; 0 (no answer) and redirects do not.
        return code >= 200 && code < 300;
    }

    public String getResponseStr() {
        return responseStr;
    }

    @Override
    public String toString() {
        // The whole body is included in the text.
        return "Response{code=" + code + ", responseStr='" + responseStr + "'}";
    }
}
