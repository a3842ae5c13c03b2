/*
 * Text view that shows emoji codes as image spans and can paint its text with a linear gradient.
 * setText routes text through EmojiParser when emoji display is on, passing a TextViewCallback so
 * animated drawables can redraw the view. Gradient colors are held as ColorStateLists and resolved
 * against the drawable state in updateGradientColors; onDraw turns those colors, optional
 * positions and the angle into a LinearGradient on the text paint, rebuilding it only when an
 * input changed. A shader given to setCustomGradient overrides all of this.
 */
package com.talvetra.vchat.bb.common.widget.emoji.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.emoji2.text.EmojiCompat;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.widget.emoji.font.EmojiCache;
import com.talvetra.vchat.bb.common.widget.emoji.util.EmojiParser;
import com.talvetra.vchat.framework.AppEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GifTextView extends AppCompatTextView {

    private TextViewCallback drawableCallback = null;
    private boolean animationEnabled;
    private boolean showEmojicon;
    private int gifSize;
    private float sizeFactor = 1.5f;

    public void setShowEmojicon(boolean showEmojicon) {
        this.showEmojicon = showEmojicon;
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        // While the superclass constructor ran, showEmojicon still held its default false, so the
        // initial text was set without spans; it is set again now that the attributes are read.
        if (showEmojicon) setText(getText());
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.bbc_GifEditText);
        gifSize = typedArray.getDimensionPixelSize(R.styleable.bbc_GifEditText_bbc_emojiconSize, 0);
        animationEnabled = typedArray.getBoolean(R.styleable.bbc_GifEditText_bbc_isAnimationEnable, true);
        showEmojicon = typedArray.getBoolean(R.styleable.bbc_GifEditText_bbc_isShowEmojicon, true);
        typedArray.recycle();
    }

    @Override
     public void setText(final CharSequence text, BufferType type) {
        try {
            // EmojiCompat.get throws IllegalStateException if it was never initialized, so a null
            // result and an exception both lead to initialization.
            if (EmojiCompat.get() == null) {
                EmojiCache.Companion.init(AppEnvironment.context);
            }
        } catch (Exception e) {
            EmojiCache.Companion.init(AppEnvironment.context);
        }
        if (showEmojicon) {
            super.setText(replaceEmojis(text), type);
        } else {
            super.setText(text, type);
        }
    }

    public CharSequence replaceEmojis(CharSequence text) {
        if (drawableCallback == null) {
            drawableCallback = new TextViewCallback(this);
        }
        return EmojiParser.replaceEmojis(text, getGifSize(), animationEnabled ? drawableCallback : null);
    }

    private int getGifSize() {
        if (gifSize > 0) {
            return gifSize;
        }
        // Computed once from the line height and cached; e.g. a line height of 40 px gives 60 px.
        gifSize = (int) (sizeFactor * getLineHeight());
        return gifSize;
    }


    private final List<ColorStateList> colorStateLists = new ArrayList<>();

    private int[] gradientColors;
    private float[] gradientPositions;
    private float angle;
    private boolean hasGradient;

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Re-resolves the gradient colors on each state change, invalidating only if a color
        // differs.
        updateGradientColors();
    }


    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();

        
        if (hasCustomGradient && gradientShader != null) {
            paint.setShader(gradientShader);
            super.onDraw(canvas);
            return;
        }

        Shader shader = null;
        // A gradient needs at least two colors; otherwise the shader is cleared below and text
        // draws in its plain color.
        if (hasGradient && gradientColors != null && gradientColors.length > 1) {
            float[] params = computeGradientPoints(angle);

            // updateGradientColors replaces gradientColors with a new array rather than editing
            // it, so the stored reference still holds the colors of the last build.
            if (gradientShader == null ||
                    startX != params[0] ||
                    startY != params[1] ||
                    endX != params[2] ||
                    endY != params[3] ||
                    !Arrays.equals(lastColors, gradientColors) ||
                    !Arrays.equals(lastPositions, gradientPositions)) {

                startX = params[0];
                startY = params[1];
                endX = params[2];
                endY = params[3];
                lastColors = gradientColors;
                lastPositions = gradientPositions;

                gradientShader = new LinearGradient(
                        startX, startY, endX, endY,
                        lastColors,
                        lastPositions,
                        Shader.TileMode.CLAMP);
            }

            shader = gradientShader;
        }

        paint.setShader(shader);
        super.onDraw(canvas);
    }

    /**
     * Returns start and end as x0, y0, x1, y1, the end mirroring the start through the center.
     * E.g. angle 90 gives (width, height/2) to (0, height/2); -90 normalizes to 270 and gives (0,
     * height/2) to (width, height/2).
     */
    public float[] computeGradientPoints(float angle) {
        int height = getHeight();
        int width = getWidth();

        float x0 = 0.0f;
        float y0;

        // 归一化角度到0-360度
        float normalizedAngle = angle % 360;
        if (normalizedAngle < 0) {
            normalizedAngle += 360;
        }

        // 起点沿控件边框顺时针移动（0度为上边中点），终点为起点关于中心的对称点
        if (normalizedAngle >= 0 && normalizedAngle <= 45) {
            x0 = width / 2f + normalizedAngle / 45 * (width / 2f);
            y0 = 0;
        } else if (normalizedAngle <= 90) {
            x0 = width;
            y0 = (normalizedAngle - 45) / 45 * (height / 2f);
        } else if (normalizedAngle <= 135) {
            x0 = width;
            y0 = (normalizedAngle - 90) / 45 * (height / 2f) + height / 2f;
        } else if (normalizedAngle <= 180) {
            x0 = (1 - (normalizedAngle - 135) / 45) * (width / 2f) + width / 2f;
            y0 = height;
        } else if (normalizedAngle <= 225) {
            x0 = width / 2f - (normalizedAngle - 180) / 45 * (width / 2f);
            y0 = height;
        } else if (normalizedAngle <= 270) {
            // x0 keeps its initial 0 here and in the next branch, putting the start on the left
            // edge.
            y0 = height - height / 2f * ((normalizedAngle - 225) / 45);
        } else if (normalizedAngle <= 315) {
            y0 = height / 2f - (normalizedAngle - 270) / 45 * (height / 2f);
        } else {
            x0 = (width / 2f) * ((normalizedAngle - 315) / 45);
            y0 = 0;
        }

        return new float[]{x0, y0, width - x0, height - y0};
    }

    // 设置渐变颜色
    public void setGradientColors(int[] colors) {
        // Each plain color becomes a state-independent ColorStateList; null clears the gradient
        // through the other overload.
        ColorStateList[] colorStateLists = null;
        if (colors != null) {
            colorStateLists = new ColorStateList[colors.length];
            for (int i = 0; i < colors.length; i++) colorStateLists[i] = ColorStateList.valueOf(colors[i]);
        }
        setGradientColors(colorStateLists);
    }

    /**
     * With gradientColors null, onDraw draws without a shader, and the empty list keeps state
     * changes from restoring it.
     */
    public void clearGradient() {
        this.colorStateLists.clear();
        gradientColors = null;
        invalidate();
    }

    public void setGradientColors(ColorStateList[] colorStateLists) {
        this.colorStateLists.clear();

        if (colorStateLists != null) {
            this.colorStateLists.addAll(Arrays.asList(colorStateLists));

            // LinearGradient needs at least two colors, so a single color fades into transparent.
            if (this.colorStateLists.size() == 1) this.colorStateLists.add(ColorStateList.valueOf(Color.TRANSPARENT));

            hasGradient = this.colorStateLists.size() > 0;

            // 位置数组长度与颜色数量不一致时，清除位置数组
            if (gradientPositions != null && this.colorStateLists.size() != gradientPositions.length) gradientPositions = null;

            updateGradientColors();
            return;
        }

        hasGradient = false;

        // The list is empty, so this returns false and the view is invalidated here so onDraw
        // clears the shader.
        boolean isChanged = updateGradientColors();
        if (!isChanged) invalidate();
    }

    private boolean updateGradientColors() {
        boolean isChanged = false;

        int[] stateSet = getDrawableState();

        // colorStateLists can still be null if this runs from the superclass constructor, before
        // field initializers.
        if (colorStateLists != null && colorStateLists.size() > 0) {
            int[] currentGradientColors = new int[colorStateLists.size()];

            for (int i = 0; i < colorStateLists.size(); i++) {
                ColorStateList colorStateList = colorStateLists.get(i);
                currentGradientColors[i] = colorStateList.getColorForState(stateSet, Color.TRANSPARENT);
            }

            // gradientColors is replaced only when the resolved colors differ in length or any
            // value, so unchanged states cause no redraw.
            if (gradientColors == null) {
                gradientColors = currentGradientColors;
                isChanged = true;
            } else if (gradientColors.length == currentGradientColors.length) {
                boolean exactly = true;

                for (int i = 0; i < gradientColors.length; i++) {
                    if (gradientColors[i] != currentGradientColors[i]) {
                        exactly = false;
                        break;
                    }
                }

                if (!exactly) {
                    gradientColors = currentGradientColors;
                    isChanged = true;
                }
            } else {
                gradientColors = currentGradientColors;
                isChanged = true;
            }
        }

        if (isChanged) invalidate();

        return isChanged;
    }

    public float[] getGradientPositions() {
        return gradientPositions;
    }

    /**
     * Passed to LinearGradient as given; null spreads the colors evenly.
     */
    public void setGradientPositions(float[] positions) {
        this.gradientPositions = positions;
        invalidate();
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }


    /**
     * Last built shader and the inputs it came from, compared in onDraw to avoid rebuilding on
     * each frame.
     */
    private LinearGradient gradientShader;
    private float startX = 0;
    private float startY = 0;
    private float endX = 0;
    private float endY = 0;
    private int[] lastColors = null;
    private float[] lastPositions = null;
    private boolean hasCustomGradient = false;

    /**
     * After null, gradientShader is rebuilt from the colors on the next draw that has a gradient.
     */
    public void setCustomGradient(LinearGradient gradient) {
        if (gradient != null) {
            this.gradientShader = gradient;
            this.hasCustomGradient = true;
        } else {
            this.gradientShader = null;
            this.hasCustomGradient = false;
        }
    }
}
