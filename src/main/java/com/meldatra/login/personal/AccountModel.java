package com.meldatra.login.personal;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

/**
 * 账号信息 Model 接口。
 */
public interface AccountModel extends MvpMarker {
}
