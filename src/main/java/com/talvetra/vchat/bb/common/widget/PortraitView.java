package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A user's avatar: a round picture (mCircleImageView) with the user's decoration frame over it.
 * The decorators are image URLs; the first one is shown as the frame.
 */
public class PortraitView extends FrameLayout {

    public CircleImageView mCircleImageView;
    private final ImageView decoratorView;
    private List<String> decorators;

    public PortraitView(Context context) {
        this(context, null);
    }

    public PortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCircleImageView = new CircleImageView(context);
        addView(mCircleImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decoratorView = new ImageView(context);
        decoratorView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        decoratorView.setVisibility(GONE);
        addView(decoratorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CircleImageView getMCircleImageView() {
        return mCircleImageView;
    }

    public List<String> getDecorators() {
        return decorators;
    }

    public void setDecorators(List<String> decorators) {
        this.decorators = decorators;
        String url = decorators == null || decorators.isEmpty() ? null : decorators.get(0);
        if (url == null || url.length() == 0) {
            decoratorView.setImageDrawable(null);
            decoratorView.setVisibility(GONE);
            return;
        }
        decoratorView.setVisibility(VISIBLE);
        Glide.with(decoratorView).load(url).into(decoratorView);
    }

    /** Starts the decoration frame's animation when the loaded frame is an animated image. */
    public void start() {
        Drawable frame = decoratorView.getDrawable();
        if (frame instanceof Animatable) {
            ((Animatable) frame).start();
        }
    }
}
