/*
 * Presenter with no members beyond its patch hook field, typed to an ImChatPresenter view.
 */
package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class BreakHullPresenter extends BasePresenter<ImChatPresenter> {
    public static ChangeQuickRedirect changeQuickRedirect;
}
