/*
 * Runs a chat input's emoji panel with four RecyclerView tabs (emoji codes, an svip image list,
 * GIFs and effects) and wires each tab to its adapter. It switches the panel between a fixed
 * height and a collapsed one while hiding or showing the soft keyboard, and reports each change to
 * an EmojiPanelListener. Keyboard visibility is inferred from global layout passes on the root
 * view; these update the keyboardShown and emojiPanelShown flags, which the click handlers also
 * set. A TextWatcher on the input removes a whole emoji when only part of its text is deleted. The
 * constructor registers both listeners, so destroy() is needed to remove them.
 */
package com.talvetra.vchat.bb.common.widget.emoji.view;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.adapter.EmojiEffectAdapter;
import com.talvetra.vchat.bb.common.adapter.EmojiAdapter;
import com.talvetra.vchat.bb.common.adapter.GifAdapter;
import com.talvetra.vchat.bb.common.adapter.SvipGifAdapter;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.entity.ImEmojiEffectImageBean;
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
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板管理类
 */
public class EmojiPanel {
    /**
     * Read by every PatchProxy.proxy guard below: when the proxy reports isSupported, the method
     * returns at once, and value methods return proxy.result instead of running their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Root of the panel layout; its height is set to 0 to collapse it and to 278 dp to open it.
     */
    private View emojiPanel;
    /**
     * Its ViewTreeObserver gets the layout listener, and its visible display frame is what
     * onGlobalLayout measures to detect the keyboard.
     */
    private View rootView;
    /**
     * Shown only on tab 0, where a key press on the input can remove an emoji's text.
     */
    private View deleteButton;
    /**
     * Emoji codes are inserted at its cursor, and textWatcher is attached to it.
     */
    private SendMultiEmojiEditText inputEditText;
    /**
     * Toggles between panel and keyboard; its icon is set to the keyboard drawable when the panel
     * opens and reset when the keyboard appears.
     */
    private ImageView switchButton;
    /**
     * May be null; when present it opens the panel directly on tab 1.
     */
    private ImageView extraButton; // 超级会员按钮（额外按钮）
    /**
     * Its showEmojiView flag is the state onSwitchClick, openSvipPanel, hideEmojiPanel and
     * isEmojiPanelShowing read to decide whether the panel is open.
     */
    private KeyboardLinearLayout keyboardLayout;
    private EmojiPanelListener listener;
    /**
     * Alpha goes to 1 when the keyboard appears and to 0 when it hides while the panel is closed;
     * every use checks it for null.
     */
    private View maskView; // 遮罩视图
    // 表情面板Tab:0=emoji, 1=超级会员表情, 2=动态图片, 3=表情特效
    private RecyclerView emojiList, gifList, effectList, emojiSvipList;
    /**
     * The selected state of these icons follows the list selectTab shows.
     */
    private ImageView emojiTab, gifTab, effectTab, svipTab;

    /**
     * Kept as fields so the public setters can feed data and listeners later; the emoji adapter
     * stays local to initViews because only that method uses it.
     */
    private GifAdapter gifAdapter;
    private SvipGifAdapter imageAdapter;
    private EmojiEffectAdapter effectAdapter;
    // 标记Emoji面板是否打开
    private boolean emojiPanelShown = false;
    // 标记当前键盘是否显示
    private boolean keyboardShown = false;

    /**
     * Once disableDynamicImages sets it, setGifImages and setEffectImages keep both tabs hidden
     * even for non-empty lists; nothing resets it to false.
     */
    private boolean dynamicImagesDisabled = false;

    /**
     * Emoji click stats are sent only while this is non-empty.
     */
    private String pageSource;

