/*
 * Subclass of HAlertDialog that serves as an AdapterView item-click listener. A click passes the
 * position to the registered ItemSelectListener, if any, and then dismisses the dialog.
 */
package com.talvetra.vchat.framework.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HAlertListDialog extends HAlertDialog implements AdapterView.OnItemClickListener  {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds at most one listener; setItemSelectListener replaces it, and null is allowed.
     */
    private ItemSelectListener listener;

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 25387, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the HAlertDialog buttons, the listener runs before dismiss, and a missing
        // listener still dismisses.
        ItemSelectListener itemSelectListener = this.listener;
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position);
        }
        dismiss();
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    protected HAlertListDialog() {
        super(null);
    }
}
