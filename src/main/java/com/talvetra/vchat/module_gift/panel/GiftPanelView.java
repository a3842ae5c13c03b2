package com.talvetra.vchat.module_gift.panel;

import android.view.View;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface GiftPanelView {
    /**
     * Returns the root view the panel draws into.
     */
    View getView();

    void hide();

    void setLoading(boolean loading);

    void showIds(List<Integer> list);

    /**
     * The combo send panel: marks it shown, hands it the combo data (null: the last gift sent) and
     * starts its countdown.
     */
    void setShowing(boolean showing);

    void setData(Object data);

    void start();
}
