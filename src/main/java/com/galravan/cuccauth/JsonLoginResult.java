/*
 * Key names that processAccessToken reads from the JSON built by toJson and its resultData object.
 */
package com.galravan.cuccauth;

public class JsonLoginResult {
    public static final String RESULT_CODE = "resultCode", RESULT_DATA = "resultData", RESULT_MSG = "resultMsg", TRACEID = "traceId";
    public static final String RESULT_DATA_SCCESS_TOKEN = "accessCode", RESULT_DATA_MOBILE = "fakeMobile", RESULT_DATA_EXPIRES_IN = "expires";

}
