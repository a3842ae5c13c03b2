/*
 * Builds and places a small pop-up of message actions (copy, delete, recall, resend, add GIF) next
 * to a chat message view. A caller gets an instance from create, which inflates the layout and
 * wires each button to a handler, then sets the listener, the copy text and an action type before
 * calling show. The action type decides which buttons are visible, and show reads it again to pick
 * the window width. show also checks whether the anchor's list item is cut off at the top, to
 * place the window above or below it. Each handler forwards to the ActionListener when one is set
 * and then dismisses the window; the copy handler first writes contentStr to the clipboard,
 * reports a stat and shows a toast.
 */
package com.talvetra.vchat.bb.common.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.service.RoomInfoService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.StatLogService;
import com.talvetra.vchat.framework.util.ClipboardUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ChatMsgCopyWindow extends PopupWindow {
    /**
     * Passed to the PatchProxy.proxy call at the top of most methods; when that call reports
     * isSupported, the method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View shareRootLayout;
    private TextView delete_tv;
    private TextView recall_tv;
    private TextView resend_tv;
    private TextView add_gif_tv;
    /**
     * show makes exactly one of the two arrows visible: arrowBottom when the window sits above the
     * anchor, arrowTop when it drops below it.
     */
    private ImageView arrowTop;
    private ImageView arrowBottom;
    private TextView copy_text_tv;
    /**
     * May stay null: every handler checks it and still dismisses the window.
     */
    private ActionListener listener;
    /**
     * Text that onCopyClick writes to the clipboard; it stays null until setCopyContent is called.
     */
    private String contentStr;
    /**
     * Last value given to setActionType; show reads it again for the width, so it is 0 (the
     * narrowest width) if setActionType is never called.
     */
    private int type;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public static ChatMsgCopyWindow create(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 18384, new Class[]{Context.class}, ChatMsgCopyWindow.class);
        if (result.isSupported) {
            return (ChatMsgCopyWindow) result.result;
        }
        // Height is fixed at 70dp while the width starts as WRAP_CONTENT; show later replaces the
        // width with an explicit dp value chosen by type.
        int height = DensityUtil.dpToPx(70.0F);
        View contentView = View.inflate(context, R.layout.bbc_chat_msg_copy_window_layout, null);
        ChatMsgCopyWindow window = new ChatMsgCopyWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        // With outside touches enabled, a tap outside the window dismisses it.
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * Private, so instances come only from create; initViews runs here, so every view field is set
     * before any setter or show can touch it.
     */
    private ChatMsgCopyWindow(@NonNull View contentView, int width, int height) {
        super(contentView, width, height);
        initViews(contentView);
    }

    private void initViews(@NonNull View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 18385, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        shareRootLayout = contentView.findViewById(R.id.share_root_layout);
        copy_text_tv = contentView.findViewById(R.id.copy_text_tv);
        delete_tv = shareRootLayout.findViewById(R.id.delete_tv);
        add_gif_tv = shareRootLayout.findViewById(R.id.add_gif_tv);
        recall_tv = shareRootLayout.findViewById(R.id.recall_tv);
        resend_tv = shareRootLayout.findViewById(R.id.resend_tv);
        arrowTop = shareRootLayout.findViewById(R.id.iv_arrow_top);
        arrowBottom = shareRootLayout.findViewById(R.id.iv_arrow_bottom);
        // Handlers are wired once here; setActionType only toggles visibility, so a hidden button
        // keeps its handler.
        delete_tv.setOnClickListener(this::onDeleteClick);
        add_gif_tv.setOnClickListener(this::onAddGifClick);
        recall_tv.setOnClickListener(this::onRecallClick);
        resend_tv.setOnClickListener(this::onResendClick);
        copy_text_tv.setOnClickListener(this::onCopyClick);
    }

    private void onDeleteClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18393, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // When isNoDoubleClick returns false the click is dropped without notifying the listener
        // or dismissing; delete is the only action in this class filtered this way.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if (listener != null) {
            listener.onDelete(v);
        }
        dismiss();
    }

    private void onAddGifClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18392, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onAddGif(v);
        }
        dismiss();
    }

    private void onRecallClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18391, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onRecall(v);
        }
        dismiss();
    }

    private void onResendClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18390, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onResend(v);
        }
        dismiss();
    }

    private void onCopyClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18389, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // contentStr is read at click time; the clipboard write, the stat report and the toast all
        // run before the listener's onCopy, which is called even when the copy failed.
        String content = contentStr;
        boolean copySuccess = ClipboardUtil.copy(v.getContext(), content);

        StatLogService statLogService = ServiceManager.statLogService;
        // The stat event is reported only when both services exist and the room tag id is non-empty.
        // Outside a room, copying still works but nothing is logged.
        if (statLogService != null) {
            RoomInfoService roomInfoService = ServiceManager.roomInfoService;
            if (roomInfoService != null) {
                String eventBuilder = roomInfoService.getRoomTagId();
                if (eventBuilder != null && !TextUtils.isEmpty(eventBuilder)) {
                    statLogService.showRoomCopyMsg(eventBuilder);
                }
            }
        }

        if (copySuccess) {
            ToastUtil.show("\u62F7\u8D1D\u6210\u529F");

        } else {
            ToastUtil.show("\u62F7\u8D1D\u5931\u8D25");

        }
        if (listener != null) {
            listener.onCopy(v);
        }
        dismiss();
    }

    public void setCopyContent(String contentStr){
        // The value is read when the copy button is clicked, not when the window is shown, so it
        // can be set any time before that click.
        this.contentStr=contentStr;
    }

    public void setActionType(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 18386, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.type = type;
        // Types 0 to 7 each set all four toggled buttons, and delete is never toggled here; any
        // other value is stored but leaves visibility as it was. For example type 1 shows copy and
        // recall and hides resend and add-GIF.
        switch (type) {
            case 1:
                copy_text_tv.setVisibility(View.VISIBLE);
                resend_tv.setVisibility(View.GONE);
                add_gif_tv.setVisibility(View.GONE);
                recall_tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                copy_text_tv.setVisibility(View.GONE);
                resend_tv.setVisibility(View.GONE);
                add_gif_tv.setVisibility(View.GONE);
                recall_tv.setVisibility(View.VISIBLE);
                break;
            case 3:
                copy_text_tv.setVisibility(View.GONE);
                resend_tv.setVisibility(View.GONE);
                add_gif_tv.setVisibility(View.VISIBLE);
                recall_tv.setVisibility(View.VISIBLE);
                break;
            case 4:
                copy_text_tv.setVisibility(View.GONE);
                resend_tv.setVisibility(View.VISIBLE);
                add_gif_tv.setVisibility(View.GONE);
                recall_tv.setVisibility(View.GONE);
                break;
            case 0:
            case 5:
                copy_text_tv.setVisibility(View.GONE);
                resend_tv.setVisibility(View.GONE);
                add_gif_tv.setVisibility(View.GONE);
                recall_tv.setVisibility(View.GONE);
                break;
            case 6:
                copy_text_tv.setVisibility(View.VISIBLE);
                resend_tv.setVisibility(View.GONE);
                add_gif_tv.setVisibility(View.GONE);
                recall_tv.setVisibility(View.GONE);
                break;
            case 7:
                copy_text_tv.setVisibility(View.GONE);
                resend_tv.setVisibility(View.GONE);
                add_gif_tv.setVisibility(View.VISIBLE);
                recall_tv.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    public boolean isAnchorVisible(View anchor){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{anchor}, this, changeQuickRedirect, false, 18387, new Class[]{View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false only when the anchor's list item has scrolled partly above the top of its
        // RecyclerView; a null anchor or one with no parent counts as visible.
        if (anchor == null) {
            return true;
        }
        if(anchor.getParent() == null) {
            return true;
        }

        // Walk up to the item view that sits directly inside the RecyclerView (or the topmost parent)
        ViewParent parent=anchor.getParent();
        while(parent.getParent()!=null && !(parent.getParent() instanceof RecyclerView)) {
            parent=parent.getParent();
        }
        // If the climb ends at a parent that is not a ViewGroup, nothing is checked and the result
        // is true. Example: an item whose top is -40 returns false, so show drops the window below
        // the anchor.
        if(parent instanceof  ViewGroup){
            ViewGroup v = (ViewGroup) parent;
            if(v.getTop()<0) {
                return false;
            }
        }
        return true;
    }


    public void show(View anchor) {
        if (PatchProxy.proxy(new Object[]{anchor}, this, changeQuickRedirect, false, 18388, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            int xOffset;
            int yOffset;
            if (isAnchorVisible(anchor)) {
                // showAsDropDown places the window under the anchor's bottom, so shifting up by
                // anchor height plus window height puts it right above the anchor. Example: anchor
                // 100px and window 210px give yOffset -310.
                yOffset = -anchor.getHeight() - getHeight();
                arrowTop.setVisibility(View.INVISIBLE);
                arrowBottom.setVisibility(View.VISIBLE);

            } else {
                // When the item is cut off at the top, the window drops directly below the anchor
                // with the top arrow showing.
                arrowTop.setVisibility(View.VISIBLE);
                arrowBottom.setVisibility(View.INVISIBLE);
                yOffset = 0;
            }

            boolean update = false;
            int width;
// Types 0 and 5 hide all four toggled buttons and get 56dp; types 1 and 3 show two of them and get
// 154dp; every other type, unknown ones included, gets 105dp.
switch (type){
    case 0:
    case 5:
        width = DensityUtil.dpToPx(56.0F);
        break;
    case 1:
    case 3:
        width = DensityUtil.dpToPx(154.0F);
        break;
    default:
        width = DensityUtil.dpToPx(105.0F);
        break;
}
            // If the window is already showing, showAsDropDown does nothing and setWidth alone
            // does not resize it, so the flag makes update apply the new width afterwards.
            if(width != getWidth()) {
                update = true;
                setWidth(width);
            }
            // getWidth now returns the new width, so halving the difference centres the window
            // over the anchor: anchor 600px and window 315px give 285, then 142.
            xOffset = anchor.getWidth() - getWidth();
            int aliasOffset = xOffset / 2;
            showAsDropDown(anchor, aliasOffset, yOffset);
            if(update) {
                update(width,getHeight());
            }
        } catch (Exception e) {
            // Exceptions from sizing or showing are printed and not rethrown, so the caller gets
            // no signal if the window fails to appear.
            e.printStackTrace();
        }
    }

    /**
     * Each method receives the clicked button view and is called before the window dismisses
     * itself.
     */
    public interface ActionListener {
        void onCopy(View v);

        void onDelete(View v);

        void onAddGif(View v);

        void onRecall(View v);

        void onResend(View v);

    }
}
