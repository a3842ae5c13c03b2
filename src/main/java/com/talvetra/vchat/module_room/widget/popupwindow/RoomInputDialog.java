/*
 * A soft-keyboard dialog for a room chat where the user types a public-screen message or a counted
 * broadcast message, picks emojis, GIFs and SVIP images, and mentions members by typing @.
 * initViews connects the views to an EmojiPanelController, a set of listeners and LiveData from a
 * RoomBroadcastViewModel scoped to the host activity, and those observers feed the remaining
 * broadcast count, image lists and send results back into the dialog. Sending, clearing,
 * cancelling, showing and dismissing are reported to the host through InputCallback. Draft text is
 * shared with other code through RoomStateManager.getInstance().inputText, and text given before
 * onCreate waits in pendingText until the views exist. release detaches the text watcher and
 * unregisters the event subscriber.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.vchat.app.common.event.FiveFieldEvent;
import com.talvetra.vchat.app.common.event.ImageEvent;
import com.talvetra.vchat.bb.common.adapter.SvipGifAdapter;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber6;
import com.talvetra.vchat.bb.common.ui.AtOtherTextSpan;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.GifGridView;
import com.talvetra.vchat.bb.common.widget.KeyboardLinearLayout;
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText;
import com.talvetra.vchat.bb.common.widget.emoji.view.EmojiPanelController;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.eventcenter.event.RoomWelcomeEvent;
import com.talvetra.vchat.module_room.fragment.AtRoomMemberSelectDialog;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.viewmodel.RoomBroadcastViewModel;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.List;

/**
 * 房间输入弹窗
 */
public class RoomInputDialog extends Dialog {

    private ViewGroup realInputLayout;
    private KeyboardLinearLayout bottomLayout;
    private SendMultiEmojiEditText inputEditText;
    private TextView sendView;
    private ImageView photoView;
    private TextView publicChatItem;
    private TextView broadcastItem;
    private EmojiPanelController emojiPanel;

    /**
     * Last mode passed to setPhotoMode; afterTextChanged shows the photo button again after the
     * input is emptied only when this is 1.
     */
    private int mediaMode;
    private TextView broadcastRemainCountView;

    /**
     * 用于限制输入长度为30个字符
     */
    private InputFilter[] mFilters = new InputFilter[]{new InputFilter.LengthFilter(30)};
    /**
     * Filters the edit text had before broadcast mode put mFilters on it; they are put back when
     * public mode is selected again, and this stays null until the first save.
     */
    private InputFilter[] mOriFilters = null;


    /**
     * Holds text given to setInputText before onCreate has found the edit text; initViews applies
     * it and then sets it back to null.
     */
    private CharSequence pendingText;

    private InputCallback inputCallback;
    private RoomBroadcastViewModel viewModel;
    /**
     * Last count from the view model, lowered locally after each successful broadcast send so the
     * label changes without a new request.
     */
    private int remainCount;
    private View quickReplyView;


    public RoomInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builds the dialog with the transparent dialog theme used by the room module.
     */
    public static RoomInputDialog create(Context context) {
        return new RoomInputDialog(context, R.style.bbc_TransparentVchatDialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_input_text_winodw_layout);
        initViews();
    }


