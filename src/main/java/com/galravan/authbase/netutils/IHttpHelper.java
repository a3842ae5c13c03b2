package com.galravan.authbase.netutils;

import java.util.Map;

/**
 * Posts form parameters to a URL and wraps the outcome in a JsonResult.
 */
public interface IHttpHelper {
    <T extends JsonRequestResult> JsonResult<T> post(String url, Map<String, String> params, Map<String, String> headers, Class<T> clz);
}
