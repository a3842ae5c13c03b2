/*
 * Reads and writes object fields by name through reflection, making each field accessible first
 * and swallowing every failure. The getters return null when a field cannot be found or read, and
 * the setter then does nothing.
 */
package com.talvetra.vchat.framework.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Object getFieldValue(Object t, String fieldName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{t, fieldName},null,changeQuickRedirect,true,25616, new Class[]{Object.class, String.class}, Object.class);
        if (proxy.isSupported){
            return proxy.result;
        }
        Object value = null;
        try {
            // Searches only fields declared by the runtime class itself, not inherited ones; a
            // null t throws inside the try and yields null.
            Field field = t.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(t);
        } catch (Exception e) {
        }
        return value;
    }

    public static Object getFieldValue(Object t, Class cls, String fieldName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{t, cls, fieldName},null,changeQuickRedirect,true,25617, new Class[]{Object.class, Class.class, String.class}, Object.class);
        if (proxy.isSupported){
            return proxy.result;
        }

        Object value = null;
        try {
            // The caller picks the declaring class, which lets it read a field declared in a
            // superclass; for a static field t may be null.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(t);
        } catch (Exception e) {
        }
        return value;
    }

    public static void setFieldValue(Object t, String fieldName, Object value) {
        if (PatchProxy.proxy(new Object[]{t, fieldName, value},null,changeQuickRedirect,true,25618, new Class[]{Object.class, String.class, Object.class}, void.class).isSupported){
            return;
        }

        if (t == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Field field = null;
        Class cls = t.getClass();
        // Walks up the superclass chain, so the closest declaration wins when a subclass and its
        // parent both declare the name.
        while (field == null && cls != null) {
            try {
                field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
            } catch (Throwable e) {
            }
            if (field == null){
                cls = cls.getSuperclass();
            }
        }

        if (field != null) {
            try {
                // Failures such as a type mismatch are swallowed, leaving the field unchanged.
                field.set(t, value);
            } catch (Throwable e) {
            }
        }
    }
}
