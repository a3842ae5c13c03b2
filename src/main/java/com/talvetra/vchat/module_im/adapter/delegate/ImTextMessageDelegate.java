/*
 * Inherits HiTextDelegate behavior and reports content type 10, a bare literal rather than a
 * VchatMessageContentType constant.
 */
package com.talvetra.vchat.module_im.adapter.delegate;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class ImTextMessageDelegate extends HiTextDelegate {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getContentType() {
        return 10;
    }
}
