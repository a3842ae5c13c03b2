/*
 * Callback for a click on one decorate-center item, receiving that item.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterItem;

public interface DecorateCenterItemListener {
    void onDecorateItemClick(DecorateCenterItem decorateCenterItem);
}