    /**
     * @param rootView      用于监听键盘高度变化的根布局
     * @param emojiPanel    表情面板布局
     * @param maskView      遮罩视图，可为空
     */
    public EmojiPanel(View rootView, View emojiPanel, SendMultiEmojiEditText inputEditText, ImageView switchButton,
            ImageView extraButton, KeyboardLinearLayout keyboardLayout, View maskView) {
        // Fields are assigned before initViews, which reads inputEditText, switchButton,
        // extraButton and keyboardLayout.
        this.rootView = rootView;
        this.inputEditText = inputEditText;
        this.switchButton = switchButton;
        this.extraButton = extraButton;
        this.keyboardLayout = keyboardLayout;
        this.maskView = maskView;
        // Gives the layout the keyboardShown value that onGlobalLayout maintains.
        keyboardLayout.setOnKeyboardShowCallback(() -> isKeyboardShown());
        // initViews also attaches the text watcher and the layout listener, so the panel starts
        // listening as soon as it is built.
        initViews(emojiPanel);
    }

    public EmojiPanel(View rootView, View emojiPanel, SendMultiEmojiEditText inputEditText, ImageView switchButton,
            ImageView extraButton, KeyboardLinearLayout keyboardLayout) {
        // Passes a null mask, so all mask alpha updates are skipped.
        this(rootView, emojiPanel, inputEditText, switchButton, extraButton, keyboardLayout, null);
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * 表情面板监听器
     */
    public interface EmojiPanelListener {
        /**
         * Called from afterTextChanged with the full input text after each edit.
         */
        void onTextChanged(String text);

        /**
         * Fired by onSwitchClick and openSvipPanel when they open the panel.
         */
        void onEmotionOpened();

        /**
         * Fired only by hideEmojiPanel, and only when the panel was showing.
         */
        void onEmotionClosed();

        /**
         * Fired once per change from hidden to shown, because onGlobalLayout returns early while
         * keyboardShown is already true.
         */
        void onKeyboardShown();

        /**
         * Fired when the keyboard hides while emojiPanelShown is false.
         */
        void onKeyboardHidden();

        /**
         * Fired when the keyboard hides while emojiPanelShown is true but keyboardLayout no longer
         * shows the emoji view.
         */
        void onPanelHidden(); // 面板从显示变为隐藏时的回调

        /**
         * Called with the item's id just before the popup's delete removes it from the svip list.
         */
        void onGifRemoved(String movementId);

        /**
         * Called before the popup moves an item to index 1 of the svip list.
         */
        void onGifFavored(String movementId);

    }

    /**
     * Any value other than 0 to 3 falls back to the emoji list with the delete button hidden.
     */
    private void selectTab(int tab) {
        if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 20760, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (tab == 0) {
            emojiList.setVisibility(View.VISIBLE);
            emojiSvipList.setVisibility(View.GONE);
            gifList.setVisibility(View.GONE);
            effectList.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            emojiTab.setSelected(true);
            svipTab.setSelected(false);
            effectTab.setSelected(false);
            gifTab.setSelected(false);
        } else if (tab == 1) {
            emojiList.setVisibility(View.GONE);
            emojiSvipList.setVisibility(View.VISIBLE);
            gifList.setVisibility(View.GONE);
            effectList.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            emojiTab.setSelected(false);
            svipTab.setSelected(true);
            effectTab.setSelected(false);
            gifTab.setSelected(false);
        } else if (tab == 2) {
            emojiList.setVisibility(View.GONE);
            emojiSvipList.setVisibility(View.GONE);
            gifList.setVisibility(View.VISIBLE);
            effectList.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            emojiTab.setSelected(false);
            svipTab.setSelected(false);
            effectTab.setSelected(false);
            gifTab.setSelected(true);
        } else if (tab == 3) {
            emojiList.setVisibility(View.GONE);
            emojiSvipList.setVisibility(View.GONE);
            gifList.setVisibility(View.GONE);
            effectList.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            emojiTab.setSelected(false);
            svipTab.setSelected(false);
            effectTab.setSelected(true);
            gifTab.setSelected(false);
        } else {
            emojiList.setVisibility(View.VISIBLE);
            emojiSvipList.setVisibility(View.GONE);
            effectList.setVisibility(View.GONE);
            gifList.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            emojiTab.setSelected(true);
            effectTab.setSelected(false);
            svipTab.setSelected(false);
            gifTab.setSelected(false);
        }
    }

    private void initViews(View emojiPanel) {
        if (PatchProxy.proxy(new Object[]{emojiPanel}, this, changeQuickRedirect, false, 20761, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        this.emojiPanel = emojiPanel;
        // Every view must exist in the panel layout: selectTab and the listeners below use them
        // without null checks.
        emojiList = (RecyclerView) emojiPanel.findViewById(R.id.emoji_list);
        emojiSvipList = (RecyclerView) emojiPanel.findViewById(R.id.emoji_svip_list);
        gifList = (RecyclerView) emojiPanel.findViewById(R.id.gif_list_view);
        effectList = (RecyclerView) emojiPanel.findViewById(R.id.emoji_effect_list_view);
        deleteButton = emojiPanel.findViewById(R.id.emoji_delete);
        emojiTab = (ImageView) emojiPanel.findViewById(R.id.chat_emoji_input_bottom);
        gifTab = (ImageView) emojiPanel.findViewById(R.id.chat_gif_input_bottom);
        effectTab = (ImageView) emojiPanel.findViewById(R.id.chat_emoji_effect_input_bottom);
        svipTab = (ImageView) emojiPanel.findViewById(R.id.chat_emoji_svip_input);
        // A full-editor connection bound to the input; the delete button sends key events through
        // it, so the deletion reaches the editable and textWatcher like a normal backspace.
        BaseInputConnection baseInputConnection = new BaseInputConnection(inputEditText, true);
        // emojiList gets its layout manager later, once the span lookup that reads emojiAdapter is
        // built.
        emojiList.addItemDecoration(new FeedItemSpacingDecoration(5.0F));
        // The svip, GIF and effect grids use 4 columns, matching the emoji grid.
        emojiSvipList.setLayoutManager(new GridLayoutManager(AppEnvironment.context, 4));
        emojiSvipList.addItemDecoration(new FeedItemSpacingDecoration(19.0F));
        gifList.setLayoutManager(new GridLayoutManager(AppEnvironment.context, 4));
        gifList.addItemDecoration(new FeedItemSpacingDecoration(10.0F));
        effectList.setLayoutManager(new GridLayoutManager(AppEnvironment.context, 4));
        effectList.addItemDecoration(new FeedItemSpacingDecoration(5.0F));
        // Sets the starting tab; this needs every view looked up above.
        selectTab(0);
        EmojiAdapter emojiAdapter = new EmojiAdapter();
        imageAdapter = new SvipGifAdapter();
        emojiAdapter.setOnEmojiClickListener((view, emojiInfo) -> {
            onEmojiClick(view, emojiInfo);
        });
        gifAdapter = new GifAdapter();
        effectAdapter = new EmojiEffectAdapter();

        //调整Emoji列表最后一项占满整行
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppEnvironment.context, 4);
        // With 21 emoji entries, positions 0 to 19 fill five rows of four and position 20 takes a
        // full row of its own.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getSpanSize(int i) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 20786, new Class[]{Integer.TYPE}, Integer.TYPE);
                if (proxy.isSupported) {
                    return ((Integer) proxy.result).intValue();
                }
                if (i == emojiAdapter.getItemCount() - 1) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });

        emojiList.setLayoutManager(gridLayoutManager);
        emojiList.setAdapter(emojiAdapter);
        emojiSvipList.setAdapter(imageAdapter);
        gifList.setAdapter(gifAdapter);
        effectList.setAdapter(effectAdapter);
        // Each row holds the code inserted into the text at index 0 and the name checked for
        // "_vip" at index 1.
        String[][] emojiResources = EmojiParser.loadEmojiTable();
        if (emojiResources != null) {
            List<EmojiInfo> emojiInfos = new ArrayList<>();
            for (String[] emojiResource : emojiResources) {
                EmojiInfo emojiInfo = new EmojiInfo();
                emojiInfo.emojiCode = emojiResource[0];
                emojiInfo.emojiName = emojiResource[1];
                emojiInfos.add(emojiInfo);
            }
            emojiInfos.add(new EmojiInfo()); // Emoji列表尾部填充一个空表情
            emojiAdapter.setEmojis(emojiInfos);
        }
        // Only the emoji tab listener goes through the double-click check in its handler.
        emojiTab.setOnClickListener(view -> {
            onEmojiTabClick(view);
        });
        svipTab.setOnClickListener(view -> {
            onSvipTabClick(view);
        });
        gifTab.setOnClickListener(view -> {
            onGifTabClick(view);
        });
        effectTab.setOnClickListener(view -> {
            onEffectTabClick(view);
        });
        // Each tap sends one backspace at the input's cursor.
        deleteButton.setOnClickListener(view -> {
            handleDeleteClick(baseInputConnection, view);
        });
        switchButton.setOnClickListener(view -> {
            onSwitchClick(view);
        });

        // 绑定超级会员按钮点击事件
        if (extraButton != null) {
            // Only bound when a button was supplied.
            extraButton.setOnClickListener(view -> openSvipPanel(view));
        }

        // 添加输入EditText文本监听
        inputEditText.addTextChangedListener(textWatcher);
        // 添加键盘高度变化监听器
        registerLayoutListener();
    }

