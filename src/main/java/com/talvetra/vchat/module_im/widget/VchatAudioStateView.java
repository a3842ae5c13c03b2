/*
 * Draws a square, rounded voice-recording panel made of a coloured frame, an inset background, an
 * icon and a one-line caption below it. In normal mode the icon is a rounded tube with a half-arc
 * and a short bar beneath it, and the tube's fill rises with setVolume. In cancel mode the icon is
 * a bar, an arc and a shorter bar ending in a downward chevron; setCancelMode switches between the
 * two. Colours, text size, corner radius, border inset and captions come from styled attributes.
 * Every icon coordinate is computed in onSizeChanged as a fraction of the view size and cached in
 * RectF and Path fields that onDraw only reads.
 */
package com.talvetra.vchat.module_im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvetra.vchat.R;

/**
 * @Description vchat音频不同状态对应的视图界面
 */
public class VchatAudioStateView extends View {

    private RectF backgroundRect;
    private RectF outerRect;
    private TextBounds textAnchor;
    /**
     * Distance from the fill's full-height top down to its current top. 0 means the tube is full;
     * tubeHeight means empty.
     */
    private float fillOffset;

    private RectF headRect;
    private RectF headArcRect;
    private RectF tubeRect;
    private RectF micBodyRect;
    private RectF micArcRect;
    private RectF stemRect;

    private RectF fillRect;
    private Path arrowPath;

    private Paint outerPaint;
    private Paint backgroundPaint;
    private Paint strokePaint;
    private Paint iconPaint;
    private Paint tubePaint;
    private Paint textPaint;
    private Paint cancelTextPaint;


    private String normalDesc;
    private String cancelDesc;

    private float strokeWidth;
    private float cornerRadius;
    private float tubeHeight;
    private int viewWidth;
    /**
     * Fill top at full volume: the tube top plus half a stroke, so the fill starts inside the
     * outline.
     */
    private float fillBaseTop;

    /**
     * Selects which icon and caption onDraw renders.
     */
    private boolean cancelMode;
    
    private int textColor;
    private int textSize;
    private int backgroundColor;
    private int corners;
    private int strokeColor;
    /**
     * Comes from the audioStrokeWidth attribute but is used as the inset between the outer frame
     * and the background, i.e. the visible border width. It is unrelated to strokeWidth, which is
     * derived from the view width.
     */
    private int strokeInset;
    private int tubeFillColor;
    private int tubeColor;
    private int cancelTextColor;

    /**
     * Shared multiply blend mode, applied to strokePaint only while the tube fill is drawn.
     */
    private PorterDuffXfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

    public VchatAudioStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // There is no Context-only constructor, so the view needs an AttributeSet. Attributes must
        // be read before initPaints, because the paints take their colours and text size from
        // those fields.
        readAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    public VchatAudioStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initPaints() {
        textPaint = createPaint(textColor, textSize, Paint.Style.FILL, 0);
        cancelTextPaint = createPaint(cancelTextColor, textSize, Paint.Style.FILL, 0);
        outerPaint = createPaint(strokeColor, 0, Paint.Style.FILL, 0);
        // createBasicPaint leaves the default butt caps and miter joins. The tube outline, arcs
        // and chevron therefore get square ends, unlike the round-capped paints.
        strokePaint = createBasicPaint(tubeColor, 0, Paint.Style.STROKE, 0);
        tubePaint = createPaint(tubeFillColor, 0, Paint.Style.FILL, 0);
        backgroundPaint = createPaint(backgroundColor, 0, Paint.Style.FILL, 0);
        iconPaint = createBasicPaint(tubeColor, 0, Paint.Style.FILL, 0);
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values missing from both the layout and the theme come from DefaultVchatAudioStateStyle.
        // Attributes absent everywhere are skipped by the index loop and keep their Java defaults:
        // transparent 0 colours and null captions.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VchatAudioStateView, defStyleAttr, R.style.DefaultVchatAudioStateStyle);
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);

