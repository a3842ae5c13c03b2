/*
 * Restricts what a soft keyboard can type into an AppCompat edit text by wrapping its input
 * connection in a filter. Text passed to commitText is checked one character at a time. Each
 * character must be a CJK ideograph in U+4E00–U+9FA5, an ASCII letter, a slash or a digit,
 * otherwise the whole commit is refused. Every method first offers its call to the patch proxy.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CustomEditText extends AppCompatEditText {
    /**
     * When a patch is installed here, each method's call goes to it with a fixed numeric id, and a
     * supported result is returned instead of running the method's own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{outAttrs}, this, changeQuickRedirect, false, 19814, new Class[]{EditorInfo.class}, InputConnection.class);
        if (patchProxyResult.isSupported) {
            return (InputConnection) patchProxyResult.result;
        }
        // The framework's connection is wrapped so that every commit from the keyboard passes
        // through the filter below.
        return new FilteredInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    public class FilteredInputConnection extends InputConnectionWrapper implements InputConnection {
        public static ChangeQuickRedirect changeQuickRedirect;

        public FilteredInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{text, newCursorPosition}, this, changeQuickRedirect, false, 19815, new Class[]{CharSequence.class, int.class}, Boolean.TYPE);
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
            String sourceText = text.toString();
            // Characters are checked as single UTF-16 units, so an emoji's surrogate halves match
            // no class and are rejected.
            for (int i = 0; i < sourceText.length(); i++) {
                String _s = sourceText.substring(i, i + 1);
                if (_s.matches("[\\u4E00-\\u9FA5]+")) {
                    // 中文
                } else if (_s.matches("[a-zA-Z /]+")) {
                    // 英文
                } else if (_s.matches("[0-9]+")) {
                    // 数字
                } else {
                    // One disallowed character drops the whole commit, so "ab!" inserts nothing.
                    return false;
                }
                // A space passes the letter class but is refused here, so "a b" is dropped while
                // "a/b" is committed.
                if (_s.equals(" ")) {
                    return false;
                }
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19816, new Class[]{KeyEvent.class}, Boolean.TYPE);
            // Key events pass through unfiltered unless a patch handles them.
            return proxy.isSupported ? (boolean) proxy.result : super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 19817, new Class[]{int.class, int.class}, Boolean.TYPE);
            return proxy.isSupported ? (boolean) proxy.result : super.setSelection(start, end);
        }
    }
}
