package com.galravan.mmenc.config;

import java.util.Map;

public interface IEnConfig {

    /**
     * 是否在线网络
     */
    boolean online();

    /**
     * The parameter names the first native library to load.
     */
    boolean loadLibrary( String firstSoName);

    //是否开启enc
    boolean isOpenEnc();

    //判断是否需要接受
    boolean isEncHost(String url);

    //默认的存储的sdk用于初始化key
    String getDefaultAesKey();

    //appid不同的用途也不同
    int appId();

    //原始的token 老网关时候使用
    String getFixPToken();

    //获取登陆时的userid 用来计算共享密钥的 原始 不是 登陆的 实际 所有的sdk 都统一用 33043494
    String getUserId();

    //获取网络UA
    String getUserAgent();

    //与服务器交换密钥使用
    String exchangeKey(Map<String, String> headers, Map<String, String> parameters) throws Exception;

    /**
     * Default implementation returns 1725.
     */
    int getVersionCode();

}
