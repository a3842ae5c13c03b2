/*
 * Fragment that displays the fragment_ktv_commend layout through BaseFragment; its argument, data,
 * event and refresh hooks take no action, so the screen holds only what that layout declares.
 */
package com.talvetra.vchat.module_room.ktv.fragment;

import android.os.Bundle;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.module_room.R;

public final class KtvCloudTagFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_ktv_commend;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initData() {


    }

    @Override
    public void initEvents() {

    }

    @Override
    public void refreshData() {

    }
}
