/*
 * Shows text as bullets by wrapping it rather than copying it: getTransformation returns a
 * MaskedCharSequence over the source, whose length follows the source while every character reads
 * as the bullet U+2022. Each overridable method first asks PatchProxy whether a loaded patch
 * handles the call, and returns the patch's result when isSupported is true.
 */
package com.talvetra.vchat.module.payment.customview;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PasswordMaskTransformationMethod extends PasswordTransformationMethod {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, view}, this, changeQuickRedirect, false, 30880, new Class[]{CharSequence.class, View.class}, CharSequence.class);
        if (proxyResult.isSupported) {
            return (CharSequence) proxyResult.result;
        }
        return new MaskedCharSequence(source);
    }

    /**
     * Inner rather than static, so each instance also keeps a reference to the enclosing
     * transformation method.
     */
    public class MaskedCharSequence implements CharSequence {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Kept by reference, so if the source is an editable buffer, length() reflects later
         * edits.
         */
        private CharSequence text;

        public MaskedCharSequence(CharSequence source) {
            this.text = source;
        }

        @Override
        public int length() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30881, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            return this.text.length();
        }

        @Override
        public char charAt(int index) {
            // Ignores the index: any position, even one outside the text, yields the bullet, so no
            // character of the source is ever read here.
            return 8226;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 30882, new Class[]{Integer.TYPE, Integer.TYPE}, CharSequence.class);
            if (proxyResult.isSupported) {
                return (CharSequence) proxyResult.result;
            }
            // Sub-sequences are masked as well, so copying a range yields only bullets.
            return new MaskedCharSequence(this.text.subSequence(start, end));
        }


    }
}
