/*
 * Clears View references held in private fields of the system InputMethodManager, using
 * reflection. fixInputMethodLeak gets the manager from the given context and passes each field
 * name to clearField, which reads the field and nulls it when it holds a View whose context is the
 * given one. The last field is cleared without that context check. Any reflection failure is
 * swallowed.
 */
package com.talvetra.vchat.framework.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;

import java.lang.reflect.Field;

/**
 * 输入法内存泄漏修复逻辑
 */
public final class InputMethodLeakFixer {

    public static final InputMethodLeakFixer instance = new InputMethodLeakFixer();

    private InputMethodLeakFixer() {

    }

    public final void fixInputMethodLeak(Context context) {
        Object systemService;
        InputMethodManager inputMethodManager;
        if (context == null) {
            return;
        }
        // This is the service name behind Context.INPUT_METHOD_SERVICE; a null or
        // non-InputMethodManager result ends the call with nothing cleared.
        systemService = context.getSystemService("input_method");
        if (systemService instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) systemService;
        } else {
            inputMethodManager = null;
        }
        if (inputMethodManager == null) {
            return;
        }
        final String[] names = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : names) {
            clearField(inputMethodManager, name, context);
        }
        // A null expected context skips the context check, so any View found in this field is
        // cleared.
        clearField(inputMethodManager, "mLastSrvView", null);
    }

    private final void clearField(
            InputMethodManager imm,
            String fieldName,
            Context expectContext
    ) {
        try {
            // getDeclaredField only looks at the runtime class itself; a missing field throws
            // NoSuchFieldException, which the catch below swallows, so that field is simply
            // skipped.
            Field field = imm.getClass().getDeclaredField(fieldName);
            if (field != null && !field.isAccessible()) {
                field.setAccessible(true);
            }
            Object obj = field == null ? null : field.get(imm);
            if (obj != null && obj instanceof View) {
                View view = (View) obj;
                // A View that belongs to another context is left in place; in debug builds the
                // mismatch is logged.
                if (expectContext != null && view.getContext() != expectContext) {
                    if (AppEnvironment.INSTANCE.isDebug()) {
                        VLog.debug("InputMethodManagerleak", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + view.getContext() + " dest_context=" + expectContext);
                    }
                } else {
                    field.set(imm, null);
                }
            }
        } catch (Throwable ignore) {
        }
    }


}
