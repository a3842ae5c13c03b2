/*
 * Base for relation-list fragments: the tip and filter-refresh hooks do nothing by default, while
 * subclasses must supply refreshList and isLoaded.
 */
package com.talvetra.vchat.module_profile.view.fragment;

import com.talvetra.vchat.app.common.base.BaseMvvmFragment;

public abstract class RelationBaseFragment extends BaseMvvmFragment {

    public void onTipShown(String tip) {
    }

    public void refreshWithFilter() {
    }

    public abstract void refreshList();

    public abstract boolean isLoaded();
}
