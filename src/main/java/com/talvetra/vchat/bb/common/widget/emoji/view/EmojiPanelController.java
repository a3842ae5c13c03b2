/*
 * Drives a chat input's emoji panel: it fills three lists (built-in emoji, SVIP images, GIFs),
 * switches between them, and inserts a tapped emoji's code into the edit text. A global layout
 * listener on the root view infers keyboard visibility from the visible window height. Together
 * with the toggle and extra icons, it keeps keyboardVisible, emojiPanelShown and the layout's
 * show-emoji flag in step, so the keyboard and the panel replace each other. A text watcher makes
 * one backspace remove a whole emoji span's text. Events go out through EmojiPanelListener, and
 * release() detaches the watcher and the layout listener and drops the listener.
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
import com.talvetra.vchat.bb.common.adapter.GifAdapter;
import com.talvetra.vchat.bb.common.adapter.SvipGifAdapter;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.feed.FeedItemSpacingDecoration;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.popup.SvipEmojiOperateWindow;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.widget.GifGridView;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板管理器。
 * 负责表情/SVIP表情/GIF三个标签页的管理、键盘联动、
 * 表情点击后向 EditText 插入表情文本。
 */
public class EmojiPanelController {
    /**
     * Root whose visible window frame is measured to detect the keyboard; the global layout
     * listener is also registered on its tree observer.
     */
    private View rootView;
    private RecyclerView emojiRecyclerView;
    private RecyclerView gifRecyclerView;
    private RecyclerView svipRecyclerView;
    private SendMultiEmojiEditText inputEditText;
    private ImageView emojiToggleIcon;
    private ImageView emojiTabIcon;
    private ImageView svipTabIcon;
    private ImageView svipLabelIcon;
    private ImageView gifTabIcon;
    private ImageView extraIcon;
    private View deleteView;
    private BaseInputConnection inputConnection;
    private KeyboardLinearLayout keyboardLayout;
    private View maskView;
    /**
     * Adapters are kept as fields so later setters can supply data and click listeners after
     * construction.
     */
    private GifAdapter gifAdapter;
    private SvipGifAdapter svipAdapter;
    private String sourceTag;

