/*
 * Gives the keyboard-hiding parent class its input field by finding the message input from this
 * layout's parent and caching it until detach.
 */
package com.talvetra.vchat.module_im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvetra.vchat.bb.common.widget.HiddenSoftKeyboardFrameLayout;
import com.talvetra.vchat.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 功能描述：聊天界面中间区域，提供需要处理软键盘的输入框
 */
public class ChatCenterFrameLayout extends HiddenSoftKeyboardFrameLayout {
    /**
     * Read by the PatchProxy calls; when one reports isSupported, its result replaces the method
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private EditText inputEditText;

    public ChatCenterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public EditText getFocusEditText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38255, new Class[0], EditText.class);
        if (result.isSupported)
            return (EditText) result.result;
        if (inputEditText == null) {
            // The search starts from the parent view group, so the input may sit outside this
            // layout; a failed lookup leaves the field null, and the lookup is retried on the next
            // call.
            inputEditText = (EditText) ((ViewGroup) getParent()).findViewById(R.id.et_input_message);
        }
        return inputEditText;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38256, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Dropping the cache on detach makes a later attach look the view up again.
        inputEditText = null;
    }
}
