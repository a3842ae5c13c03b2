/*
 * A themed dialog hosts a text input with an emoji panel for quick replies and reports show,
 * dismiss, cancel, send and clear events through its Listener. onCreate inflates the layout, and
 * initViews wires the edit field, send button and an EmojiPanelController; text given to
 * setInputText before the views exist is kept in pendingText and applied at the end of initViews.
 * applyInputMode copies the current text into RoomStateManager's shared inputText, swaps the input
 * filters for the chosen mode, then refills the field from that shared value. Sending from the
 * keyboard reports onSend, clears the field and the shared text, then dismisses, and dismiss
 * reports onDismiss with the field before closing.
 */
package com.talvetra.vchat.module_im.home.fragment;

import com.talvetra.vchat.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.vchat.bb.common.widget.KeyboardLinearLayout;
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText;
import com.talvetra.vchat.bb.common.widget.emoji.view.EmojiPanelController;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * The view fields stay null until onCreate has run, which is why setInputText, hideInput and
 * applyInputMode check them before use.
 */
public class QuickReplyDialog extends Dialog {

    /**
     * Static hook read by the PatchProxy.proxy calls in this class; when a call reports
     * isSupported, the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private SendMultiEmojiEditText inputEditText;
    private TextView sendButton;
    private ViewGroup imInputLayout;
    private KeyboardLinearLayout bottomLayout;
    /**
     * Switches between keyboard and emoji panel; its onKeyboardHidden callback closes this dialog.
     */
    private EmojiPanelController emojiPanel;

    // 删除新输入内容中的@符号
    TextWatcher atSymbolWatcher = new TextWatcher() {
        // Length and text snapshot taken in beforeTextChanged, so afterTextChanged can find the
        // inserted span by comparing the old and new text.
        private int previousLength = 0;
        private String previousText = "";

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 36666, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            previousLength = s.length();
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 36667, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                return;
            }
            int currentLength = s.length();

