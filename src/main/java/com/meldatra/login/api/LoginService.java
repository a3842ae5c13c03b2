package com.meldatra.login.api;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

/**
 * 用户登录接口
 */
@Metadata
public interface LoginService extends IProvider {

}
