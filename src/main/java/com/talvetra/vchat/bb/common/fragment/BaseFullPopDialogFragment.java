/*
 * Base for dialog fragments that keep BaseDialogFragment's animation style but size themselves by
 * window height, setting the use-window-height flag before the parent computes it.
 */
package com.talvetra.vchat.bb.common.fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public abstract class BaseFullPopDialogFragment extends BaseDialogFragment {

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public int getWindowHeight() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17535, new Class[0], Integer.TYPE);
		if (proxy.isSupported) {
			return ((Integer) proxy.result).intValue();
		}
		setUseWindowHeight(true);
		return super.getWindowHeight();
	}
}
