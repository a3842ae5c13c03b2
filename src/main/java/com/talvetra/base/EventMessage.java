/*
 * A holder for one key and one value. Both are set once in the constructor, and there are no
 * setters, only getters.
 */
package com.talvetra.base;

import com.meituan.robust.ChangeQuickRedirect;

public class EventMessage {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String key;

    private Object value;

    public EventMessage(String key, Object value){
        this.key = key;
        this.value = value;
    }

    public String getKey(){
        return key;
    }

    public Object getValue(){
        return value;
    }

}
