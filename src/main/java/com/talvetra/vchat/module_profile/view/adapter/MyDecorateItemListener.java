/*
 * Callbacks for one owned decorate item: its checked state changing, a click, and a removal
 * request.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateItem;

public interface MyDecorateItemListener {
    void onMyDecorateItemStateChanged(MyDecorateItem decorateCenterItem, boolean isChecked);
    void onMyDecorateItemClick(MyDecorateItem item);
    void onMyDecorateItemRemove(MyDecorateItem item);
}
