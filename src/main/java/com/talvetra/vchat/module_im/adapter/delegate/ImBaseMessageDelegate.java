/*
 * Reuses HiTextDelegate unchanged and overrides only the content type it reports, which becomes
 * HI_FEED.
 */
package com.talvetra.vchat.module_im.adapter.delegate;

import com.meituan.robust.ChangeQuickRedirect;
import com.talvetra.vchat.module_im.entity.VchatMessageContentType;

import kotlin.Metadata;

@Metadata
public class ImBaseMessageDelegate extends HiTextDelegate {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getContentType() {
        return VchatMessageContentType.HI_FEED;
    }
}
