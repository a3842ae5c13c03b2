/*
 * Pairs a type string with a list of float values, both exposed only through getters.
 */
package com.talvetra.velib.anim.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class Metadata {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<Float> values;
    private String type;

    public List<Float> getValues() {
        return values;
    }

    public String getType() {
        return type;
    }
}
