/*
 * Shows a fixed-size, focusable pop-up with two actions for one emoji item: move to front and
 * delete. create inflates the layout, stores the emoji id and list position, and wires both
 * buttons; show centres the window directly above the anchor. Each click is filtered against
 * double clicks, dismisses the window, and then hands the stored position and emoji id to the
 * OperateListener if one is set.
 */
package com.talvetra.vchat.bb.common.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SvipEmojiOperateWindow extends PopupWindow {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView moveFrontView;
    private TextView deleteView;
    /**
     * Read when a button is clicked, not at create, so a later setEmojiId call changes what the
     * listener receives.
     */
    private String emojiId;
    /**
     * Like emojiId, read at click time, so setPosition after create takes effect for the next
     * click.
     */
    private int position;
    private OperateListener listener;

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    public static SvipEmojiOperateWindow create(Context context, String emojiId, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, emojiId, new Integer(position)}, null, changeQuickRedirect, true, 18477, new Class[]{Context.class, String.class, Integer.TYPE}, SvipEmojiOperateWindow.class);
        if (result.isSupported) {
            return (SvipEmojiOperateWindow) result.result;
        }
        // 150 by 50dp; show uses getWidth and getHeight, which return these sizes, to compute its
        // offsets.
        int width = DensityUtil.dpToPx(150.0F);
        int height = DensityUtil.dpToPx(50.0F);
        View contentView = View.inflate(context, R.layout.bbc_svip_emoji_operate_window_layout, null);
        SvipEmojiOperateWindow window = new SvipEmojiOperateWindow(contentView, width, height);
        window.setEmojiId(emojiId);
        window.setPosition(position);
        // The window takes input focus while shown, unlike the two message pop-ups, which set only
        // outside touch.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    private SvipEmojiOperateWindow(View view, int width, int height) {
        super(view, width, height);
        initViews(view);
    }

    private void initViews(@NonNull View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 18478, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        moveFrontView = contentView.findViewById(R.id.move_front_tv);
        deleteView = contentView.findViewById(R.id.delete_tv);
        moveFrontView.setOnClickListener(new View.OnClickListener() {
            // This static field shadows the outer changeQuickRedirect, so the PatchProxy call
            // below receives the listener's own field, with the listener as this.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18480, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return;
                }
                // dismiss runs before the listener, so the window is already closing when
                // onMoveFront is called; the delete button below uses the same order.
                dismiss();
                if (listener != null) {
                    listener.onMoveFront(view, position, emojiId);
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18481, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onDelete(view, position, emojiId);
                }
            }
        });
    }

    public void show(View anchor) {
        if (PatchProxy.proxy(new Object[]{anchor}, this, changeQuickRedirect, false, 18479, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Halving the width difference centres the window, and the y offset lifts it above the
            // anchor. Example at 3px per dp: anchor 300 by 90px and window 450 by 150px give
            // xOffset -150, shifted -75, and yOffset -240.
            int xOffset = anchor.getWidth() - getWidth();
            int yOffset = -anchor.getHeight() - getHeight();
            int aliasOffset = xOffset / 2;
            showAsDropDown(anchor, aliasOffset, yOffset);

        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so show never fails to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks get the clicked view plus the stored position and emoji id.
     */
    public interface OperateListener {
        void onMoveFront(View v, int position, String emojiId);

        void onDelete(View v, int position, String emojiId);
    }
}
