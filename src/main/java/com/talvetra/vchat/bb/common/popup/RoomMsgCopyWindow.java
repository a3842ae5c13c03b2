/*
 * Shows a small pop-up over a chat-room message with up to three actions: copy the message text, @
 * the sender, and delete. create sizes the window, toggles the delete and @ buttons and sets the @
 * label; sender id, sender text, copy content, split flag and theme are set afterwards, before
 * show. show decides which dividers to draw, recomputes the width from how many buttons are
 * visible, and centres the window above the anchor. Copy writes the sender text (by default the
 * part after the first colon) to the clipboard, logs a stat and shows a toast. @ goes to the
 * CopyListener if one is set, or else posts a SessionEvent and logs a stat; delete is filtered
 * against double clicks and forwarded to the listener.
 */
package com.talvetra.vchat.bb.common.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.app.common.event.SessionEvent;
import com.talvetra.vchat.bb.common.service.RoomInfoService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.StatLogService;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ClipboardUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomMsgCopyWindow extends PopupWindow {
    public static ChangeQuickRedirect changeQuickRedirect;

    private View shareRootLayout;
    private TextView copy_text_tv;
    private TextView at_other_tv;
    private TextView delete_tv;
    /**
     * Used only as the first SessionEvent argument, with null sent as an empty string.
     */
    private String senderId;
    private View copy_window_line;
    private View copy_window_line_2;
    /**
     * Source of the copied text; onCopyClick trims it according to splitSender.
     */
    private String senderInfo;
    /**
     * A non-empty value shows the @ button; it is passed unchanged to the listener or the
     * SessionEvent.
     */
    private String atTarget = null;
    private CopyListener listener;
    /**
     * Not written to the clipboard; it travels only with the @ action, to the listener or in the
     * SessionEvent.
     */
    private String copyContent = null;
    /**
     * Defaults to true, so the text up to the first colon is dropped unless setSplitSender(false)
     * is called.
     */
    private boolean splitSender = true;

    public static RoomMsgCopyWindow create(Context context, String atTarget) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, atTarget}, null, changeQuickRedirect, true, 18394, new Class[]{Context.class, String.class}, RoomMsgCopyWindow.class);
        if (result.isSupported) {
            return (RoomMsgCopyWindow) result.result;
        }
        // Defaults: no @ label and no delete button.
        return create(context, atTarget, null, false);
    }

    public static RoomMsgCopyWindow create(Context context, String atTarget, String atLabel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, atTarget, atLabel}, null, changeQuickRedirect, true, 18395, new Class[]{Context.class, String.class, String.class}, RoomMsgCopyWindow.class);
        if (result.isSupported) {
            return (RoomMsgCopyWindow) result.result;
        }
        return create(context, atTarget, atLabel, false);
    }

    public static RoomMsgCopyWindow create(Context context, String atTarget, String atLabel, boolean showDelete) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, atTarget, atLabel, new Byte(showDelete ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 18396, new Class[]{Context.class, String.class, String.class, Boolean.TYPE}, RoomMsgCopyWindow.class);
        if (result.isSupported) {
            return (RoomMsgCopyWindow) result.result;
        }
        // Width is 80, 125 or 180dp, one step more for delete and one for a non-null atTarget. An
        // empty atTarget still widens it here even though setAtTarget hides the @ button; show
        // recomputes the width from the visible buttons anyway.
        int width = 0;
        if (showDelete) {
            width = DensityUtil.dpToPx(125);
            if (atTarget != null) {
                width = DensityUtil.dpToPx(180);
            }
        } else {
            width = DensityUtil.dpToPx(80);
            if (atTarget != null) {
                width = DensityUtil.dpToPx(125);
            }
        }
        int height = DensityUtil.dpToPx(47.0F);
        View contentView = View.inflate(context, R.layout.bbc_room_msg_copy_window_layout, null);
        RoomMsgCopyWindow window = new RoomMsgCopyWindow(contentView, width, height);
        window.setOutsideTouchable(true);
        // These setters need the views found by initViews, which the constructor has already run.
        window.setDeleteVisible(showDelete);
        window.setAtTarget(atTarget);
        window.setAtLabel(atLabel);
        return window;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    private void setDeleteVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18397, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The click handler is attached only on the visible path, so a delete button hidden here
        // has no handler.
        if (visible) {
            copy_window_line_2.setVisibility(View.VISIBLE);
            delete_tv.setVisibility(View.VISIBLE);
            delete_tv.setOnClickListener(this::onDeleteClick);
        } else {
            copy_window_line_2.setVisibility(View.GONE);
            delete_tv.setVisibility(View.GONE);
        }
    }

    private void onDeleteClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18408, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if (listener != null) {
            listener.onDelete(v);
        }
        dismiss();
    }

    public void setAtLabel(String atLabel) {
        if (PatchProxy.proxy(new Object[]{atLabel}, this, changeQuickRedirect, false, 18398, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty or null label keeps the @ button's layout text; a label of "M" picks one text
        // and any other non-empty label picks the other.
        if (TextUtils.isEmpty(atLabel)) {
            return;
        }
        if (at_other_tv != null) {
            if ("M".equals(atLabel)) {
                at_other_tv.setText("@\u4ED6");
            } else {
                at_other_tv.setText("@\u5979");
            }
        }
    }

    private RoomMsgCopyWindow(@NonNull View contentView, int width, int height) {
        super(contentView, width, height);
        initViews(contentView);
    }

    private void initViews(@NonNull View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 18400, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        shareRootLayout = contentView.findViewById(R.id.share_root_layout);
        copy_text_tv = contentView.findViewById(R.id.copy_text_tv);
        at_other_tv = contentView.findViewById(R.id.at_other_tv);
        copy_window_line = contentView.findViewById(R.id.copy_window_line);
        copy_window_line_2 = shareRootLayout.findViewById(R.id.copy_window_line_2);
        delete_tv = shareRootLayout.findViewById(R.id.delete_tv);
        // Only copy gets its handler here; the delete and @ handlers are attached by
        // setDeleteVisible and setAtTarget when those buttons are shown.
        copy_text_tv.setOnClickListener(this::onCopyClick);
    }

    private void onCopyClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18407, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        String sender = senderInfo;
        // Copy only the segment after the first ':' when splitting is enabled
        if (splitSender && !TextUtils.isEmpty(senderInfo)) {
            // With limit 2 only the first colon splits: "Ann:hi:there" copies "hi:there", "Ann:"
            // copies an empty string, and "hello" yields one element and is copied whole.
            String[] arr = senderInfo.split(":", 2);
            if (arr.length > 1) {
                sender = arr[1];
            } else if (arr.length == 1) {
                sender = arr[0];
            }
        }
        // If splitting is off, or senderInfo is null or empty, senderInfo itself is passed to the
        // clipboard.
        boolean copySuccess = ClipboardUtil.copy(v.getContext(), sender);
        StatLogService statLogService = ServiceManager.statLogService;
        // Same rule as the copy button in ChatMsgCopyWindow: reported only when both services
        // exist and the room tag id is non-empty.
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
            ToastUtil.show("\u590D\u5236\u6587\u5B57\u6210\u529F");

        } else {
            ToastUtil.show("\u590D\u5236\u6587\u5B57\u5931\u8D25");

        }
        // onCopy runs after the toast whether or not the copy succeeded, and dismiss follows in
        // every case.
        if (listener != null) {
            listener.onCopy(v);
        }
        dismiss();
    }

    public void setCopyContent(String copyContent) {
        this.copyContent = copyContent;
    }


    public void setAtTarget(String target) {
        if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 18401, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.atTarget = target;
        // TextUtils.isEmpty treats null and "" alike, so both hide the @ button and its divider; a
        // handler attached by an earlier non-empty call stays on the hidden button.
        if (TextUtils.isEmpty(atTarget)) {
            at_other_tv.setVisibility(View.GONE);
            copy_window_line.setVisibility(View.GONE);
        } else {
            at_other_tv.setVisibility(View.VISIBLE);
            copy_window_line.setVisibility(View.VISIBLE);
            at_other_tv.setOnClickListener(this::onAtOtherClick);
        }
    }

    private void onAtOtherClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18406, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a listener set, only the listener runs; the SessionEvent and the showRoomAt stat
        // happen only when there is no listener.
        if (listener != null) {
            listener.onAtOther(v, atTarget, copyContent);
        } else {
            // atTarget and copyContent are sent as they are, with false as the last argument.
            EventBusUtil.postEvent(new SessionEvent(senderId == null ? "" : senderId, atTarget, copyContent, false));
            StatLogService statLogService = ServiceManager.statLogService;
            if (statLogService != null) {
                RoomInfoService roomInfoService = ServiceManager.roomInfoService;
                if (roomInfoService != null) {
                    String eventBuilder = roomInfoService.getRoomTagId();
                    // An empty room tag id still starts the event here, unlike the copy path, which
                    // skips empty ids.
                    if (eventBuilder != null) {
                        statLogService.showRoomAt((String) eventBuilder);
                    }
                }
            }
        }
        dismiss();
    }

    public void setSplitSender(boolean split) {
        this.splitSender = split;
    }

    public void setSenderInfo(String senderInfo) {
        this.senderInfo = senderInfo;
    }

    public void applyTheme(boolean isLight) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18404, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The light branch sets white text and white dividers on its background; the other branch
        // changes only the background and the three button texts. Colours are resolved through
        // AppEnvironment.context rather than the window's own context.
        if (isLight) {
            shareRootLayout.setBackgroundResource(R.drawable.bbc_feed_copy_dialog_bg);
            copy_text_tv.setTextColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_FFFFFF));
            at_other_tv.setTextColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_FFFFFF));
            delete_tv.setTextColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_FFFFFF));
            copy_window_line.setBackgroundColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_FFFFFF));
            copy_window_line_2.setBackgroundColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_FFFFFF));
        } else {
            shareRootLayout.setBackgroundResource(R.drawable.bbc_room_message_copy_dialog_bg);
            copy_text_tv.setTextColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_000000));
            at_other_tv.setTextColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_000000));
            delete_tv.setTextColor(ContextCompat.getColor(AppEnvironment.context, R.color.color_000000));
        }
    }

    public void show(View anchor) {
        if (PatchProxy.proxy(new Object[]{anchor}, this, changeQuickRedirect, false, 18405, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            int count = 0;
            //处理分隔线的显示
            if (copy_text_tv.getVisibility() == View.VISIBLE) {
                if (at_other_tv.getVisibility() == View.VISIBLE) {
                    copy_window_line.setVisibility(View.VISIBLE);
                } else {
                    copy_window_line.setVisibility(View.GONE);
                }
                if (delete_tv.getVisibility() == View.VISIBLE) {
                    copy_window_line_2.setVisibility(View.VISIBLE);
                } else {
                    copy_window_line_2.setVisibility(View.GONE);
                }
            } else {
                copy_window_line.setVisibility(View.GONE);
                if (at_other_tv.getVisibility() == View.VISIBLE) {
                    if (delete_tv.getVisibility() == View.VISIBLE) {
                        copy_window_line_2.setVisibility(View.VISIBLE);
                    } else {
                        copy_window_line_2.setVisibility(View.GONE);
                    }
                } else {
                    copy_window_line_2.setVisibility(View.GONE);
                }
            }

            //计算宽度
            if (copy_text_tv.getVisibility() == View.VISIBLE) {
                count++;
            }
            if (at_other_tv.getVisibility() == View.VISIBLE) {
                count++;
            }
            if (delete_tv.getVisibility() == View.VISIBLE) {
                count++;
            }
            int newWidth = 0;
            // One, two or three visible buttons map to 80, 125 or 180dp, and zero falls to the
            // default 200dp; the copy-and-delete example above counts 2 and gets 125dp.
            switch (count) {
                case 1:
                    newWidth = DensityUtil.dpToPx(80);
                    break;
                case 2:
                    newWidth = DensityUtil.dpToPx(125);
                    break;
                case 3:
                    newWidth = DensityUtil.dpToPx(180);

                    break;
                default:
                    newWidth = DensityUtil.dpToPx(200);

                    break;
            }

            //是否需要更新宽度
            boolean update = false;
            // If the window is already showing, showAsDropDown does nothing and setWidth alone
            // does not resize it, so update applies the new width afterwards.
            if (newWidth != getWidth()) {
                update = true;
                setWidth(newWidth);
            }

            // The window always goes centred above the anchor. Example at 3px per dp: anchor 500
            // by 60px and window 375 by 141px give xOffset 125, shifted 62, and yOffset -201.
            int xOffset = anchor.getWidth() - getWidth();
            int yOffset = -anchor.getHeight() - getHeight();
            int aliasOffset = xOffset / 2;
            showAsDropDown(anchor, aliasOffset, yOffset);
            if (update) {
                update(newWidth, getHeight());
            }
        } catch (Exception e) {
            // Failures are printed rather than thrown, so the caller gets no signal when the
            // window cannot be shown.
            e.printStackTrace();
        }
    }

    /**
     * onAtOther receives atTarget and copyContent as they stand at click time.
     */
    public interface CopyListener {
        void onCopy(View v);

        void onAtOther(View v, String atTarget, String msg);

        void onDelete(View v);
    }
}