    /**
     * Order matters here: views must be found before the EmojiPanelController is built, and
     * switchInputMode(true) runs before pendingText is applied so the pending text is not replaced
     * by the setText call inside the mode switch.
     */
    private void initViews() {
        eventSubscriber.register();


        ViewGroup rootView = findViewById(R.id.room_input_root_layout);
        //公屏弹幕布局
        publicChatItem = findViewById(R.id.room_im_public_chat_item);
        //世界弹幕布局
        broadcastItem = findViewById(R.id.room_im_broadcast_item);
        broadcastRemainCountView = findViewById(R.id.room_im_broadcast_remain_count);
        inputEditText = findViewById(R.id.et_real_input_message);
        sendView = findViewById(R.id.tv_room_send);
        photoView = findViewById(R.id.iv_room_photo);
        realInputLayout = findViewById(R.id.room_im_real_input_layout);
        ImageView emojiInput = findViewById(R.id.emoji_input);
        ImageView customEmojiInput = findViewById(R.id.chat_emoji_custom_input);
        bottomLayout = findViewById(R.id.room_input_bottom_layout);
        //表情面板
        View emojiRootLayout = findViewById(R.id.emoji_root_layout);
        quickReplyView = findViewById(R.id.tv_quick_reply);

        // The controller gets the root, the panel, the edit text, both emoji buttons, the bottom
        // layout and the input row, and manages the panel and keyboard between them.
        emojiPanel = new EmojiPanelController(rootView, emojiRootLayout, inputEditText, emojiInput, customEmojiInput, bottomLayout,realInputLayout);
        emojiPanel.setEmojiEntryVisible(true);
        emojiPanel.setSourceTag("room");

        emojiPanel.setListener(emojiActionListener);
        emojiPanel.setGifListener(new GifGridView.OnEmojiItemClickListener() {
            @Override
            public void onClick(View v, ImDynamicImageBean item) {
                // A plain GIF posts ImageEvent with false and closes the dialog, while the SVIP
                // path below posts it with true.
                EventBusUtil.postEvent(new ImageEvent(item, false));
                RoomInputDialog.this.dismiss();
            }
        });
        emojiPanel.setSvipGifListener(new SvipGifAdapter.SvipGifActionListener() {
            @Override
            public void onItemClick(View view,ImDynamicImageBean item) {
                // Users without SVIP are sent to the VIP page. An item with status "0" cannot be
                // sent yet and shows a toast. The item with show type 1 is the add entry: it checks the
                // add limit, and a passed check opens the picture picker instead of sending an image.
                if (!VipHelper.INSTANCE.isSvip()) {
                    VipHelper.INSTANCE.openVipWebPage(AccountHelper.getSelfUserId(), "", "custom_emoji", 1);
                    return;
                }else if(item != null && StringUtil.isEqualStrings(item.getStatus(),"0")){
                    ToastUtil.INSTANCE.show("审核通过后可发送");
                    return;
                }
                if(item != null && item.getShowType() == 1){
                    // The result of this check comes back through getLimitReached, which calls
                    // onPicturePickRequested.
                    getViewModel().checkAddGifLimit();
                }else {
                    EventBusUtil.postEvent(new ImageEvent(item, true));
                    RoomInputDialog.this.dismiss();
                }
            }

            @Override
            public void onItemLongClick(View view, int pos, String url) {
                emojiPanel.showImageMenu(view, pos, url);
            }
        });
        rootView.setOnClickListener(rootClickListener);

        // Removing before adding keeps one registration of the watcher on the edit text.
        inputEditText.removeTextChangedListener(atTextWatcher);
        inputEditText.addTextChangedListener(atTextWatcher);
        inputEditText.setOnEditorActionListener(editorActionListener);


        photoView.setOnClickListener(photoClickListener);

        sendView.setOnClickListener(sendClickListener);
        quickReplyView.setOnClickListener(quickReplyClickListener);
        publicChatItem.setOnClickListener(publicChatClickListener);
        broadcastItem.setOnClickListener(broadcastClickListener);

        // The quick reply button is shown only on the KTV page.
        setQuickReplyVisible(RoomKtvPlayManager.getInstance().isKtvPage());
        setPhotoMode(RoomStateManager.getInstance().imImageMode);
        switchInputMode(true);
        if (!TextUtils.isEmpty(pendingText)) {
            setInputText(pendingText);
            pendingText = null;
        }
        // These observers are bound to the host activity's lifecycle, not the dialog's, so they
        // keep receiving values while the dialog is hidden as long as the activity is active.
        getViewModel().getRemainCount().observe(getHostActivity(), integer -> onRemainCountChanged(integer));
        getViewModel().getSvipEmojis().observe(getHostActivity(), emojies -> onEmojiListChanged(emojies));
        getViewModel().getAddGifResult().observe(getHostActivity(), obj -> onKtvStateChanged(obj));
        getViewModel().getLimitReached().observe(getHostActivity(), restrict -> onPicturePickRequested(restrict));
        getViewModel().getImGifs().observe(getHostActivity(), stickers -> onStickerListChanged(stickers));
        getViewModel().getSendResult().observe(getHostActivity(), cancelable -> onBroadcastCancelled(cancelable));

        // These two requests start the first loads, and their results come back through the
        // observers above.
        getViewModel().getBroadcastCount();
        getViewModel().getImGifList();
    }