    private EmojiPanelListener listener;
    /**
     * Keyboard state as last seen by onLayoutChanged; it lets that callback act only on a change,
     * and the keyboard layout reads it through isKeyboardVisible.
     */
    public boolean keyboardVisible;
    /**
     * True when the toggle or extra icon opened the panel; the keyboard hide that follows then
     * keeps the mask and skips onKeyboardHidden.
     */
    public boolean emojiPanelShown = false;
    /**
     * Held in a field so the same instance can be removed again in registerLayoutListener,
     * unregisterLayoutListener and release.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onLayoutChanged;

    /**
     * 删除表情 span 的末尾字符时，span 文本中剩余的字符数；
     * 在 onTextChanged 中一并删除。-1 表示没有待删除的字符。
     */
    private int pendingDeleteLength = -1;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (start == 0) {
                return;
            }
            Editable editable = inputEditText.getText();
            // count > after means text is being removed, and position is the end of the removed
            // range, so a span ending there has just lost its last character.
            if (count > after && editable != null) {
                final int position = start + count;
                EmojiDrawableSpan[] spans = editable.getSpans(position, position, EmojiDrawableSpan.class);
                if (spans == null || spans.length == 0) {
                    return;
                }
                for (EmojiDrawableSpan span : spans) {
                    if (editable.getSpanEnd(span) != position) {
                        // 不是删除一个emoji图片
                        continue;
                    }
                    String text = span.getLabel();
                    if (text != null) {
                        // 记录 span 文本中剩余的字符数，在 onTextChanged 中一并删除
                        pendingDeleteLength = text.length() - count;
                        // Removing the span now means the nested callbacks caused by the later
                        // replace find no span at this position.
                        editable.removeSpan(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A value of 0 or less means nothing is left to remove, for example when the whole
            // label was deleted in one change.
            if (pendingDeleteLength > 0) {
                Editable editable = inputEditText.getText();
                if (editable != null) {
                    int delta = pendingDeleteLength;
                    // Cleared before replace, because replace re-enters this watcher and would
                    // otherwise delete the same characters again.
                    pendingDeleteLength = -1;
                    // start is where the deleted character was, so the rest of the label sits just
                    // before it; with 6 pending and start 10, offsets 4 to 10 are removed.
                    editable.replace(start - delta, start, "");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null && s != null) {
                // Reports the full text after every edit, including the extra removal done in
                // onTextChanged.
                listener.onInputTextChanged(s.toString());
            }
        }
    };

    /**
     * 构造函数（含 maskView）。
     */
    public EmojiPanelController(View rootView, View emojiPanelContainer,
                                SendMultiEmojiEditText inputEditText,
                                ImageView emojiToggleIcon, ImageView extraIcon,
                                KeyboardLinearLayout keyboardLayout, View maskView) {
        this.rootView = rootView;
        this.inputEditText = inputEditText;
        this.emojiToggleIcon = emojiToggleIcon;
        this.extraIcon = extraIcon;
        this.keyboardLayout = keyboardLayout;
        this.maskView = maskView;
        // The keyboard layout reads the keyboard state through this controller.
        this.keyboardLayout.setOnKeyboardShowCallback(this::isKeyboardVisible);
        initViews(emojiPanelContainer);
    }

    /**
     * 构造函数（无 maskView）。
     */
    public EmojiPanelController(View rootView, View emojiPanelContainer,
                                SendMultiEmojiEditText inputEditText,
                                ImageView emojiToggleIcon, ImageView extraIcon,
                                KeyboardLinearLayout keyboardLayout) {
        // Delegates with a null mask; every use of maskView checks for null.
        this(rootView, emojiPanelContainer, inputEditText,
                emojiToggleIcon, extraIcon, keyboardLayout, null);
    }

    private boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * 初始化所有子视图：表情列表、GIF列表、SVIP列表、Tab标签。
     * 加载内置表情表并设置点击监听。
     */
    private void initViews(View emojiPanelContainer) {
        emojiRecyclerView = emojiPanelContainer.findViewById(R.id.emoji_list);
        emojiRecyclerView.addItemDecoration(new FeedItemSpacingDecoration(5f));
        gifRecyclerView = emojiPanelContainer.findViewById(R.id.gif_list_view);
        svipRecyclerView = emojiPanelContainer.findViewById(R.id.emoji_svip_list);
        deleteView = emojiPanelContainer.findViewById(R.id.emoji_delete);
        gifTabIcon = emojiPanelContainer.findViewById(R.id.chat_gif_input_bottom);
        // Full-editor connection over the edit text, used only by the delete button to send key
        // events.
        inputConnection = new BaseInputConnection(inputEditText, true);
        emojiTabIcon = emojiPanelContainer.findViewById(R.id.chat_emoji_input_bottom);
        svipTabIcon = emojiPanelContainer.findViewById(R.id.chat_emoji_svip_input);
        svipLabelIcon = emojiPanelContainer.findViewById(R.id.chat_emoji_svip_label);

        // The SVIP and GIF lists both use four-column grids.
        svipRecyclerView.setLayoutManager(new GridLayoutManager(AppEnvironment.context, 4));
        svipRecyclerView.addItemDecoration(new FeedItemSpacingDecoration(19f));

        gifRecyclerView.setLayoutManager(new GridLayoutManager(AppEnvironment.context, 4));
        gifRecyclerView.addItemDecoration(new FeedItemSpacingDecoration(10f));

        gifAdapter = new GifAdapter();
        svipAdapter = new SvipGifAdapter();

        EmojiAdapter emojiAdapter = new EmojiAdapter();
        emojiAdapter.setOnEmojiClickListener((view, item) -> {
            onEmojiItemClick(view, item);
        });
        GridLayoutManager layoutManager = new GridLayoutManager(AppEnvironment.context, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last item takes all four columns, so the trailing empty entry added below
                // sits on its own row; every other cell takes one column.
                return position == emojiAdapter.getItemCount() - 1 ? 4 : 1;
            }
        });
        emojiRecyclerView.setLayoutManager(layoutManager);
        emojiRecyclerView.setAdapter(emojiAdapter);
        svipRecyclerView.setAdapter(svipAdapter);
        gifRecyclerView.setAdapter(gifAdapter);

        // Each table row holds the emoji code at index 0 and its name at index 1; a null table
        // leaves the emoji adapter empty.
        String[][] emojiTable = EmojiParser.loadEmojiTable();
        if (emojiTable != null) {
            List<EmojiInfo> emojis = new ArrayList<>();
            for (String[] strings : emojiTable) {
                EmojiInfo emojiInfo = new EmojiInfo();
                emojiInfo.emojiCode = strings[0];
                emojiInfo.emojiName = strings[1];
                emojis.add(emojiInfo);
            }
            // 末尾的空项占满一整行
            emojis.add(new EmojiInfo());
            emojiAdapter.setEmojis(emojis);
        }

        emojiTabIcon.setOnClickListener((view -> onEmojiTabClick(view)));
        svipTabIcon.setOnClickListener((view -> onSvipTabClick(view)));
        gifTabIcon.setOnClickListener((view -> onGifTabClick(view)));
        deleteView.setOnClickListener((view -> onDeleteClick(view)));
        emojiToggleIcon.setOnClickListener((view -> onToggleClick(view)));
        if (extraIcon != null) {
            extraIcon.setOnClickListener(v -> onExtraClick(v));
        }

        // The watcher and the layout listener registered here are removed again in release.
        inputEditText.addTextChangedListener(textWatcher);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The panel starts on the built-in emoji page.
        showPage(0);
    }

    /**
     * For non-VIP users, a tapped emoji whose name after the last slash contains _vip opens the
     * VIP page instead; otherwise the emoji's code is inserted at the cursor.
     */
    private void onEmojiItemClick(View view, EmojiInfo emoji) {
        if(!TextFormatUtils.isNullOrEmpty(emoji.emojiName)){
            // With no slash, lastIndexOf gives -1 and substring(0) keeps the whole name; for
            // example a/b_vip gives b_vip.
            int idx = emoji.emojiName.lastIndexOf("/");
            String preName = emoji.emojiName.substring(idx+1);
            // Without the account router service, the VIP check is skipped and the emoji is
            // inserted.
            if(preName.contains("_vip") && !VipHelper.INSTANCE.isVip()
                    && ServiceManager.accountRouterService != null){
                VipHelper.INSTANCE.openVipWebPageDefault(ServiceManager.accountRouterService.getUserId(), "", "emoji");
                return;
            }
        }
        String emojiName = emoji.emojiCode;
        int start = inputEditText.getSelectionStart();
        // The code, not the name, goes into the text at the selection start.
        inputEditText.insertText(emojiName, start);
        // The click is logged only when a source tag was set, with the brackets stripped from the
        // code.
        if(!TextUtils.isEmpty(sourceTag) && ServiceManager.statLogService != null){
            ServiceManager.statLogService.clickEmoji(emojiName == null ? null : EmojiResourceManager.INSTANCE.stripBrackets(emojiName), sourceTag);
        }
    }

    private void onEmojiTabClick(View view) {
        // Only this tab filters rapid repeat taps; the SVIP and GIF tabs switch page on every tap.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        showPage(0);
    }

    private void onSvipTabClick(View view) {
        showPage(1);
    }

    private void onGifTabClick(View view) {
        showPage(2);
    }

    private void onDeleteClick(View view) {
        // Sends a single key-down DEL through the connection, deleting as a backspace key would.
        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * 切换表情面板的显示/隐藏。
     */
    private void onToggleClick(View view) {
        // The layout's show-emoji flag, not emojiPanelShown, decides whether this tap closes or
        // opens the panel.
        if (keyboardLayout.getShowEmojiView()) {
            keyboardLayout.setShowEmojiView(false);
            emojiPanelShown = false;
            // Focus is requested before the keyboard is shown, so the keyboard attaches to this
            // edit text.
            inputEditText.requestFocus();
            KeyboardUtil.showKeyboard(inputEditText);
            // The layout is laid out again here only when it already reports the keyboard as
            // showing.
            if (keyboardLayout != null && keyboardLayout.keyboardShowing) {
                keyboardLayout.requestLayout();
            }
        } else {
            // Set before hiding the keyboard, so when onLayoutChanged sees the keyboard go it
            // keeps the mask and does not send onKeyboardHidden.
            emojiPanelShown = true;
            keyboardLayout.setShowEmojiView(true);
            if (listener != null) {
                listener.onEmojiPanelOpened();
            }
            showPage(0);
            KeyboardUtil.hideKeyboard(inputEditText);
            keyboardLayout.requestLayout();
            // While the panel is open the toggle shows a keyboard icon; onLayoutChanged and
            // hideEmojiPanel restore the emoji icon.
            emojiToggleIcon.setImageResource(R.drawable.bbc_emoji_input_state_keyboard);
        }
    }

    /**
     * 额外图标点击：始终打开 SVIP 表情标签页，
     * 面板已显示时直接切 tab，未显示时先显示面板再切 tab。
     */
    private void onExtraClick(View view) {
        // Uses the same opening steps as onToggleClick but lands on page 1; this path never closes
        // the panel.
        if (!keyboardLayout.getShowEmojiView()) {
            emojiPanelShown = true;
            keyboardLayout.setShowEmojiView(true);
            if (listener != null) {
                listener.onEmojiPanelOpened();
            }
            showPage(1);
            KeyboardUtil.hideKeyboard(inputEditText);
            keyboardLayout.requestLayout();
            emojiToggleIcon.setImageResource(R.drawable.bbc_emoji_input_state_keyboard);
        } else {
            showPage(1);
        }
    }

    /**
     * 切换标签页：0-普通表情, 1-SVIP表情, 2-GIF。
     */
    private void showPage(int which) {
        // Any value other than 0 or 1 shows the GIF page; the delete button appears only on page
        // 0.
        if (which == 0) {
            emojiRecyclerView.setVisibility(View.VISIBLE);
            svipRecyclerView.setVisibility(View.GONE);
            gifRecyclerView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            emojiTabIcon.setSelected(true);
            svipTabIcon.setSelected(false);
            gifTabIcon.setSelected(false);
        } else if (which == 1) {
            emojiRecyclerView.setVisibility(View.GONE);
            svipRecyclerView.setVisibility(View.VISIBLE);
            gifRecyclerView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            emojiTabIcon.setSelected(false);
            svipTabIcon.setSelected(true);
            gifTabIcon.setSelected(false);
        } else {
            emojiRecyclerView.setVisibility(View.GONE);
            svipRecyclerView.setVisibility(View.GONE);
            gifRecyclerView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            emojiTabIcon.setSelected(false);
            svipTabIcon.setSelected(false);
            gifTabIcon.setSelected(true);
        }
    }

    public void setEmojiEntryVisible(boolean visible) {
        if (visible) {
            // All tab icons, including the SVIP label, are shown or hidden together.
            emojiTabIcon.setVisibility(View.VISIBLE);
            svipTabIcon.setVisibility(View.VISIBLE);
            svipLabelIcon.setVisibility(View.VISIBLE);
            gifTabIcon.setVisibility(View.VISIBLE);
        } else {
            emojiTabIcon.setVisibility(View.GONE);
            svipTabIcon.setVisibility(View.GONE);
            svipLabelIcon.setVisibility(View.GONE);
            gifTabIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 全局布局监听回调：通过屏幕高度变化判断键盘展开/收起。
     * 展开时显示遮罩并隐藏表情面板；收起时若表情面板未打开则隐藏遮罩。
     */
    private void onLayoutChanged() {
        View layout2 = this.rootView;
        Rect rect = new Rect();
        layout2.getWindowVisibleDisplayFrame(rect);
        int screenHeight = ScreenUtil.INSTANCE.getScreenHeight(AppEnvironment.context);
        // Example: a screen 2400 tall with a visible frame 1400 tall gives 1000, above the 15
        // percent threshold of 360, so the keyboard counts as visible.
        int height = screenHeight - (rect.bottom - rect.top);
        // The second condition accepts any positive gap once the keyboard layout itself reports
        // the keyboard as showing.
        boolean visible = (height > ((float)screenHeight) * 0.15f) || (keyboardLayout != null && keyboardLayout.keyboardShowing && height > 0);
        if (visible) {
            // Layout callbacks fire often, so state changes run only on a hidden-to-visible or
            // visible-to-hidden transition.
            if (this.keyboardVisible) {
                return;
            }
            this.keyboardVisible = true;
            // When the keyboard replaces the panel, the panel-open mark is cleared and the panel
            // is closed.
            emojiPanelShown = false;
            if (maskView != null) {
                maskView.setAlpha(1f);
            }
            if (keyboardLayout.getShowEmojiView()) {
                keyboardLayout.setShowEmojiView(false);
                keyboardLayout.requestLayout();
            }
            // Whenever the toggle shows the emoji state, its icon depends on VIP status.
            if (VipHelper.INSTANCE.isVip()) {
                emojiToggleIcon.setImageResource(R.drawable.em315_vip_common);
            } else {
                emojiToggleIcon.setImageResource(R.drawable.bbc_emoji_input_state_emoji_icon);
            }
            if (this.listener != null) {
                this.listener.onPanelShownByKeyboard();
            }
        } else if (this.keyboardVisible) {
            this.keyboardVisible = false;
            if (!emojiPanelShown) {
                if (maskView != null) {
                    maskView.setAlpha(0f);
                }
                if (this.listener != null) {
                    this.listener.onKeyboardHidden();
                }
            }
            // Cleared either way, so the mark covers only one keyboard hide.
            emojiPanelShown = false;
        }
    }

    public void setGifImages(List<ImDynamicImageBean> gifBeans) {
        // A null or empty list leaves the current GIFs in place.
        if (ListUtil.isListEmpty(gifBeans)) {
            return;
        }
        this.gifAdapter.setGifs(gifBeans);
    }

    public void setGifListener(GifGridView.OnEmojiItemClickListener gifClick) {
        gifAdapter.setOnGifClickListener(gifClick);
    }

    public void setSvipGifListener(SvipGifAdapter.SvipGifActionListener callBack) {
        svipAdapter.setActionListener(callBack);
    }

    public void setSvipImages(List<ImDynamicImageBean> svipBeans) {
        List<ImDynamicImageBean> images = new ArrayList<>();
        // A fixed placeholder entry always takes index 0, ahead of the given images; null or empty
        // input leaves only that entry.
        images.add(new ImDynamicImageBean(1, null, null, null, null, null, null, 0, 0, 0, null, "1"));
        if (!ListUtil.isListEmpty(svipBeans)) {
            images.addAll(svipBeans);
        }
        this.svipAdapter.setGifs(images);
    }

    public void showImageMenu(View view, int position, String emojiId) {
        // The window needs a view to anchor to and a non-empty id.
        if (view == null || TextFormatUtils.isNullOrEmpty(emojiId)) {
            return;
        }
        SvipEmojiOperateWindow operateWindow = SvipEmojiOperateWindow.create(view.getContext(), emojiId, position);
        operateWindow.setListener(new SvipEmojiOperateWindow.OperateListener() {
            @Override
            public void onMoveFront(View view, int position, String emojiId) {
                if (listener == null || svipAdapter == null || ListUtil.isListEmpty(svipAdapter.getGifs())) {
                    return;
                }
                // Index 0 holds the placeholder from setSvipImages and index 1 is already the
                // front, so only later items move.
                if (position <= 1) {
                    return;
                }
                listener.onImageMoved(emojiId);
                // Example: position 4 moves to index 1, and the items at 1 to 3 shift to 2 to 4;
                // the listener is told before the list changes.
                ImDynamicImageBean bean = svipAdapter.getGifs().remove(position);
                svipAdapter.getGifs().add(1, bean);
                svipAdapter.notifyItemMoved(position, 1);
            }

            @Override
            public void onDelete(View view, int position, String emojiId) {
                if (listener == null || svipAdapter == null || ListUtil.isListEmpty(svipAdapter.getGifs())) {
                    return;
                }
                // The listener is told first, then the item at the reported position is removed
                // from the adapter's own list and the removal is animated.
                listener.onImageRemoved(emojiId);
                svipAdapter.getGifs().remove(position);
                svipAdapter.notifyItemRemoved(position);
            }
        });
        operateWindow.show(view);
    }

    public boolean isEmojiShowing() {
        // Returns false when there is no keyboard layout.
        return keyboardLayout != null && keyboardLayout.getShowEmojiView();
    }

    public void setListener(EmojiPanelListener listener) {
        this.listener = listener;
    }

    /**
     * 重置键盘可见状态
     */
    public void resetKeyboardState() {
        // Clears only the flag, so the next layout callback that sees the keyboard runs the
        // visible branch again.
        this.keyboardVisible = false;
    }

    /**
     * 重新注册布局变化监听器。
     */
    public void registerLayoutListener() {
        View root = this.rootView;
        if (root != null) {
            ViewTreeObserver vto = root.getViewTreeObserver();
            // Removing before adding keeps the listener from being registered twice.
            vto.removeOnGlobalLayoutListener(layoutListener);
            vto.addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void hideSvipEntries() {
        svipTabIcon.setVisibility(View.GONE);
        svipLabelIcon.setVisibility(View.GONE);
        gifTabIcon.setVisibility(View.GONE);
        if (extraIcon != null) {
            extraIcon.setVisibility(View.GONE);
        }
        // Returns to page 0 so that neither of the now hidden SVIP and GIF pages stays shown.
        showPage(0);
    }

    /**
     * 显示SVIP相关入口（SVIP表情、GIF表情）。
     */
    public void showSvipEntries() {
        // Restores what hideSvipEntries hid but leaves the current page unchanged.
        svipTabIcon.setVisibility(View.VISIBLE);
        if (extraIcon != null) {
            extraIcon.setVisibility(View.VISIBLE);
        }
        svipLabelIcon.setVisibility(View.VISIBLE);
        gifTabIcon.setVisibility(View.VISIBLE);
    }

    public void hideEmojiPanel() {
        // Does nothing when the panel is closed, so onEmojiPanelClosed is sent only for a real
        // close.
        if (keyboardLayout.getShowEmojiView()) {
            keyboardLayout.setShowEmojiView(false);
            keyboardLayout.requestLayout();
            if (VipHelper.INSTANCE.isVip()) {
                emojiToggleIcon.setImageResource(R.drawable.em315_vip_common);
            } else {
                emojiToggleIcon.setImageResource(R.drawable.bbc_emoji_input_state_emoji_icon);
            }
            if (listener != null) {
                listener.onEmojiPanelClosed();
            }
        }
    }

    public void unregisterLayoutListener() {
        View root = this.rootView;
        if (root != null) {
            // Keyboard detection stops until registerLayoutListener is called.
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void scrollToTop() {
        // Only the built-in emoji list is scrolled.
        emojiRecyclerView.scrollToPosition(0);
    }

    /**
     * 恢复默认状态并释放资源。
     */
    public void release() {
        // Resets the keyboard flag and the layout, then detaches the layout listener and the
        // watcher; dropping the listener stops all further events, while views and adapters are
        // kept.
        keyboardVisible = false;
        if (keyboardLayout != null) {
            keyboardLayout.reset();
        }
        View root = rootView;
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        SendMultiEmojiEditText editText = inputEditText;
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        listener = null;
    }

    /**
     * 表情面板事件监听器。
     */
    public interface EmojiPanelListener {
        /**
         * Called after every text change with the whole current text.
         */
        void onInputTextChanged(String text);

        /**
         * Sent when the keyboard becomes visible, after any open panel has been closed.
         */
        void onPanelShownByKeyboard();

        /**
         * Sent when the toggle or extra icon opens the panel, before the page switch and the
         * keyboard hide.
         */
        void onEmojiPanelOpened();

        /**
         * Sent when the keyboard hides without the panel having been opened by this controller.
         */
        void onKeyboardHidden();

        /**
         * Sent only by hideEmojiPanel, when it closes a panel that was open.
         */
        void onEmojiPanelClosed();

        /**
         * Sent before an SVIP image is moved to the front of the list.
         */
        void onImageMoved(String emojiId);

        /**
         * Sent before an SVIP image is removed from the list.
         */
        void onImageRemoved(String emojiId);
    }
}