            // 检查是否新增了字符
            if (currentLength > previousLength) {
                // The inserted run starts where old and new text first differ and spans the length
                // gain; e.g. old "ab" and new "a@xb" give a prefix of 1 and a gain of 2, so
                // newText is "@x" at [1,3).
                int changeStart = commonPrefixLength(previousText, s.toString());
                int changeEnd = changeStart + (currentLength - previousLength);
                String newText = s.subSequence(changeStart, changeEnd).toString();

                // 检查新增内容中是否包含@
                if (newText.contains("@")) {
                    // 从后往前删除所有@符号
                    for (int i = changeEnd - 1; i >= changeStart; i--) {
                        if (s.charAt(i) == '@') {
                            s.delete(i, i + 1);
                        }
                    }
                }
            }
        }

        // Counts the leading characters equal in both strings; it returns 0 when either is empty
        // and the shorter length when one is a prefix of the other.
        private int commonPrefixLength(String s1, String s2) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{s1, s2}, this, changeQuickRedirect, false, 36668, new Class[]{String.class, String.class}, Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            int i = 0;
            int minLength = Math.min(s1.length(), s2.length());
            while (i < minLength && s1.charAt(i) == s2.charAt(i)) {
                i++;
            }
            return i;
        }
    };

    // 长度过滤器
    private InputFilter[] lengthFilters = new InputFilter[]{new InputFilter.LengthFilter(30)};
    /**
     * Filters in effect before the 30-character lengthFilters cap was installed by plain mode;
     * emoji mode restores them to lift the cap.
     */
    private InputFilter[] savedFilters = null;
    // 截断超长文本时防止重复处理
    boolean textTruncating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 36650, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The layout must be set before initViews, which looks up each view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_reply_input_text_winodw_layout);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36651, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ViewGroup root = (ViewGroup) findViewById(R.id.room_input_root_layout);
        inputEditText = findViewById(R.id.et_real_input_message);
        inputEditText.setShowEmojicon(false);

        // 输入变化时切换发送按钮显示，并限制最大长度
        inputEditText.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            /**
             * 有文字时显示发送按钮，无文字时隐藏
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 36670, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // GONE rather than INVISIBLE, so the send button takes no space while the field is
                // empty.
                sendButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 36671, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Text over 200 characters is cut back to the first 200; setText re-enters this
                // watcher, and textTruncating keeps that nested call from truncating again. E.g.
                // pasting 250 characters leaves 200 with the cursor at 200 and shows a toast.
                if (s != null && s.length() > MAX_TEXT_LENGTH && !textTruncating) {
                    textTruncating = true;
                    CharSequence truncated = s.subSequence(0, MAX_TEXT_LENGTH);
                    inputEditText.setText(truncated);
                    inputEditText.setSelection(truncated.length());
                    ToastUtil.showToast("最多输入" + MAX_TEXT_LENGTH + "字");
                    textTruncating = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        sendButton = findViewById(R.id.tv_room_send);

        imInputLayout = (ViewGroup) findViewById(R.id.room_im_real_input_layout);
        ImageView emojiInput = findViewById(R.id.emoji_input);
        bottomLayout = findViewById(R.id.room_input_bottom_layout);
        View emojiRootLayout = findViewById(R.id.emoji_root_layout);
        // Built from the views looked up above, so all of them must be found first.
        emojiPanel = new EmojiPanelController(root, emojiRootLayout, inputEditText, emojiInput, null, bottomLayout, imInputLayout);

        emojiPanel.setSourceTag("room");
        emojiPanel.setListener(emojiListener);

        root.setOnClickListener(rootClickListener);
        inputEditText.setOnEditorActionListener(editorActionListener);
        sendButton.setOnClickListener(sendClickListener);

        // Starts in emoji mode, which refills the field with any text saved in RoomStateManager
        // without the 30-character cap.
        applyInputMode(true);

        // Runs after applyInputMode, so text handed to setInputText before onCreate replaces the
        // restored shared text.
        if (!TextUtils.isEmpty(pendingText)) {
            setInputText(pendingText);
            pendingText = null;
        }
    }
    /**
     * Optional; each callback site checks it for null.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    /**
     * Tapping the root background closes the dialog through dismissOnDoubleClick.
     */
    private View.OnClickListener rootClickListener = view -> {
        dismissOnDoubleClick(view);
    };
    private View.OnClickListener cancelClickListener = this::onCancelClick;

    private void dismissOnDoubleClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36665, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Dismisses only when DoubleClickInterceptor.isNoDoubleClick accepts the click on this
        // view.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        dismiss();
    }

    /**
     * Only reports onCancel and leaves the dialog open.
     */
    private void onCancelClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36664, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The IME send action or an Enter key release counts as sending. onSend receives the field
     * before it is emptied, so the host can still read the text. The shared RoomStateManager text
     * is then cleared and the dialog dismissed. Every action returns true, so the editor's default
     * handling never runs.
     */
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 36663, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
            if (listener != null) {
                listener.onSend(inputEditText);
            }
            inputEditText.setText("");
            // Clearing the shared text keeps the next applyInputMode from restoring the message
            // just sent.
            RoomStateManager.getInstance().inputText = null;
            dismiss();
        }
        return true;
    };
    /**
     * Runs onClearClick, which reports onClear and empties the field.
     */
    private View.OnClickListener clearClickListener = this::onClearClick;
    private View.OnClickListener emojiOpenClickListener = this::onEmojiOpenClick;
    private View.OnClickListener emojiCloseClickListener = this::onEmojiCloseClick;
    /**
     * Only onKeyboardHidden acts: hiding the keyboard closes the dialog, while the other callbacks
     * do nothing.
     */
    private EmojiPanelController.EmojiPanelListener emojiListener = new EmojiPanelController.EmojiPanelListener() {

        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public void onKeyboardHidden() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36669, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            dismiss();
        }

        @Override
        public void onPanelShownByKeyboard() {
        }

        @Override
        public void onEmojiPanelOpened() {
        }

        @Override
        public void onEmojiPanelClosed() {
        }

        @Override
        public void onInputTextChanged(String text) {
        }
        @Override
        public void onImageRemoved(String imagePath) {}
        @Override
        public void onImageMoved(String imagePath) {}
    };
    private View.OnClickListener sendClickListener = this::onSendButtonClick;

    /**
     * The send button only dismisses, so its text reaches the host through onDismiss, not onSend.
     */
    private void onSendButtonClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36659, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
    }

    /**
     * onClear fires first, then the field is emptied and the dialog dismissed, so the onDismiss
     * that follows receives an empty field.
     */
    private void onClearClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36662, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onClear();
        }
        inputEditText.setText("");
        dismiss();
    }

    /**
     * Switches to emoji mode, lifting the 30-character cap.
     */
    private void onEmojiOpenClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36661, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        applyInputMode(true);

    }

    /**
     * Switches to plain text mode under the 30-character cap.
     */
    private void onEmojiCloseClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 36660, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        applyInputMode(false);
    }

    /**
     * 创建弹窗实例
     */
    public static QuickReplyDialog create(Context context) {
        // Applies the VchatDialogTheme style; the views are built only when onCreate runs as the
        // dialog is first shown.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 36649, new Class[]{Context.class}, QuickReplyDialog.class);
        if (result.isSupported) {
            return (QuickReplyDialog) result.result;
        }
        return new QuickReplyDialog(context, R.style.VchatDialogTheme);
    }

    public QuickReplyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 隐藏输入框
     */
    public void hideInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36652, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Makes the input row fully transparent rather than removing it, turns off the emoji view,
        // scrolls the panel back and detaches its layout listener, then asks the window to keep
        // the soft keyboard visible.
        if (imInputLayout != null) {
            imInputLayout.setAlpha(0);
        }
        if (bottomLayout != null) {
            bottomLayout.setShowEmojiView(false);
        }
        if (emojiPanel != null) {
            emojiPanel.scrollToTop();
            emojiPanel.unregisterLayoutListener();
        }
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Holds text from setInputText while the field does not exist yet; initViews applies it and
     * then clears it.
     */
    private CharSequence pendingText;

    public void setInputText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 36653, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        // Once the field exists, the text is set directly and the cursor is placed at its end.
        if (inputEditText != null) {
            inputEditText.setText(text);
            Editable editable = inputEditText.getText();
            if (editable != null) {
                inputEditText.setSelection(editable.length());
            }
        } else {
            pendingText = text;
        }
    }

    /**
     * Both modes first store the field's text in RoomStateManager.inputText, or null when the
     * field is empty. They then change the filters and refill the field from that stored value, so
     * the new filters apply to it through setText.
     */
    private void applyInputMode(boolean showEmoji) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(showEmoji ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36654, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (inputEditText != null) {
            Editable editable = inputEditText.getText();
            if (editable != null && editable.length() > 0) {
                RoomStateManager.getInstance().inputText = editable;
            } else {
                RoomStateManager.getInstance().inputText = null;
            }
        }
        if (inputEditText != null) {
            // 处理文本长度限制过滤器
            if (showEmoji) {
                // 聊天表情模式：移除长度限制
                if (savedFilters != null) {
                    // Restores the filters captured before the cap, removing the 30-character
                    // limit.
                    inputEditText.setFilters(savedFilters);
                } else if (inputEditText.getFilters() == lengthFilters) {
                    // Nothing was saved yet but the cap is installed, so an empty filter set
                    // replaces it and is remembered.
                    savedFilters = new InputFilter[]{};
                    inputEditText.setFilters(savedFilters);
                }
                // 设置文本
                inputEditText.setText(RoomStateManager.getInstance().inputText);
                // 移动光标到末尾（让用户继续编辑）
                if (!TextUtils.isEmpty(RoomStateManager.getInstance().inputText)) {
                    inputEditText.setSelection(RoomStateManager.getInstance().inputText.length());
                }
            } else {
                // 普通文字模式：应用长度限制
                savedFilters = inputEditText.getFilters();
                // The cap goes in before setText below, so the restored text is cut to 30
                // characters by the filter.
                inputEditText.setFilters(lengthFilters);

                inputEditText.setText(RoomStateManager.getInstance().inputText);
                if (!TextUtils.isEmpty(RoomStateManager.getInstance().inputText)) {
                    // 光标移动到合法位置，不能超过30
                    int textLength = RoomStateManager.getInstance().inputText.length();
                    // The cursor must stay within the capped text; e.g. a 45-character saved text
                    // is cut to 30 by the filter, and a cursor at 45 would be out of range, so it
                    // goes to 30.
                    int validPosition = Math.min(textLength, 30);  // 确保不超过30
                    inputEditText.setSelection(validPosition);
                }
            }
        }
    }


    @Override
    public void show() {
        // Resets the panel's keyboard state and reports onShow before the window appears.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36655, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (emojiPanel != null) {
            emojiPanel.resetKeyboardState();
        }
        if (listener != null) {
            listener.onShow();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36656, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The send action, clear, send button, root tap and keyboard hiding all close through
        // here. The emoji view is turned off and laid out again, keyboard state is reset, and the
        // layout listener that hideInput detached is registered again. onDismiss receives the
        // field before the window closes.
        if (bottomLayout.getShowEmojiView()) {
            bottomLayout.setShowEmojiView(false);
            bottomLayout.requestLayout();
        }
        if (emojiPanel != null) {
            emojiPanel.resetKeyboardState();
            emojiPanel.registerLayoutListener();
        }
        if (listener != null) {
            listener.onDismiss(inputEditText);
        }
        super.dismiss();
    }

    /**
     * Upper bound enforced by the truncating watcher in initViews in both modes, apart from the
     * 30-character filter of plain mode.
     */
    private static final int MAX_TEXT_LENGTH = 200;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36658, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // When the window gains focus while the emoji panel is not shown, focus returns to the
        // field so typed input goes there.
        if (hasFocus && emojiPanel != null && !emojiPanel.emojiPanelShown && inputEditText != null) {
            inputEditText.requestFocus();
        }
    }

    /**
     * Callbacks for the dialog's host; onSend and onDismiss receive the live field so the host can
     * read its current text.
     */
    public interface Listener {
        void onShow();

        void onDismiss(EditText editText);

        void onCancel();

        void onSend(EditText editText);

        void onClear();
    }
}
