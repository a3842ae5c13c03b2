/*
 * Provider interface that opens the decoration dialog for another user, given by userId, on a
 * FragmentManager.
 */
package com.talvetra.vchat.bb.common.service;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Metadata;

@Metadata
public interface ShowOtherDecorateDialogService extends IProvider {
    void showDecorateDialog(FragmentManager fragmentManager, String userId);
}
