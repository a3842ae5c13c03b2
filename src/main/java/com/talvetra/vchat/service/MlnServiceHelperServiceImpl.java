/*
 * Implements MlnServiceHelperService with a single method, init, which does nothing, so the class
 * adds no behaviour beyond the interface.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.bb.common.service.MlnServiceHelperService;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public class MlnServiceHelperServiceImpl implements MlnServiceHelperService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void init(Context context) {

    }
}