            if (attr == R.styleable.VchatAudioStateView_audioTextColor) {
                textColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.VchatAudioStateView_audioTextSize) {
                textSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.VchatAudioStateView_audioBackgroundColor) {
                backgroundColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.VchatAudioStateView_audioCorners) {
                corners = ta.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.VchatAudioStateView_audioStrokeColor) {
                strokeColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.VchatAudioStateView_audioStrokeWidth) {
                strokeInset = ta.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.VchatAudioStateView_audioTubeFillColor) {
                tubeFillColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.VchatAudioStateView_audioTubeColor) {
                tubeColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.VchatAudioStateView_audioTextCancelColor) {
                cancelTextColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.VchatAudioStateView_audioNormalDesc) {
                normalDesc = ta.getString(attr);
            } else if (attr == R.styleable.VchatAudioStateView_audioCancelDesc) {
                cancelDesc = ta.getString(attr);
            }
        }
        // The TypedArray must be recycled once all values are read.
        ta.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;

        // all icon sizes are proportional to the view's width (or height for the cancel icon)
        float width = w;
        // Example for w = h = 290 px: headRadius 30, strokeWidth 4, headHeight 10, cornerRadius
        // 20, a tube 40 wide and 57 tall. Anchors fall at y 119 (tube bottom), 137 (head bar
        // bottom) and 185 (caption).
        float headRadius = 0.10344828F * width;
        this.strokeWidth = 0.013793103F * width;
        float headHeight = 0.03448276F * width;
        this.cornerRadius = 0.06896552F * width;
        float tubeWidth = 0.13793103F * width;
        float tubeFullHeight = 0.19655173F * width;
        float viewHeight = h;
        // These two scale with the height. onMeasure requests a square size, so for a square view
        // they use the same base as the width-based values.
        float micHeight = 0.2857143F * viewHeight;
        float micWidth = 0.17142858F * viewHeight;
        float centerX = width * 0.5F;
        TextBounds headAnchor = new TextBounds(centerX, 0.47241378F * width);
        textAnchor = new TextBounds(centerX, 0.63793105F * width);
        TextBounds tubeAnchor = new TextBounds(centerX, width * 0.41034484F);

        strokePaint.setStrokeWidth(strokeWidth);
        tubePaint.setXfermode(multiplyMode);

        outerRect = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
        // The outer rect shrunk by strokeInset on every side, so the outer frame's colour shows
        // only as a border of that width.
        backgroundRect = new RectF(strokeInset, strokeInset, viewWidth - strokeInset, h - strokeInset);

        // A bar one stroke wide and headHeight tall, centred, ending at the head anchor. For 290
        // px it spans x 143–147, y 127–137.
        headRect = new RectF(viewWidth * 0.5F - strokeWidth * 0.5F, headAnchor.height - headHeight,
                viewWidth * 0.5F + strokeWidth * 0.5F, headAnchor.height);
        // A square of side 2·headRadius sitting directly on top of the bar. Only its lower half is
        // drawn, which for 290 px curves from (115, 97) down to (145, 127) and up to (175, 97).
        headArcRect = new RectF(viewWidth * 0.5F - headRadius, headRect.top - headRadius * 2.0F,
                viewWidth * 0.5F + headRadius, headRect.top);

        float halfTubeWidth = tubeWidth * 0.5F;
        float tubeLeft = viewWidth * 0.5F - halfTubeWidth;
        float tubeRight = viewWidth * 0.5F + halfTubeWidth;
        float tubeBottom = tubeAnchor.height;
        float tubeTop = tubeBottom - tubeFullHeight;
        // For 290 px the tube spans x 125–165, y 62–119.
        tubeRect = new RectF(tubeLeft, tubeTop, tubeRight, tubeBottom);

        tubeHeight = tubeRect.bottom - tubeRect.top;
        fillBaseTop = tubeTop + strokeWidth * 0.5F;
        // Inset half a stroke on each side so the fill sits inside the outline. For 290 px it
        // spans x 127–163, and y from 64 + fillOffset down to 117.
        fillRect = new RectF(tubeLeft + strokeWidth * 0.5F, fillBaseTop + fillOffset,
                tubeRight - strokeWidth * 0.5F, tubeBottom - strokeWidth * 0.5F);

        float micLeft = viewWidth * 0.5F - micWidth * 0.5F;
        float micRight = strokeWidth * 1.0F + micLeft;
        float micBottom = viewHeight * 0.5F;
        float arcTop = micBottom - micHeight;
        // Left leg of the cancel icon: one stroke wide, running from cornerRadius below arcTop
        // down to the vertical centre. For 290 px it spans x ≈120.1–124.1, y ≈82.1–145.
        micBodyRect = new RectF(micLeft, cornerRadius + arcTop, micRight, micBottom);

        float arcLeft = micBodyRect.left + strokeWidth * 0.5F;
        // The box is 2·cornerRadius plus half a stroke wide and starts at arcTop. Its upper half
        // is stroked, joining the top of the left leg to the stem.
        micArcRect = new RectF(arcLeft, arcTop, cornerRadius * 2.0F + arcLeft + strokeWidth * 0.5F,
                cornerRadius * 2.0F + arcTop);

        float stemLeft = micArcRect.right - strokeWidth * 0.5F;
        // Right leg: one stroke wide, starting at the body's top and ending halfway down the body.
        // For 290 px it spans y ≈82.1–113.6.
        stemRect = new RectF(stemLeft, micBodyRect.top, strokeWidth + stemLeft,
                micBodyRect.bottom - (micBodyRect.bottom - micBodyRect.top) * 0.5F);

        // The chevron tip sits half a stroke below the stem's centre bottom. Its arms reach 2.5
        // strokes up and out to each side, which is 10 px at 290 px.
        float baseX = stemRect.left + strokeWidth * 0.5F;
        float baseY = stemRect.bottom + strokeWidth * 0.5F;

        arrowPath = new Path();
        arrowPath.moveTo(baseX - strokeWidth * 2.5f, baseY - strokeWidth * 2.5f);
        arrowPath.lineTo(baseX, baseY);
        arrowPath.lineTo(strokeWidth * 2.5f + baseX, baseY - strokeWidth * 2.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            // Wrap-sized dimensions default to 176 dp wide and 145 dp high.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, getContext().getResources().getDisplayMetrics());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, getResources().getDisplayMetrics());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // width and height stay 0 for EXACTLY specs, so the height spec wins unless only the
        // height was wrap-sized. With both wrap-sized, 176 dp ≥ 145 dp, so the height spec is
        // chosen.
        if (width - height >= 0) {
            widthMeasureSpec = heightMeasureSpec;
        }
        // Both dimensions receive the same spec, and that spec is always EXACTLY here, so the view
        // is measured square. Two wrap sizes give 145 × 145 dp.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is painted first and the background on top of it, so only the strokeInset
        // border keeps the frame colour. The icon and caption are drawn last, over both.
        drawOuterFrame(canvas);
        drawBackground(canvas);
        if(cancelMode){
            drawMicIcon(canvas);
            drawCancelText(canvas,cancelDesc);
        } else {
            drawVolumeIcon(canvas);
            drawNormalText(canvas,normalDesc);
        }

    }

    private Paint createPaint(int color,int textSize,Paint.Style style,int strokeW){
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeW);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    private Paint createBasicPaint(int color,int textSize,Paint.Style style,int strokeW){
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeW);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        return paint;
    }

    private void drawNormalText(Canvas canvas,String text) {
        TextBounds textBounds = measureText(textPaint, text);
        float textX;
        float textY;
        textX = viewWidth * 0.5f - textBounds.width * 0.5f;
        // The baseline sits one text height below the anchor, so the text starts just under it.
        // For 290 px with a 30 px text height, the baseline is at y 215.
        textY = textAnchor.height + textBounds.height;
        canvas.drawText(text, textX, textY, textPaint);
    }

    private void drawCancelText(Canvas canvas,String text) {
        // Same placement as the normal caption, drawn with the cancel text colour.
        TextBounds textBounds = measureText(cancelTextPaint, text);
        float textX;
        float textY;
        textX = viewWidth * 0.5f - textBounds.width * 0.5f;
        textY = textAnchor.height + textBounds.height;
        canvas.drawText(text, textX, textY, cancelTextPaint);
    }

    private void drawMicIcon(Canvas canvas) {
        drawBodyRect(canvas);
        drawHeadArc(canvas);
        drawStemRect(canvas);
        drawArrowPath(canvas);
    }

    private void drawArrowPath(Canvas canvas) {
        // iconPaint is switched to stroke for the path, then put back to fill with width 0. The
        // body and stem rectangles are drawn with the same paint and need fill style.
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(arrowPath, iconPaint);
        iconPaint.setStrokeWidth(0);
        iconPaint.setStyle(Paint.Style.FILL);
    }

    private void drawStemRect(Canvas canvas) {
        canvas.drawRect(stemRect, iconPaint);
    }

    private void drawHeadArc(Canvas canvas) {
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(strokeWidth);
        // Starting at -180 and sweeping 180 clockwise passes through the top, so only the upper
        // half of micArcRect is drawn.
        canvas.drawArc(micArcRect, -180, 180, false, iconPaint);
        iconPaint.setStrokeWidth(0);
        iconPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBodyRect(Canvas canvas) {
        canvas.drawRect(micBodyRect, iconPaint);
    }

    private void drawVolumeIcon(Canvas canvas) {
        drawHeadRect(canvas);
        drawTubeTopArc(canvas);
        drawTubeRoundRect(canvas);
        // The fill goes last, so its multiply blend combines with the background and outline
        // already painted inside the tube.
        drawTubeFill(canvas);
    }

    private void drawTubeFill(Canvas canvas) {
        // strokePaint is borrowed for the fill and then restored to no blend mode, tubeColor and
        // stroke style. The outline and arc draws on the next frame rely on that state.
        strokePaint.setXfermode(multiplyMode);
        strokePaint.setColor(tubeFillColor);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(fillRect, strokePaint);
        strokePaint.setXfermode(null);
        strokePaint.setColor(tubeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private void drawTubeRoundRect(Canvas canvas) {
        // The corner radii differ: the x radius is cornerRadius plus one stroke, the y radius is
        // cornerRadius alone (24 by 20 px at 290 px).
        canvas.drawRoundRect(tubeRect, strokeWidth + cornerRadius, cornerRadius, strokePaint);
    }

    private void drawTubeTopArc(Canvas canvas) {
        // Sweeping 0 to 180 clockwise passes through the bottom, giving the lower half of
        // headArcRect.
        canvas.drawArc(headArcRect, 0, 180, false, strokePaint);
    }

    private void drawHeadRect(Canvas canvas) {
        canvas.drawRect(headRect, iconPaint);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(backgroundRect, corners, corners, backgroundPaint);
    }

    private void drawOuterFrame(Canvas canvas) {
        canvas.drawRoundRect(outerRect, corners, corners, outerPaint);
    }

    private TextBounds measureText(Paint paint, String text) {
        TextBounds bounds = new TextBounds();
        // Null or empty text gives zero bounds. Otherwise width is the advance width and height is
        // ceil(descent − top), the full line extent rather than the glyph box.
        if (!TextUtils.isEmpty(text)) {
            bounds.width = paint.measureText(text);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            bounds.height = (float) Math.ceil(metrics.descent - metrics.top);
        }
        return bounds;
    }

    /**
     * Holds a width/height pair; also used as an x/y anchor point.
     */
    public static class TextBounds {
        TextBounds() {

        }

        TextBounds(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float width;
        public float height;
    }

    /**
     * 是否用取消模式
     */
    public void setCancelMode(boolean isCancel) {
        cancelMode = isCancel;
        // Invalidates so the icon and caption swap on the next frame.
        invalidate();
    }

    /**
     * 设置录音音量
     *
     * @param volume 音量[0, 1]
     */
    public void setVolume(float volume){
        // Only the upper end is capped. The offset is tubeHeight·(1 − volume): 0.25 with a 57 px
        // tube gives 42.75, putting the fill top at 106.75 for a 290 px view. Before the first
        // size pass tubeHeight is 0, so the offset stays 0.
        volume = Math.min(volume, 1.0f);
        fillOffset = tubeHeight - volume * tubeHeight;
        // fillRect is null until onSizeChanged, which then builds it from the stored fillOffset.
        if (fillRect != null) {
            fillRect.top = fillBaseTop + fillOffset;
        }
        invalidate();
    }

    public void setAudioNormalDesc(String normalDesc) {
        // No invalidate here; the caption appears on the next redraw, such as the one
        // setCancelMode triggers.
        this.normalDesc = normalDesc;
    }

    public void setAudioCancelDesc(String cancelDesc) {
        this.cancelDesc = cancelDesc;
    }

}
