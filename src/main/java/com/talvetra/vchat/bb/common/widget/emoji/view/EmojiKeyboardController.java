/*
 * Drives a chat input bar that switches between the soft keyboard and an emoji grid panel. The
 * constructor wires a four-column emoji grid filled from EmojiParser, a delete button, a toggle
 * button, a text watcher and a global layout listener on the root view. The layout listener infers
 * keyboard visibility from the visible window height and keeps keyboardVisible, emojiPanelShowing
 * and the toggle's selected state in step. The toggle handler flips between panel and keyboard,
 * and both paths report to an optional EmojiPanelListener. The text watcher deletes an emoji's
 * whole text when a deletion ends on its span, and release detaches the watcher and layout
 * listener.
 */
package com.talvetra.vchat.bb.common.widget.emoji.view;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.adapter.EmojiAdapter;
import com.talvetra.vchat.bb.common.feed.FeedItemSpacingDecoration;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.widget.KeyboardLinearLayout;
import com.talvetra.vchat.bb.common.widget.emoji.EmojiDrawableSpan;
import com.talvetra.vchat.bb.common.widget.emoji.EmojiResourceManager;
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText;
import com.talvetra.vchat.bb.common.widget.emoji.model.EmojiInfo;
import com.talvetra.vchat.bb.common.widget.emoji.util.EmojiParser;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class EmojiKeyboardController {
    /**
     * Passed to each PatchProxy.proxy call below; when that call reports isSupported, the method
     * returns at once (with the proxied result where it has one) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView; // 根布局，用于监听键盘
    private SendMultiEmojiEditText editText;
    private KeyboardLinearLayout keyboardLayout; // 自定义键盘容器
    private RecyclerView emojiList;
    private ImageView emojiToggleButton;
    private View maskView; // 可选遮罩
    /**
     * Written only by onGlobalLayoutChanged and read by keyboardLayout through the callback set in
     * the constructor, so the layout sees the same keyboard state this controller tracks.
     */
    private boolean keyboardVisible; // 键盘是否显示
    private EmojiPanelListener listener; // 状态回调

    // 是否正在显示表情面板
    public boolean emojiPanelShowing = false;
    private String pageSource; // 页面来源，用于统计表情使用情况

    /**
     * Delegates with a null mask view, so every mask alpha change in the layout listener is
     * skipped.
     */
    public EmojiKeyboardController(View rootView,
                                   View contentRoot,
                                   SendMultiEmojiEditText editText,
                                   ImageView emojiToggleButton,
                                   KeyboardLinearLayout keyboardLayout) {
        this(rootView, contentRoot, editText, emojiToggleButton, keyboardLayout, null);
    }

    /**
     * contentRoot must contain R.id.emoji_list and R.id.emoji_delete, since initViews looks both
     * up and uses them without null checks.
     */
    public EmojiKeyboardController(View rootView,
                                   View contentRoot,
                                   SendMultiEmojiEditText editText,
                                   ImageView emojiToggleButton,
                                   KeyboardLinearLayout keyboardLayout,
                                   View maskView) {
        this.rootView = rootView;
        this.editText = editText;
        this.emojiToggleButton = emojiToggleButton;
        this.keyboardLayout = keyboardLayout;
        this.maskView = maskView;

        // 设置键盘显示的回调
        keyboardLayout.setOnKeyboardShowCallback(this::isKeyboardVisible);
        // Runs last because initViews reads editText, emojiToggleButton and rootView, which must
        // already be assigned; the watcher and layout listener fields are set by field
        // initializers before this body runs.
        initViews(contentRoot);
    }

    private boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /**
     * 设置当前页面来源标识，用于统计表情使用情况
     * @param pageSource 页面来源标识
     */
    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * 初始化UI组件和事件监听
     */
    private void initViews(View contentRoot) {
        if (PatchProxy.proxy(new Object[]{contentRoot}, this, changeQuickRedirect, false, 20735, new Class[]{View.class},
                            Void.TYPE).isSupported) {
            return;
        }
        emojiList = contentRoot.findViewById(R.id.emoji_list);
        View emojiDelete = contentRoot.findViewById(R.id.emoji_delete);
        // The second argument marks the connection as a full editor, so key events sent through it
        // edit editText's own Editable and pass through the text watcher.
        BaseInputConnection textInputConnection = new BaseInputConnection(editText, true);
        // 设置item之间的间距
        emojiList.addItemDecoration(new FeedItemSpacingDecoration(5.0f));
        EmojiAdapter commentAdapter = new EmojiAdapter();
        // 设置点击事件：判断是否为会员表情，如果是，则跳转到会员页面，否则插入表情
        commentAdapter.setOnEmojiClickListener(this::onEmojiClicked);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppEnvironment.context, 4);
        // 最后一项（删除按钮）占满一行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20743,
                                    new Class[]{Integer.TYPE}, Integer.TYPE);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                // Four columns, and the final item spans all four; for example, with 8 emojis plus
                // the delete item, position 8 takes a row of its own.
                return position == (commentAdapter.getItemCount() - 1) ? 4 : 1;
            }
        });
        emojiList.setLayoutManager(gridLayoutManager);
        emojiList.setAdapter(commentAdapter);

        String[][] emojiTable = EmojiParser.loadEmojiTable();
        // A null table leaves the adapter with no items, not even the trailing delete entry.
        if (emojiTable != null) {
            List<EmojiInfo> emojis = new ArrayList<>();
            // Each row is read as code at index 0 and name at index 1.
            for (String[] pair : emojiTable) {
                EmojiInfo emojiInfo = new EmojiInfo();
                emojiInfo.emojiCode = pair[0];
                emojiInfo.emojiName = pair[1];
                emojis.add(emojiInfo);
            }
            // 加尾部的删除按钮
            emojis.add(new EmojiInfo());
            commentAdapter.setEmojis(emojis);
        }

        /*
         * 监听删除按钮的单击事件，执行删除操作
         */
        emojiDelete.setOnClickListener(v -> EmojiKeyboardController.onDeleteClicked(textInputConnection, v));

        emojiToggleButton.setOnClickListener(this::onEmojiToggleClicked);

        editText.addTextChangedListener(textWatcher);

        /*
         * 监听键盘的显示和隐藏状态，调节表情窗口的显示隐藏
         */
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * 处理表情符号点击事件
     */
    private void onEmojiClicked(View view, EmojiInfo emojiInfo) {
        if (PatchProxy.proxy(new Object[]{view, emojiInfo}, this, changeQuickRedirect, false, 20742, new Class[]{View.class,
                        EmojiInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // 检查是否为会员专属表情
        if (!TextFormatUtils.isNullOrEmpty(emojiInfo.emojiName)) {
            // Only the part after the last slash is tested, so "a/smile_vip.png" checks
            // "smile_vip.png"; with no slash, index is -1 and the whole name is tested.
            int index = emojiInfo.emojiName.lastIndexOf("/");
            // A non-VIP user only gets the VIP page and the emoji is not inserted; if
            // accountRouterService is null the check fails and the emoji is inserted anyway.
            if (emojiInfo.emojiName.substring(index + 1).contains("_vip") && !VipHelper.INSTANCE.isVip()
                    && ServiceManager.accountRouterService != null) {
                VipHelper.INSTANCE.openVipWebPageDefault(ServiceManager.accountRouterService.getUserId(), "", "emoji");
                return;
            }
        }

        // 获取表情code
        String code = emojiInfo.emojiCode;

        // Inserts at the selection start; any selected range is not replaced by this call.
        int pos = editText.getSelectionStart();
        editText.insertText(code, pos);

        // 统计表情使用情况
        if (!TextUtils.isEmpty(pageSource) && ServiceManager.statLogService != null) {
            // Logged only when a page source was set; a null code is passed through as null
            // instead of being stripped.
            ServiceManager.statLogService.clickEmoji(code == null ? null : EmojiResourceManager.INSTANCE.stripBrackets(code), pageSource);
        }
    }

    /**
     * 处理删除按钮点击事件
     */
    private static void onDeleteClicked(BaseInputConnection textInputConnection, View view) {
        if (PatchProxy.proxy(new Object[]{textInputConnection, view}, null, changeQuickRedirect, true, 20741,
                            new Class[]{BaseInputConnection.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // 发送删除键按下事件，删除光标前的内容
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        // Only the ACTION_DOWN event is sent; it deletes one unit before the cursor and triggers
        // the text watcher, which then removes any emoji text ending there as a whole.
        textInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * 处理表情面板切换按钮点击事件
     */
    private void onEmojiToggleClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20740, new Class[]{View.class},
                            Void.TYPE).isSupported) {
            return;
        }
        // The toggle's selected state is the record of which mode is active: selected means the
        // emoji panel is up.
        if (emojiToggleButton.isSelected()) {
            // 隐藏表情窗口，显示键盘
            keyboardLayout.setShowEmojiView(false);
            emojiPanelShowing = false;
            // Focus is requested before showing the keyboard, as the keyboard attaches to the
            // focused view.
            editText.requestFocus(); // 先请求编辑框焦点
            KeyboardUtil.showKeyboard(editText);
            emojiToggleButton.setSelected(false);
        } else {
            // 显示表情窗口，隐藏键盘
            emojiPanelShowing = true;
            keyboardLayout.setShowEmojiView(true);
            editText.requestFocus(); // 先请求编辑框焦点
            if (listener != null) {
                listener.onEmojiPanelShown();
            }
            KeyboardUtil.hideKeyboard(editText);
            keyboardLayout.requestLayout(); // 布局更新
            emojiToggleButton.setSelected(true);
        }
    }

    /**
     * 键盘显示/隐藏状态监听器，处理键盘显示和隐藏时的UI变化
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::onGlobalLayoutChanged;

    /**
     * Called on every layout pass of the root view; the early returns make each branch act only on
     * a change between keyboard shown and hidden.
     */
    private void onGlobalLayoutChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20739, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View root = rootView;
        Rect rect = new Rect();
        // 获取root在窗体的可视区域
        root.getWindowVisibleDisplayFrame(rect);

        // 计算屏幕中不可见区域的高度
        int screenHeight = ScreenUtil.INSTANCE.getScreenHeight(AppEnvironment.context);
        // For example, a 2400-pixel screen with a 1400-pixel visible frame gives 1000 hidden
        // pixels, above the 360-pixel threshold, so the keyboard counts as shown.
        int rootInvisibleHeight = screenHeight - (rect.bottom - rect.top);

        // 若不可视区域高度大于屏幕高度的15%，判断为键盘弹起
        if (rootInvisibleHeight > screenHeight * 0.15f) {
            if (keyboardVisible) {
                return;
            }
            keyboardVisible = true;
            if (maskView != null) {
                maskView.setAlpha(1.0f);
            }
            // A keyboard coming up always closes the emoji panel and clears the toggle, so the two
            // never show together.
            if (keyboardLayout.getShowEmojiView()) {
                keyboardLayout.setShowEmojiView(false);
                keyboardLayout.requestLayout(); // 布局更新
            }
            emojiPanelShowing = false;
            emojiToggleButton.setSelected(false);
            if (listener != null) {
                listener.onKeyboardShown();
            }
        } else {
            if (!keyboardVisible) {
                return;
            }
            // 键盘收起
            keyboardVisible = false;
            // When the toggle hid the keyboard to open the panel, the mask stays and
            // onKeyboardHidden is not sent; the flag is then cleared either way.
            if (!emojiPanelShowing) {
                if (maskView != null) {
                    maskView.setAlpha(0f);
                }
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }
            emojiPanelShowing = false;
        }
    }

    /**
     * Reads the layout's panel state, not the public emojiPanelShowing field, which the layout
     * listener clears when the keyboard hides.
     */
    public boolean isEmojiPanelShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20736, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (keyboardLayout != null) {
            return keyboardLayout.getShowEmojiView();
        }
        return false;
    }

    /**
     * 设置表情面板状态监听器
     */
    public void setEmojiPanelListener(EmojiPanelListener listener) {
        this.listener = listener;
    }

    /**
     * 文本变化监听器，监控编辑框文本变化，处理表情的删除
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // 记录表情剩余待删除的文字长度
        private int pendingDeleteLength = -1;

        // A deletion is seen here as count > after; when its end lands on an EmojiDrawableSpan's
        // end, the span is removed and the rest of its label length is saved for onTextChanged.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 20744, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // A change starting at offset 0 has no text before it, so there is nothing for
            // onTextChanged to remove with start - length.
            if (start == 0) {
                return;
            }

            Editable editable = editText.getText();

            // 删除文字并且editable不为空
            if ((count > after) && editable != null) {
                // 被删除区域的结束位置
                int insertPosition = start + count;

                // Looks up spans touching the end of the range about to be deleted.
                EmojiDrawableSpan[] spans = editable.getSpans(insertPosition, insertPosition, EmojiDrawableSpan.class);

                if (spans == null || spans.length == 0) {
                    return;
                }

                for (EmojiDrawableSpan emojiSpan : spans) {

                    int end = editable.getSpanEnd(emojiSpan);
                    String label = emojiSpan.getLabel();

                    // 删除位置正好在表情的末尾时，需要整体删除表情对应的文字
                    if (end == insertPosition && label != null) {
                        // 记录等待删除的表情对应的文字
                        pendingDeleteLength = label.length() - count;
                        // 删除特殊表情的span
                        editable.removeSpan(emojiSpan);
                    }
                }
            }
        }

        // Removes the stored number of characters just before start, the spot where the deletion
        // happened.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 20745, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            Editable editable = editText.getText();
            if ((pendingDeleteLength > 0) && editable != null) {
                // 删除表情剩余的文字
                final int length = this.pendingDeleteLength;

                // Cleared before replace, because replace fires this watcher again and a
                // still-positive value would delete a second time.
                this.pendingDeleteLength = -1;

                editable.replace(start - length, start, "");
            }
        }

        // Passes the full text to the listener on every change, including emoji inserts and the
        // whole-emoji deletes above.
        @Override
        public void afterTextChanged(Editable editable) {
            if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 20746, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                return;
            }

            if (listener != null && editable != null) {
                listener.onSearchTextChanged(editable.toString());
            }
        }
    };

    /**
     * 释放资源，移除监听器
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20738, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        listener = null;
    }

    /**
     * Acts only while the layout shows the panel; it resets the toggle's icon resource and
     * notifies onEmojiPanelHidden, but leaves emojiPanelShowing and the toggle's selected state as
     * they are.
     */
    public void hideEmojiPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20737, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (keyboardLayout.getShowEmojiView()) {
            keyboardLayout.setShowEmojiView(false);
            keyboardLayout.requestLayout(); // 布局更新
            emojiToggleButton.setImageResource(R.drawable.bbc_emoji_input_state_selector);

            if (listener != null) {
                listener.onEmojiPanelHidden();
            }
        }
    }

    /**
     * 表情面板状态监听器接口
     */
    public interface EmojiPanelListener {
        /**
         * 表情面板显示时调用
         */
        void onEmojiPanelShown();

        /**
         * 表情面板隐藏时调用
         */
        void onEmojiPanelHidden();

        /**
         * 键盘显示时调用
         */
        void onKeyboardShown();

        /**
         * 键盘隐藏时调用
         */
        void onKeyboardHidden();

        /**
         * 编辑文本发生变化
         */
        void onSearchTextChanged(String text);
    }
}