    /**
     * Inserts the tapped emoji's code at the cursor, unless the emoji is reserved for members and
     * the user is not one.
     */
    private void onEmojiClick(View view, EmojiInfo emojiInfo) {
        if (PatchProxy.proxy(new Object[]{view, emojiInfo}, this, changeQuickRedirect, false, 20785, new Class[]{View.class, EmojiInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        // 检查是否为超级会员专属表情
        if (!TextFormatUtils.isNullOrEmpty(emojiInfo.emojiName)) {
            // Takes the last path segment; a name with no slash is used whole because lastIndexOf
            // gives -1. For "emoji/smile_vip.png" it yields "smile_vip.png", which contains
            // "_vip".
            String fileName = emojiInfo.emojiName.substring(emojiInfo.emojiName.lastIndexOf("/") + 1);
            // When accountRouterService is null, the check fails and the emoji is inserted as for
            // any other.
            if (fileName.contains("_vip") && !VipHelper.INSTANCE.isVip()
                    && ServiceManager.accountRouterService != null) {
                VipHelper.INSTANCE.openVipWebPageDefault(ServiceManager.accountRouterService.getUserId(), "", "emoji");
                return;
            }
        }

        String emojiCode = emojiInfo.emojiCode;
        int selectionStart = inputEditText.getSelectionStart();
        // Inserts at the selection start, so any selected text is kept and the emoji goes before
        // it.
        inputEditText.insertText(emojiCode, selectionStart);

        // 上报统计
        if (!TextUtils.isEmpty(pageSource) && ServiceManager.statLogService != null) {
            // The code is reported with its brackets stripped; a null code is passed on as null.
            ServiceManager.statLogService.clickEmoji(emojiCode == null ? null : EmojiResourceManager.INSTANCE.stripBrackets(emojiCode), pageSource);
        }
    }

    private void onEmojiTabClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20784, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeated taps within the interceptor's window are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        selectTab(0);
    }

    /**
     * 超级会员表情tab点击
     *
     * @param view
     */
    private void onSvipTabClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20783, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only changes the visible list; unlike openSvipPanel it does not open the panel.
        selectTab(1);
    }

    private void onGifTabClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20782, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // statLogService may be unset, so it is checked like at the other call sites.
        if (ServiceManager.statLogService != null)
            ServiceManager.statLogService.trackEmotionClick();
        // The event is logged before the tab changes.
        selectTab(2);
    }

