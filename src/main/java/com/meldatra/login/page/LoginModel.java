package com.meldatra.login.page;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

/**
 * 登录 Model 接口。
 */
public interface LoginModel extends MvpMarker {
}
