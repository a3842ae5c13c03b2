package com.talvetra.vchat.bb.common.service;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by PermissionServiceImpl.
 */
public interface PermissionService extends IProvider {

    /**
     * Takes an array, so several permissions are checked in one call.
     */
    boolean hasPermissions(Context context, String[] permissions);
}
