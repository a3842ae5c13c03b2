package com.galravan.authbase.netutils;

/**
 * Outcome of a post, as a status code: OkHttpHelper uses 1 for a network error and 2 otherwise.
 */
public class JsonResult<T extends JsonRequestResult> {
    /**
     * Final: set once in the constructor and never changed.
     */
    public final int code;

    public JsonResult(int code) {
        this.code = code;
    }
}
