package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SVGA view under the name the common widgets and their layouts use: the svgaplayer view
 * itself.
 */
public class MomoSVGAImageView extends com.talvetra.svgaplayer.view.MomoSVGAImageView {

    public MomoSVGAImageView(Context context) {
        super(context);
    }

    public MomoSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomoSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
