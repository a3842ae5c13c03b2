/*
 * Keeps all RelationApplyChatDelegate behavior and overrides only getContentType, reporting
 * MSG_NEW_RELATION_APPLY; being final, it cannot be subclassed further.
 */
package com.talvetra.vchat.module_im.adapter.delegate;

import com.meituan.robust.ChangeQuickRedirect;
import com.talvetra.vchat.module_im.entity.VchatMessageContentType;

import kotlin.Metadata;

@Metadata
public final class ImSystemDelegate extends RelationApplyChatDelegate {
	public static ChangeQuickRedirect changeQuickRedirect;
	@Override
	public int getContentType() {
		return VchatMessageContentType.MSG_NEW_RELATION_APPLY;
	}
}
