/*
 * Supplies the Lua engine's empty-state placeholder. createEmptyView returns an EV, a FrameLayout
 * that inflates layout_yo_empty_item into itself. The engine then fills the title and message text
 * views through setTitle and setMessage. The title always gets a fixed Chinese suffix asking the
 * user to press back to exit.
 */
package com.talvetra.vchat.mln.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.mls.adapter.EmptyViewAdapter;
import com.talvetra.vchat.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VchatDefaultEmptyView implements EmptyViewAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public <T extends View & EmptyViewAdapter.EmptyView> T createEmptyView(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 29851, new Class[]{Context.class}, View.class);
        if (result.isSupported) {
            return (T) result.result;
        }
        // The cast is unchecked. EV satisfies both bounds of T, being a View and an EmptyView.
        return (T) new EV(context);
    }

    /**
     * 带标题和信息两行文字的占位视图
     */
    public static class EV extends FrameLayout implements EmptyViewAdapter.EmptyView {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * inflate with this as the parent attaches the layout and returns the parent, so root is
         * the EV itself.
         */
        private View root;
        private TextView titleView;
        private TextView messageView;

        public EV(Context context) {
            super(context);

            root = LayoutInflater.from(context).inflate(R.layout.layout_yo_empty_item, this);

            titleView = root.findViewById(R.id.tv_title);
            // The message text is written to the view with id tv_btn.
            messageView = root.findViewById(R.id.tv_btn);
        }

        @Override
        public void onLayout(
                boolean b,
                int i,
                int i1,
                int i2,
                int i3) {
            if (PatchProxy.proxy(new Object[]{new Byte((byte) (b ? 1 : 0)), new Integer(i), new Integer(i1), new Integer(i2), new Integer(i3)}, this, changeQuickRedirect, false, 29852, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Adds nothing beyond the patch hook and FrameLayout's own layout.
            super.onLayout(b, i, i1, i2, i3);
        }

        @Override
        public void setTitle(CharSequence title) {
            if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 29853, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                return;
            }
            // title must be non-null because toString is called on it; for example "Load failed"
            // is shown as "Load failed，请按返回键退出".
            titleView.setText(title.toString() + "，请按返回键退出");
        }

        @Override
        public void setMessage(final CharSequence message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 29854, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                return;
            }
            // Same rule as the title: a null message throws when toString is called.
            messageView.setText(message.toString());
        }
    }
}
