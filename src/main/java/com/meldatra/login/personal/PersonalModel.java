package com.meldatra.login.personal;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

/**
 * 个人信息 Model 接口。
 */
public interface PersonalModel extends MvpMarker {
}
