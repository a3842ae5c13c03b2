/*
 * Fragment that only binds the activity_fans layout through getLayoutId; its argument, event,
 * refresh and data hooks from BaseFragment are left empty, so it shows the static layout with no
 * data loading or listeners.
 */
package com.talvetra.vchat.module_im.home.fragment;

import android.os.Bundle;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.R;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class HomeFansFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * fragment视图对应的Layout Id
     *
     * @return Layout Resource Id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public void initEvents() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {

    }
}
