/*
 * Groups the contract types for a model-view-presenter screen: a view that is told when data
 * changes, and an abstract presenter bound to that view and any ContractModel.
 */
package com.talvetra.vchat.config;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public interface MvpContract {

    @Metadata
    interface ContractView extends MvpPresenter {

        public void onDataChanged();

    }

    @Metadata
    abstract class ContractPresenter<model extends ContractModel> extends BasePresenter<model, ContractView> {
        /**
         * Robust patch hook; a patch installed for this class is found through this field.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
    }

}