    private void onEffectTabClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20781, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        selectTab(3);
    }

    /**
     * Static because it needs only the connection created in initViews.
     */
    private static void handleDeleteClick(BaseInputConnection baseInputConnection, View view) {
        if (PatchProxy.proxy(new Object[]{baseInputConnection, view}, null, changeQuickRedirect, true, 20780, new Class[]{BaseInputConnection.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends only ACTION_DOWN; textWatcher then removes the rest of an emoji whose end was
        // deleted.
        baseInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    private void onSwitchClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20779, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The open or closed state is taken from keyboardLayout, not from emojiPanelShown.
        if (keyboardLayout.getShowEmojiView()) { // 当前在展示表情键盘，切离键盘
            ViewGroup.LayoutParams newLayoutParams = emojiPanel.getLayoutParams();
            // A height of 0 collapses the panel so the keyboard takes its place.
            newLayoutParams.height = 0;
            emojiPanel.setLayoutParams(newLayoutParams);
            // 发送切换到软键盘的事件
            if (ServiceManager.statLogService != null)
                ServiceManager.statLogService.logEmotionIconClick("keyboard");

            // The switch icon is not changed here; onGlobalLayout resets it once the keyboard
            // actually appears.
            keyboardLayout.setShowEmojiView(false);
            emojiPanelShown = false;
            inputEditText.requestFocus();
            // Focus is requested first so the keyboard attaches to the input.
            KeyboardUtil.showKeyboard(inputEditText);

        } else { // 当前未展示表情面板，切到表情面板
            ViewGroup.LayoutParams newLayoutParams = emojiPanel.getLayoutParams();
            // 278 dp is converted to pixels for the current display density.
            newLayoutParams.height = DensityUtil.dpToPx(AppEnvironment.context, 278.0F);
            emojiPanel.setLayoutParams(newLayoutParams);
            // 发送切换到emotion的事件
            if (ServiceManager.statLogService != null)
                ServiceManager.statLogService.logEmotionIconClick("emotion");


            // 表情面板已打开
            emojiPanelShown = true;
            // Both flags are set before the keyboard is hidden. The next layout pass then finds
            // emojiPanelShown true and the emoji view showing, so it fires neither
            // onKeyboardHidden nor onPanelHidden and leaves the mask visible.
            keyboardLayout.setShowEmojiView(true);
            inputEditText.requestFocus();

            // 通知监听器表情面板已打开
            if (listener != null) {
                listener.onEmotionOpened();
            }

            // The panel always reopens on the emoji tab.
            selectTab(0);  // 选择Emoji标签页

            KeyboardUtil.hideKeyboard(inputEditText);

            // 通知面板更新
            keyboardLayout.requestLayout();

            // Shows the keyboard icon, so the next tap returns to typing.
            switchButton.setImageResource(R.drawable.bbc_emoji_input_state_keyboard);
        }
    }

    private void openSvipPanel(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20778, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeats onSwitchClick's open branch but lands on tab 1; when the panel is already open
        // it only switches tab and never closes it.
        if (!keyboardLayout.getShowEmojiView()) {
            ViewGroup.LayoutParams newLayoutParams = emojiPanel.getLayoutParams();
            newLayoutParams.height = DensityUtil.dpToPx(AppEnvironment.context, 278.0F);
            emojiPanel.setLayoutParams(newLayoutParams);
            // 发送切换到emotion的事件
            if (ServiceManager.statLogService != null)
                ServiceManager.statLogService.logEmotionIconClick("emotion");
            // 表情面板已打开
            emojiPanelShown = true;
            keyboardLayout.setShowEmojiView(true);
            inputEditText.requestFocus();

            // 通知监听器表情面板已打开
            if (listener != null) {
                listener.onEmotionOpened();
            }

            selectTab(1);  // 选择超级会员表情标签页

            KeyboardUtil.hideKeyboard(inputEditText);

            // 通知面板更新
            keyboardLayout.requestLayout();

            switchButton.setImageResource(R.drawable.bbc_emoji_input_state_keyboard);
        } else {
            selectTab(1);
        }
    }

    /**
     * 键盘高度变化监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Kept in a field so unregisterLayoutListener can remove this same instance.
            EmojiPanel.this.onGlobalLayout();
        }
    };

    public void registerLayoutListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20762, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs on every global layout of rootView; onGlobalLayout filters these down to keyboard
        // state changes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setGifListener(GifGridView.OnEmojiItemClickListener onEmojiItemClickListener) {
        if (PatchProxy.proxy(new Object[]{onEmojiItemClickListener}, this, changeQuickRedirect, false, 20763, new Class[]{GifGridView.OnEmojiItemClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Adapters exist from construction on, so these setters can be called right after the
        // constructor.
        gifAdapter.setOnGifClickListener(onEmojiItemClickListener);
    }

    public void setActionListener(SvipGifAdapter.SvipGifActionListener actionListener) {
        if (PatchProxy.proxy(new Object[]{actionListener}, this, changeQuickRedirect, false, 20764, new Class[]{SvipGifAdapter.SvipGifActionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        imageAdapter.setActionListener(actionListener);
    }

    public void setEffectListener(EmojiEffectAdapter.OnEffectClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 20765, new Class[]{EmojiEffectAdapter.OnEffectClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        effectAdapter.setOnEffectClickListener(listener);
    }

    public void disableDynamicImages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20766, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides both tabs now, and the flag stops later data from showing them again.
        dynamicImagesDisabled = true;
        if (gifTab != null) {
            gifTab.setVisibility(View.GONE);
        }
        if (effectTab != null) {
            effectTab.setVisibility(View.GONE);
        }
    }


    public void setGifImages(List<ImDynamicImageBean> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 20767, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty list hides the tab without passing anything to the adapter.
        if (list == null || list.isEmpty() || dynamicImagesDisabled) {
            gifTab.setVisibility(View.GONE);
        } else {
            gifTab.setVisibility(View.VISIBLE);
            gifAdapter.setGifs(list);
        }
    }

    public void setEffectImages(List<ImEmojiEffectImageBean> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 20768, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (list == null || list.isEmpty() || dynamicImagesDisabled) {
            effectTab.setVisibility(View.GONE);
        } else {
            effectTab.setVisibility(View.VISIBLE);
            effectAdapter.setEffects(list);
        }
    }

    /**
     * Fills the svip list with a placeholder at index 0, followed by the given items.
     */
    public void setImageList(List<ImDynamicImageBean> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 20769, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        List<ImDynamicImageBean> tempList = new ArrayList<>();
        // 添加一个空项目来显示添加按钮
        tempList.add(new ImDynamicImageBean(1, null, null, null, null, null, null, 0, 0, 0, null, "1"));
        // A null or empty input still leaves the placeholder, so the svip list never becomes empty
        // through this method.
        if (!ListUtil.isListEmpty(list)) {
            tempList.addAll(list);
        }
        imageAdapter.setGifs(tempList);
    }


    private boolean isKeyboardShown() {
        // Read by the callback passed to keyboardLayout in the constructor.
        return keyboardShown;
    }

    public boolean isGifEmpty() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20770, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Counts adapter items, so it reflects the last list passed to the adapter, not whether
        // the tab is visible.
        return gifAdapter.getItemCount() == 0;
    }

    public boolean isEffectEmpty() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20771, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return effectAdapter.getItemCount() == 0;
    }


    // 文本变化监听
    private TextWatcher textWatcher = new TextWatcher() {
        public static ChangeQuickRedirect changeQuickRedirect;
        //当删除emoji文本时，使用此变量储存剩余文本的长度，在onTextChanged()中删除该文本。
        private int pendingSpanLength = -1;

        // Detects a deletion that ends exactly at the end of an emoji span, records in
        // pendingSpanLength how many of the label's characters remain, and removes the span.
        // Example: label "[smile]" of length 7 spans 10..17, and a backspace gives start 16, count
        // 1, after 0. The span end 17 equals 16 + 1, so 6 characters remain.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Object[] charSequence = new Object[]{s, new Integer(start), new Integer(count), new Integer(after)};
            if (PatchProxy.proxy(charSequence, this, changeQuickRedirect, false, 20787, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (start == 0) {
                //没有文本，不需要判断
                return;
            }
            Editable editable = inputEditText.getText();
            // count greater than after means the edit shrinks the text, for example a backspace or
            // a shorter replacement.
            if (count > after) {
                //删除字符
                if (editable == null) {
                    return;
                }
                //获取当前删除字符结尾位置的emoji
                EmojiDrawableSpan[] spans = editable.getSpans(start + count, start + count, EmojiDrawableSpan.class);
                if (spans == null || spans.length == 0) {
                    return;
                }

                for (EmojiDrawableSpan span : spans) {
                    int spanEnd = editable.getSpanEnd(span);
                    String text = span.getLabel();
                    // Spans that only touch this offset, such as one starting there, are skipped.
                    if (spanEnd != start + count || text == null) {
                        continue;
                    }
                    pendingSpanLength = text.length() - count;
                    // The span is dropped before the text changes so the leftover label characters
                    // are not drawn as an image.
                    editable.removeSpan(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 20788, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            Editable editable = inputEditText.getText();
            // In the example, start is 16 and pendingLength is 6, so replace(10, 16, "") removes
            // the rest of "[smile]".
            int pendingLength = pendingSpanLength;
            if (pendingLength > 0 && editable != null) {//删除emoji剩余的文本
                // Reset before replace, because replace triggers this watcher again and the nested
                // call must not delete a second time.
                pendingSpanLength = -1;
                editable.replace(start - pendingLength, start, "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 20789, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                return;
            }

            // Also runs for the nested replace made in onTextChanged, so one backspace on an emoji
            // can produce more than one callback.
            if (listener != null && s != null) {
                listener.onTextChanged(s.toString());
            }
        }


    };

    /**
     * 布局变化监听
     */
    private void onGlobalLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20777, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Decides whether the keyboard is up by how far the visible frame's bottom sits above the
        // screen bottom.
        final View rootView = EmojiPanel.this.rootView;

        Rect r = new Rect();
        // The visible frame excludes the area the soft keyboard covers.
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = ScreenUtil.INSTANCE.getScreenHeight(AppEnvironment.context);
        int heightDifference = screenHeight - r.bottom;
        Log.d("", "diffHeight:" + heightDifference + " screenHeight:" + screenHeight);

        // Example: with a screen of 2000 px and r.bottom at 1200, the difference of 800 exceeds
        // 300 (15%), so the keyboard counts as shown; a small gap such as a navigation bar stays
        // below the threshold.
        if (heightDifference > screenHeight * 0.15f) {
            // 键盘显示

            if (keyboardShown) {
                // Layout passes repeat often; returning when nothing changed makes each callback
                // fire once per change.
                return;
            }

            keyboardShown = true;
            // A keyboard that appears always ends the panel's open state.
            emojiPanelShown = false;

            if (maskView != null)
                maskView.setAlpha(1f);

            // 键盘拉起时，如果表情面板显示，则切换为键盘
            if (keyboardLayout.getShowEmojiView()) {
                // Hides the emoji view so it does not stay open alongside the keyboard.
                keyboardLayout.setShowEmojiView(false);
                keyboardLayout.requestLayout();
            }
            // 更新切换按钮图标
            if (VipHelper.INSTANCE.isVip()) {
                switchButton.setImageResource(R.drawable.em315_vip_common);
            } else {
                switchButton.setImageResource(R.drawable.bbc_emoji_input_state_emoji_icon);
            }

            // 通知监听器键盘已显示
            if (listener != null) {
                listener.onKeyboardShown();
            }
        } else {
            // 键盘隐藏

            if (!keyboardShown) {
                return;
            }

            // Below, the cases follow what the panel is doing as the keyboard goes away.
            keyboardShown = false;
            // 关闭键盘时，如果表情面板未打开，则隐藏遮罩并通知键盘已隐藏
            if (!emojiPanelShown) {
                if (maskView != null)
                    maskView.setAlpha(0f);

                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            } else {
                // 表情面板已打开但当前未显示，通知面板已隐藏
                if (!keyboardLayout.getShowEmojiView()) {
                    if (listener != null) {
                        listener.onPanelHidden();
                    }
                }
            }
            // Reset on every hide, so the flag only covers the one keyboard-to-panel switch that
            // set it.
            emojiPanelShown = false;
        }
    }

    /**
     * 检查表情面板是否展示
     *
     * @return {@code true} if emoji panel has been shown, {@code false} 反之
     */
    public boolean isEmojiPanelShowing() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20772, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Reads keyboardLayout's flag, not emojiPanelShown, and returns false when there is no
        // layout.
        return keyboardLayout != null && keyboardLayout.getShowEmojiView();
    }

    /**
     * 检查键盘是否展示
     *
     * @return {@code true} if keyboard has been shown, {@code false} 反之
     */
    public boolean isKeyboardShowing() {
        // Updated only by layout passes, so right after a show or hide request it still holds the
        // old value until the next pass.
        return keyboardShown;
    }

    /**
     * 设置表情面板监听器
     *
     * @param listener 表情面板监听器
     */
    public void setListener(EmojiPanelListener listener) {
        // May be null; every call site checks it before use.
        this.listener = listener;
    }

    /**
     * 隐藏表情面板
     */
    public void hideEmojiPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20773, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing when the panel is not showing, so onEmotionClosed fires only on a real
        // close.
        if (keyboardLayout.getShowEmojiView()) {
            // Leaves the panel's layout height and emojiPanelShown as they are.
            keyboardLayout.setShowEmojiView(false);
            keyboardLayout.requestLayout();
            if (VipHelper.INSTANCE.isVip()) {
                switchButton.setImageResource(R.drawable.em315_vip_common);
            } else {
                switchButton.setImageResource(R.drawable.bbc_emoji_input_state_emoji_icon);
            }

            // 通知监听器表情面板已关闭
            if (listener != null) {
                listener.onEmotionClosed();
            }
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20774, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 移除监听器
        unregisterLayoutListener();
        if (inputEditText != null)
            inputEditText.removeTextChangedListener(textWatcher);
        // 清除引用
        listener = null;
    }

    /**
     * 移除布局监听器
     */
    public void unregisterLayoutListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20775, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (rootView != null) {
            // Removes the same instance that registerLayoutListener added.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }


    /**
     * 显示表情操作气泡
     *
     * @param view        气泡依附的view
     * @param position    表情的position
     * @param imageBeanID 表情的id
     */
    public void showImagePopup(final View view, int position, String imageBeanID) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), imageBeanID}, this, changeQuickRedirect, false, 20776, new Class[]{View.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is shown for a missing anchor view or an empty id.
        if (view == null || TextFormatUtils.isNullOrEmpty(imageBeanID)) return;
        // The popup's callbacks change the list held by imageAdapter in place, and that list
        // starts with the placeholder from setImageList.
        final SvipEmojiOperateWindow operateWindow = SvipEmojiOperateWindow.create(view.getContext(), imageBeanID, position);
        operateWindow.setListener(new SvipEmojiOperateWindow.OperateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMoveFront(View view, int position, String imageBeanId) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(position), imageBeanId}, this, changeQuickRedirect, false, 20790, new Class[]{View.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (listener != null && imageAdapter != null && !ListUtil.isListEmpty(imageAdapter.getGifs())) {
                    // Index 0 is the placeholder and index 1 is already the front, so such
                    // positions are ignored.
                    if (position <= 1) return;
                    listener.onGifFavored(imageBeanId);
                    // Example: [placeholder, A, B, C] with position 3 becomes [placeholder, C, A,
                    // B].
                    ImDynamicImageBean itemToMove = imageAdapter.getGifs().remove(position);
                    // 将元素添加到列表的指定位置
                    imageAdapter.getGifs().add(1, itemToMove);
                    // A single move notification lets RecyclerView animate the item to its new
                    // slot.
                    imageAdapter.notifyItemMoved(position, 1);
                }
            }

            @Override
            public void onDelete(View view, int position, String imageBeanId) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(position), imageBeanId}, this, changeQuickRedirect, false, 20791, new Class[]{View.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (listener != null && imageAdapter != null && !ListUtil.isListEmpty(imageAdapter.getGifs())) {
                    // The listener is told before the item is removed from the list.
                    listener.onGifRemoved(imageBeanId);
                    // 从数据集移除表情
                    imageAdapter.getGifs().remove(position);
                    // The whole list is redrawn after a removal by position.
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        operateWindow.show(view);
    }
}
