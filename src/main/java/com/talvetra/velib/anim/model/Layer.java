/*
 * Describes one layer of an animation: position, order, frame, text, source, group, keyframe
 * targets and transform paths, plus canvas width and height. Equality and hashing use only some of
 * these fields, so layers that differ only in index, label, start frame, url, loop count or
 * selection are equal.
 */
package com.talvetra.velib.anim.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class Layer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int index;
    private String label;
    private String tag;
    private String text;
    private int order;
    private int startFrame;

    private String source;
    private int zOrder;
    private float x;
    private float y;
    private String group;
    private String url;

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    private int loopCount = 0;

    /**
     * Public and mutable, but left out of equals and hashCode, so toggling it never changes a
     * layer's identity in sets or maps.
     */
    public boolean selected = false;

    private List<AnimationKeyframe> targets;
    private List<TransformData> paths;

    public List<AnimationKeyframe> getTargets() {
        return targets;
    }

    public List<TransformData> getPaths() {
        return paths;
    }

    /**
     * Default to 720 by 1280 unless set otherwise; both take part in equality and hashing.
     */
    public int width = 720;
    public int height = 1280;

    @Override
    public boolean equals(Object o) {
        // A Robust patch, when active, supplies the result in place of the comparison below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 63690, new Class[]{Object.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Layer layer = (Layer) o;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(layer.x, x) != 0) return false;
        if (Float.compare(layer.y, y) != 0) return false;
        if (order != layer.order) return false;
        if (zOrder != layer.zOrder) return false;
        if (width!=layer.width)return false;
        if (height!=layer.height)return false;
        if (text != null ? !text.equals(layer.text) : layer.text != null) return false;
        if (tag != null ? !tag.equals(layer.tag) : layer.tag != null) return false;
        if (source != null ? !source.equals(layer.source) : layer.source != null) return false;
        // List equality is element-wise, so paths and targets must match in both order and
        // content.
        if (paths != null ? !paths.equals(layer.paths) : layer.paths != null) return false;
        if (targets != null ? !targets.equals(layer.targets) : layer.targets != null) return false;
        return group != null ? group.equals(layer.group) : layer.group == null;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63691, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // Mixes the same fields as equals with multiplier 31; with every reference null and every
        // number zero except the default size, the result is 31*720+1280 = 23600.
        int result = text != null ? text.hashCode() : 0;
        // Both 0.0 and -0.0 hash to 0 here, so equal layers still get equal hashes even though
        // equals tells those zeros apart.
        result = 31 * result + (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + order;
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + zOrder;
        result = 31 * result + (paths != null ? paths.hashCode() : 0);
        result = 31 * result + (targets != null ? targets.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
