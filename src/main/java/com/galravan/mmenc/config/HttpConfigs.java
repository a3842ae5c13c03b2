/*
 * Holds header and parameter names shared by the request code, such as the ck, X-KV and
 * code_version headers EncApi sets and the useang header HttpRequestHelper checks. It also holds a
 * process-wide map of URLHistory records used to filter repeated responses.
 */
package com.galravan.mmenc.config;

import java.util.HashMap;
import java.util.Map;

public class HttpConfigs {

    //交换密钥中的header key
    public static final String KEY_CLIENT_KEY = "ck";
    public static final String KEY_KV = "X-KV";
    public static final String KEY_CODE_VERSION = "code_version";
    //原始token 老网关时候的token 固定的
    public static final String KEY_TOKEN = "X-PTOKEN";
    public static final String KEY_SIGN = "X-SIGN";
    public static final String KEY_MZIPC = "X-MZIPC";
    public static final String KEY_LV = "X-LV";
    //标记请求是否使用gzip压缩
    public static final String KEY_MZIP = "mzip";
    //报文中使用自定义UA 的HEADER KEY
    public static final String HEADER_USERANGEN = "useang";
    // header 时候用来告知底层检查response 是否已经返回过
    public static final String HEADEP_CHECK_HISTORY = "checkhistory";
    //mapid
    public static final String KEY_MAPID = "map_id";

    // response 相同返回的过滤
    public static Map<String, URLHistory> UrlHistoryMap = new HashMap<>();
    /**
     * The fields are package-private, so only code in this package can read or set them directly.
     */
    public static class URLHistory{
        //url
        String url;
        //重复次数
        int count;
        //第一次返回不相同的时间
        long firstTime;
        //后续都是直接返回没有网络请求
        boolean badRequest;
    }


}
