/*
 * Subclass of MomoSVGAImageView that remembers the last animation listener and reloads the
 * animation each time the view is attached to a window again. The reload uses the base class's
 * stored resource URL, loop count and auto-play flag, together with that listener. It is skipped
 * if play was stopped. The listener is only reused if setCallback ran before the reattachment;
 * otherwise null is passed.
 */
package com.talvetra.svgaplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.svgaplayer.SVGAAnimListenerAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.net.MalformedURLException;

import kotlin.Metadata;

/**
 * 监听view的生命周期。
 * view被重新添加时，进行状态恢复。
 */
@Metadata
public class MomoSVGARVImageView extends MomoSVGAImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SVGAAnimListenerAdapter mCallback;

    public MomoSVGARVImageView(Context context) {
        super(context);
    }


    public MomoSVGARVImageView(Context context, AttributeSet attrs) throws MalformedURLException {
        super(context, attrs);
    }


    public MomoSVGARVImageView(Context context, AttributeSet attrs, int defStyleAttr) throws MalformedURLException {
        super(context, attrs, defStyleAttr);
    }


    public MomoSVGARVImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) throws MalformedURLException {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onAttachedToWindow() {
        // Each method asks PatchProxy first; when the result is supported, the method returns and
        // its own body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // A stopped view stays stopped. Otherwise the animation is loaded again from state kept by
        // the base class plus mCallback.
        if (!getMStopPlay()) {
            loadSVGAAnimWithListener(getMResourceUrl(), getLoops(), this.mCallback, getAutoPlay());
        }
    }

    @Override
    public void setCallback(SVGAAnimListenerAdapter callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 13146, new Class[]{SVGAAnimListenerAdapter.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mCallback = callback;
        super.setCallback(callback);
    }
}