    /**
     * Passes the five fields of each FiveFieldEvent to addGif, and a result from getAddGifResult
     * then reaches onKtvStateChanged, which reloads the SVIP list.
     */
    private EventSubscriber6 eventSubscriber = new EventSubscriber6() {
        @Override
        public void onEventMainThread(FiveFieldEvent event) {
            super.onEventMainThread(event);
            getViewModel().addGif(event.getName(), event.getTitle(), event.getCount(), event.getLevel(), event.getRank());
        }
    };

    /**
     * Expects a non-null value, because storing it into the int field unboxes it.
     */
    private void onRemainCountChanged(Integer integer) {

        remainCount = integer;
        updateRemainCount(remainCount);
    }

    private void onEmojiListChanged(List list) {
        emojiPanel.setSvipImages(list);
    }

    /**
     * The Boolean is ignored; any value reloads the SVIP image list.
     */
    private void onKtvStateChanged(Boolean ktv) {
        getViewModel().getSVIPGifList();
    }

    /**
     * Only true opens the picture picker, started from the host activity with pic_mode 1, picker
     * type 8 and request code 7004; false does nothing.
     */
    private void onPicturePickRequested(Boolean limit) {
        if (limit) {
            Bundle bundle = new Bundle();
            bundle.putInt("pic_mode", 1);
            bundle.putInt("select_picker_pic_type", 8);
            SelectImageNavigator.startSelectWithBundle(bundle, getHostActivity(), 7004);
        }
    }

    private void onStickerListChanged(List list) {
        emojiPanel.setGifImages(list);
    }

    /**
     * True means the broadcast was sent: the count drops by one, the shared draft is cleared and
     * the label is redrawn, and a drop from 1 to 0 makes updateRemainCount hide the broadcast
     * option and return to public mode.
     */
    private void onBroadcastCancelled(Boolean cancelable) {
        if (cancelable) {
            remainCount--;
            RoomStateManager.getInstance().inputText = null;
            updateRemainCount(remainCount);
        }
    }

    /**
     * A tap outside the input area closes the dialog, and DoubleClickInterceptor ignores a
     * repeated tap that comes too quickly.
     */
    private View.OnClickListener rootClickListener = v -> {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        RoomInputDialog.this.dismiss();
    };


    /**
     * The photo button only reports onCancel to the host and leaves the dialog open.
     */
    private View.OnClickListener photoClickListener = v -> {
        if (inputCallback != null) {
            inputCallback.onCancel();
        }
    };


