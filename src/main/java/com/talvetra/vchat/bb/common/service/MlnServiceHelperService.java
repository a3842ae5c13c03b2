package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by MlnServiceHelperServiceImpl.
 */
public interface MlnServiceHelperService extends IProvider {


}
