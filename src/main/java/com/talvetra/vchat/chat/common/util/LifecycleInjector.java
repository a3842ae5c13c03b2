/*
 * Finds fields marked with AutoInjected on a lifecycle owner and its superclasses, and collects
 * the current values of those whose type is EventSubscriber. It passes them to an
 * EventLifecycleObserver that it registers on the owner's lifecycle. Those fields must already
 * hold their subscribers when injectEventObservers runs, because only their values at that moment
 * are read.
 */
package com.talvetra.vchat.chat.common.util;

import androidx.lifecycle.LifecycleOwner;

import com.meituan.robust.ChangeQuickRedirect;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LifecycleInjector {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static List<Field> getAllFields(Class<?> type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect,true,18909,new Class[]{Class.class},List.class);
        if(result.isSupported)return ((List)result.result);
        List<Field> fields = new ArrayList<Field>();
        // Walks from the given class up to, but not including, Object, with subclass fields first;
        // private and static fields are included.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] declaredFields = c.getDeclaredFields();
            for (Field field : declaredFields) {
                fields.add(field);
            }
        }
        return fields;
    }


    public static void injectEventObservers(LifecycleOwner lifecycleOwner) {
        if(PatchProxy.proxy(new Object[]{lifecycleOwner}, null, changeQuickRedirect,true,18910,new Class[]{LifecycleOwner.class},Void.TYPE).isSupported)return;
        List<Object> observers = new ArrayList<>();
        // Any reflection failure is swallowed; if it happens before addObserver, nothing is
        // registered.
        try {
            Class<? extends LifecycleOwner> activityClass = lifecycleOwner.getClass();
            for (Field field : getAllFields(activityClass)) {
                if (field != null && field.isAnnotationPresent(AutoInjected.class)) {
                    Class<?> aClass = field.getType();
                    // Only the declared type counts, so a field declared as Object that holds a
                    // subscriber is skipped.
                    if (EventSubscriber.class.isAssignableFrom(aClass)) {
                        field.setAccessible(true);
                        Object fieldValue = field.get(lifecycleOwner);
                        // A null field value is added as it is.
                        observers.add(fieldValue);
                    }
                }
            }
            // Registered even when no field matched, in which case the list is empty.
            EventLifecycleObserver observer = new EventLifecycleObserver(observers, lifecycleOwner.getLifecycle());
            lifecycleOwner.getLifecycle().addObserver(observer);
        } catch (Exception e) {
            // pass
        }
    }
}