    /**
     * emoji弹窗回调
     */
    private EmojiPanelController.EmojiPanelListener emojiActionListener = new EmojiPanelController.EmojiPanelListener() {


        @Override
        public void onInputTextChanged(String text) {
        }

        @Override
        public void onImageRemoved(String imgUrl) {
            // Removing or reordering an image in the panel is passed to the view model by its URL.
            getViewModel().deleteGif(imgUrl);
        }

        @Override
        public void onImageMoved(String imgUrl) {
            getViewModel().moveGifFront(imgUrl);
        }

        @Override
        public void onKeyboardHidden() {
            // Hiding the keyboard closes the whole dialog, and dismiss then resets the panel
            // state.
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

    };

    /**
     * Runs on the IME send action or on an Enter key release, with the same steps as the send
     * button. It returns true for every action, so the editor never passes any action on to its
     * default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
            // When the seat flag is set, sending clears it, posts RoomWelcomeEvent and shows a
            // toast.
            if (RoomStateManager.getInstance().seatFlag) {
                RoomStateManager.getInstance().seatFlag = false;
                EventBusUtil.postEvent(new RoomWelcomeEvent());
                ToastUtil.INSTANCE.show("清屏已自动关闭");
            }
            // In broadcast mode the trimmed text goes to the view model with the current room id,
            // and onSend is still called afterwards, so the host gets the edit text in both modes.
            if (broadcastItem.isSelected()) {
                Editable editable = inputEditText.getText();
                String content = editable == null ? "" : editable.toString().trim();
                getViewModel().sendBroadcastMessage(content, RoomStateManager.getInstance().roomId);
            }

            if (inputCallback != null) {
                inputCallback.onSend(inputEditText);
            }
            // The field is cleared only after onSend, so the callback can still read the text.
            inputEditText.setText("");
            RoomStateManager.getInstance().inputText = null;
            RoomInputDialog.this.dismiss();
        }
        return true;
    };

    private View.OnClickListener quickReplyClickListener = v -> {
        onClearClick(v);
    };

    /**
     * Reports onClear, empties the field and closes, without changing the shared draft.
     */
    private void onClearClick(View v) {
        if (inputCallback != null) {
            inputCallback.onClear();
        }
        inputEditText.setText("");
        RoomInputDialog.this.dismiss();
    }

    private View.OnClickListener publicChatClickListener = v -> {
        switchInputMode(true);
    };

    private View.OnClickListener broadcastClickListener = v -> {
        switchInputMode(false);
    };

    /**
     * Same sequence as the editor action: seat flag, optional broadcast send, onSend, clear, then
     * dismiss.
     */
    private View.OnClickListener sendClickListener = v -> {
        if (RoomStateManager.getInstance().seatFlag) {
            RoomStateManager.getInstance().seatFlag = false;
            EventBusUtil.postEvent(new RoomWelcomeEvent());
            ToastUtil.INSTANCE.show("清屏已自动关闭");
        }
        if (broadcastItem.isSelected()) {
            Editable editable = inputEditText.getText();
            String content = editable == null ? "" : editable.toString().trim();
            getViewModel().sendBroadcastMessage(content, RoomStateManager.getInstance().roomId);
        }

        if (inputCallback != null) {
            inputCallback.onSend(inputEditText);
        }
        inputEditText.setText("");
        RoomStateManager.getInstance().inputText = null;
        RoomInputDialog.this.dismiss();
    };

    /**
     * 弹幕输入框@功能监听
     */
    private TextWatcher atTextWatcher = new TextWatcher() {
        // Set by onTextChanged when the last edit inserted exactly one "@" character.
        private boolean atTyped = false;

        // The mention span that overlaps the range being deleted, found in beforeTextChanged.
        private AtOtherTextSpan hitSpan;

        private boolean spanHit = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!isShowing()) {
                return;
            }
            atTyped = false;
            spanHit = false;
            if (!(count > 0 && after == 0)) {
                return;
            }
            if (!(s instanceof SpannableStringBuilder)) { //防止抛ClassCastException
                return;
            }
            SpannableStringBuilder span = (SpannableStringBuilder) s;
            AtOtherTextSpan[] allSpans = span.getSpans(0, s.length(), AtOtherTextSpan.class);
            if (allSpans == null || allSpans.length == 0) {
                return;
            }
            int lastIndex = start + count;
            for (AtOtherTextSpan e : allSpans) {
                int spanStart = span.getSpanStart(e);
                int spanEnd = span.getSpanEnd(e);
                // The first clause catches a deletion that ends inside or at the end of the span,
                // and the second one catches a deletion that starts inside it; only the first
                // matching span is kept.
                if (spanStart < lastIndex && spanEnd >= lastIndex ||
                        spanStart <= start && spanEnd > start) {
                    spanHit = true;
                    hitSpan = e;
                    break;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int lengthAfter) {
            if (!isShowing()) {
                return;
            }
            // True only when exactly one character was inserted and it is "@", so pasting "@a" or
            // deleting text does not open the member picker.
            if (lengthAfter == 1 && start < s.length() && "@".contentEquals(s.subSequence(start, start + 1))) {
                atTyped = true;
            } else {
                atTyped = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isShowing()) {
                return;
            }
            // The send button appears as soon as there is text; the photo button takes its place
            // only when the field is empty and mediaMode is 1.
            if (s.length() > 0) {
                sendView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
            } else {
                if (mediaMode == 1) {
                    photoView.setVisibility(View.VISIBLE);
                }
                sendView.setVisibility(View.GONE);
            }
            // A hit mention is removed as a whole: whatever is left between the span's start and
            // end is deleted, then the span is detached.
            if (spanHit && s instanceof SpannableStringBuilder) {
                s.delete(s.getSpanStart(hitSpan), s.getSpanEnd(hitSpan));
                s.removeSpan(hitSpan);
            } else if (atTyped) {
                // The keyboard is hidden first, and the member picker opens 200 ms later on the
                // main handler.
                KeyboardUtil2.hideSoftInputForActivity(getHostActivity());
                ThreadPool.INSTANCE.getMainHandler().postDelayed(() -> showAtMemberSelect(), 200L);
            }
        }

        private void showAtMemberSelect() {
            AtRoomMemberSelectDialog.show(getHostActivity().getSupportFragmentManager(), false);
        }
    };

    /**
     * Created lazily and scoped to the host activity, so it is shared with other users of the same
     * activity and outlives the dialog.
     */
    private RoomBroadcastViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getHostActivity()).get(RoomBroadcastViewModel.class);
        }
        return viewModel;
    }

    public void setInputCallback(InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }


    /**
     * 重置弹窗到初始状态
     */
    public void resetState() {
        if (realInputLayout != null) {
            // The input row starts fully transparent each time the dialog is reset.
            realInputLayout.setAlpha(0);
        }
        if (bottomLayout != null) {
            bottomLayout.setShowEmojiView(false);
        }
        if (emojiPanel != null) {
            emojiPanel.scrollToTop();
            emojiPanel.registerLayoutListener();
        }
        // Applies the stored count again, so a count of 0 or less forces public mode.
        updateRemainCount(remainCount);

        // 获取 Window 对象
        Window window = getWindow();
        if (window != null) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard when it takes
            // focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // A non-null bottomLayout means onCreate has run, and only then is a fresh count
        // requested.
        if (bottomLayout != null) {
            getViewModel().getBroadcastCount();
        }
    }

    /**
     * 设置输入框内文本
     */
    public void setInputText(CharSequence text) {
        // With views in place, the text is set and the cursor moved to its end; otherwise it waits
        // in pendingText.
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
     * 切换输入模式
     *
     * @param isPublicMode true:切换到公屏弹幕 false:切换到世界弹幕
     */
    private void switchInputMode(boolean isPublicMode) {
        // The current text is saved as the shared draft before switching, and the new mode reloads
        // it, so typed text moves across modes. An empty field clears the draft.
        if (inputEditText != null) {
            Editable editable = inputEditText.getText();
            if (editable != null && editable.length() > 0) {
                RoomStateManager.getInstance().inputText = editable;
            } else {
                RoomStateManager.getInstance().inputText = null;
            }
        }
        if (publicChatItem != null) {
            publicChatItem.setSelected(isPublicMode);
        }
        if (broadcastItem != null) {
            broadcastItem.setSelected(!isPublicMode);
        }
        if (inputEditText != null) {
            if (isPublicMode) {
                inputEditText.setHint("");
                // If filters were saved earlier they are restored. If nothing was saved but
                // mFilters is still on the field, an empty filter array replaces it and is kept as
                // the saved value.
                if (mOriFilters != null) {
                    inputEditText.setFilters(mOriFilters);
                } else if (inputEditText.getFilters() == mFilters) {
                    mOriFilters = new InputFilter[0];
                    inputEditText.setFilters(mOriFilters);
                }
                inputEditText.setText(RoomStateManager.getInstance().inputText);
                if (!TextUtils.isEmpty(RoomStateManager.getInstance().inputText)) {
                    inputEditText.setSelection(RoomStateManager.getInstance().inputText.length());
                }

                // SVIP image entries are shown only in public mode and hidden in broadcast mode.
                emojiPanel.showSvipEntries();
            } else {
                inputEditText.setHint("专属喇叭持续霸屏");
                // The current filters must be saved before the broadcast limit is applied.
                // Switching to broadcast twice in a row keeps the earlier saved filters instead of
                // saving mFilters itself.
                if (inputEditText.getFilters() != mFilters) {
                    mOriFilters = inputEditText.getFilters();
                }
                // With the 30-character LengthFilter on, setText cuts a longer draft. For example,
                // a 45-character draft shows 30 characters, and min(45, 30) keeps the cursor at
                // 30, inside the text.
                inputEditText.setFilters(mFilters);
                inputEditText.setText(RoomStateManager.getInstance().inputText);
                if (!TextUtils.isEmpty(RoomStateManager.getInstance().inputText)) {
                    inputEditText.setSelection(Math.min(RoomStateManager.getInstance().inputText.length(), 30));
                }
                emojiPanel.hideSvipEntries();
            }
        }
        // Quick reply needs both public mode and the KTV page.
        setQuickReplyVisible(isPublicMode && RoomKtvPlayManager.getInstance().isKtvPage());
        setBroadcastVisible(!isPublicMode);
    }

    private void setBroadcastVisible(boolean visible) {
        if (broadcastRemainCountView == null) {
            return;
        }
        if (visible) {
            broadcastRemainCountView.setVisibility(View.VISIBLE);
        } else {
            broadcastRemainCountView.setVisibility(View.GONE);
        }
    }

    private void setQuickReplyVisible(boolean visible) {
        if (quickReplyView != null) {
            quickReplyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The label formats the count with the broadcast_remain_count string. A count of 0 or less
     * hides the broadcast option and its label and switches to public mode; a positive count shows
     * the option again.
     */
    private void updateRemainCount(int count) {
        if (broadcastRemainCountView != null) {
            broadcastRemainCountView.setText(String.format(AppEnvironment.context.getResources().getString(R.string.broadcast_remain_count), count));
        }
        if (count <= 0) {
            if (broadcastItem != null) {
                broadcastItem.setVisibility(View.GONE);
            }
            if (broadcastRemainCountView != null) {
                broadcastRemainCountView.setVisibility(View.GONE);
            }
            switchInputMode(true);
        } else {
            if (broadcastItem != null) {
                broadcastItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Before onCreate only the mode is stored. For the one fixed self user id the photo button is
     * always shown and mediaMode is not changed; for everyone else, mode 1 shows it and any other
     * value hides it.
     */
    public void setPhotoMode(int mode) {
        if (photoView == null) {
            this.mediaMode = mode;
            return;
        }
        if ("10184".equals(AccountHelper.getSelfUserId())) {
            photoView.setVisibility(View.VISIBLE);
        } else {
            this.mediaMode = mode;
            if (mode == 1) {
                photoView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the context has no activity, and the cast requires that
     * activity to be a FragmentActivity.
     */
    private FragmentActivity getHostActivity() {
        Activity activity = ContextKt.findActivity(getContext());
        if (activity == null) {
            throw new IllegalArgumentException("参数错误");
        }
        return (FragmentActivity) activity;
    }

    /**
     * When the window gets focus and the emoji panel is not open, the edit text takes focus so the
     * keyboard can attach to it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (emojiPanel != null && !emojiPanel.emojiPanelShown && inputEditText != null) {
                inputEditText.requestFocus();
            }
        }
    }

    @Override
    public void show() {
        // 重置表情面板状态
        if (emojiPanel != null) {
            emojiPanel.resetKeyboardState();
        }
        if (inputCallback != null) {
            inputCallback.onShow();
        }
        setQuickReplyVisible(RoomKtvPlayManager.getInstance().isKtvPage());
        getViewModel().getSVIPGifList();

        super.show();
    }

    @Override
    public void dismiss() {
        if (bottomLayout.getShowEmojiView()) {
            bottomLayout.setShowEmojiView(false);
            bottomLayout.requestLayout();
        }
        if (emojiPanel != null) {
            emojiPanel.resetKeyboardState();
            emojiPanel.unregisterLayoutListener();
        }
        if (inputCallback != null) {
            inputCallback.onDismiss(inputEditText);
        }

        super.dismiss();
    }

    /**
     * Unregistering also sets eventSubscriber to null.
     */
    public void release() {

        if (inputEditText != null) {
            inputEditText.removeTextChangedListener(atTextWatcher);

            inputEditText.setOnEditorActionListener(null);
        }
        if (emojiPanel != null) {
            emojiPanel.release();
        }
        if (eventSubscriber != null && eventSubscriber.isRegister()) {
            eventSubscriber.unregister();
            eventSubscriber = null;
        }
    }

    public void onInputShown() {
    }

    public void onInputHidden() {
    }


    /**
     * Hooks for the host: onSend receives the edit text before it is cleared, and onDismiss
     * receives it as it stands at close, which after a send is already empty.
     */
    public interface InputCallback {
        void onSend(EditText editText);

        void onCancel();

        void onShow();

        void onClear();


        void onDismiss(EditText editText);
    }

}
