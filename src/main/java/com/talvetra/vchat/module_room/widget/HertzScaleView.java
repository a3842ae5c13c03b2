/*
 * Draws a horizontal ruler of tick marks that the user drags sideways, then snaps the tick nearest
 * the centre line under a fixed marker and reports that tick's value. onSizeChanged builds one
 * ScaleEntity per tick, holding its rectangle and paint. After that, scroll and centerOn move
 * every rectangle by the same amount, onDraw paints the ticks and then the marker, and
 * onTouchEvent drives both the dragging and the snap on release. findNearestEntity depends on the
 * tick list staying ordered by left edge, and the uniform shifts keep that order. scrollToValue
 * lets a caller centre a tick given its value as text; most methods first offer the call to
 * PatchProxy and return early when it reports the call as supported.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.NumberUtils;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class HertzScaleView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * All ticks in order of increasing left edge, rebuilt on every size change; drawing, dragging,
     * snapping and lookup by value all act on this list, which stays null until the first size
     * change.
     */
    private List<ScaleEntity> scaleEntities;
    /**
     * Filled in onSizeChanged with as many ticks as fit at one per 6dp of width; drawing does not
     * read it.
     */
    private LinkedList<ScaleEntity> visibleEntities;
    private CompositeDisposable disposables = new CompositeDisposable();
    private int smallUnitColor;//小刻度颜色
    private int smallUnitWidth;//小刻度宽度
    private int smallUnitHeight;//小刻度高度
    private int smallUnitMiddleColor;//中刻度颜色
    private int bigUnitColor;//大刻度
    private int bigUnitHeight;//大刻度高度
    /**
     * Passed with the tick index to NumberUtils.format when each tick's value is built.
     */
    private float unitValue;//每刻度代表的值
    /**
     * Gap in pixels between neighbouring ticks; each tick starts unitSpace + smallUnitWidth after
     * the previous one.
     */
    private int unitSpace;//每刻度间隔
    /**
     * Read in onSizeChanged; createEntities makes unitCount + 1 ticks because its loop includes
     * the last index.
     */
    private int unitCount;//刻度总条数
    private int endStopColor;//定位线颜色
    private int endStopWidth;//定位线宽度
    /**
     * Vertical marker centred on the view width and spanning its full height, set in onSizeChanged
     * and drawn after the ticks so it lies on top of them.
     */
    private RectF endStopRect;//定位线区域
    private Paint smallUnitPaint;//小刻度画笔
    private Paint middleUnitPaint;//中刻度画笔
    private Paint bigUnitPaint;//大刻度画笔
    private Paint endStopPaint;//定位线画笔
    private int viewWidth;
    private int viewHeight;
    private ChannelSelectListener channelListener;
    /**
     * X of the last DOWN or MOVE event, so each MOVE scrolls only by the change since the event
     * before it.
     */
    private int lastTouchX;


    public HertzScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes, then builds one fill paint per colour; the paints must exist
     * before createEntities hands them out to ticks.
     */
    public HertzScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs
                , R.styleable.HertzScaleView
                , defStyleAttr, 0);
        int len = ta.getIndexCount();
        // getIndex visits only attributes that are actually set, so an attribute left out keeps
        // Java's zero rather than the fallback passed to the getter.
        for (int i = 0; i < len; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.HertzScaleView_smallUnitColor) {
                smallUnitColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.HertzScaleView_smallUnitWidth) {
                smallUnitWidth = ta.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.HertzScaleView_smallUnitHeight) {
                smallUnitHeight = ta.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.HertzScaleView_smallUnitMiddleColor) {
                smallUnitMiddleColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.HertzScaleView_bigUnitColor) {
                bigUnitColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.HertzScaleView_bigUnitHeight) {
                bigUnitHeight = ta.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.HertzScaleView_unitValue) {
                unitValue = ta.getFloat(attr, 0.01f);
            } else if (attr == R.styleable.HertzScaleView_unitSpace) {
                unitSpace = ta.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.HertzScaleView_unitCount) {
                unitCount = ta.getInteger(attr, 10000);
            } else if (attr == R.styleable.HertzScaleView_endStopLocationColor) {
                endStopColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.HertzScaleView_endStopLocationWidth) {
                endStopWidth = ta.getDimensionPixelOffset(attr, 0);
            }
        }
        ta.recycle();
        smallUnitPaint = createPaint(smallUnitColor, 0, Paint.Style.FILL, 0);
        middleUnitPaint = createPaint(smallUnitMiddleColor, 0, Paint.Style.FILL, 0);
        bigUnitPaint = createPaint(bigUnitColor, 0, Paint.Style.FILL, 0);
        endStopPaint = createPaint(endStopColor, 0, Paint.Style.FILL, 0);
        visibleEntities = new LinkedList<>();
    }

    /**
     * Rebuilds the whole ruler for the new size, so any drag offset is lost and tick 0 starts
     * again at x = 0.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{w, h, oldw, oldh}, this, changeQuickRedirect, false, 55975, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // One slot per 6dp, using integer division; e.g. 360px wide at 3px per dp gives 360 / 18 =
        // 20.
        int visibleUnitCount = w / DensityUtil.dpToPx(getContext(), 6.0f);
        //定位线区域
        endStopRect = new RectF();
        // Centres the marker on the width: with w = 400 and endStopWidth = 4 its left edge is 198
        // and its right edge is 202.
        endStopRect.left = w * 0.5f - endStopWidth * 0.5f;
        endStopRect.top = 0;
        endStopRect.bottom = h;
        endStopRect.right = endStopRect.left + endStopWidth;
        // viewHeight is assigned above first because createEntities centres each tick vertically
        // on it.
        scaleEntities = createEntities(0, unitCount);
        visibleEntities.addAll(createEntities(0, visibleUnitCount));
        VLog.error("HertzScaleView", "onSizeChanged: scaleEntities" + scaleEntities.toString());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 55976, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        drawEntities(canvas);
        drawEndStop(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 55977, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (localPatchProxyResult.isSupported) {
            return (Boolean) localPatchProxyResult.result;
        }
        int curX = (int) event.getX();
        // DOWN only records the x. MOVE turns the change in x into a scroll, e.g. 100 to 80 gives
        // an offset of 20, every left edge drops by 20, and the ruler follows the finger. UP
        // snaps.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = curX;
                break;
            case MotionEvent.ACTION_MOVE:
                scroll(lastTouchX - curX);
                invalidate();
                lastTouchX = curX;
                break;
            case MotionEvent.ACTION_UP:
                // Snaps to the tick whose left edge is nearest the view centre, reports its value,
                // then shifts the ruler so that tick sits under the marker.
                ScaleEntity closeEntity = findNearestEntity((int) (viewWidth * 0.5f));
                if (closeEntity != null) {
                    if (channelListener != null) {
                        channelListener.selectChannel(closeEntity.value);
                    }
                    centerOn(closeEntity);
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view; any
        // other action, such as a cancel, does nothing.
        return true;
    }

    /**
     * 移动一个刻度居中
     */
    private void centerOn(ScaleEntity entity) {
        if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 55978, new Class[]{ScaleEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Moves the tick's centre, not its left edge, to the view centre: w = 400, left = 190 and
        // width 4 give offsetX = 8, so the tick spans 198 to 202, matching the marker.
        float offsetX = viewWidth * 0.5f - entity.location.left - smallUnitWidth * 0.5f;
        // Every tick gets the same shift, so spacing and left-edge order are kept.
        for (ScaleEntity entity1 : scaleEntities) {
            entity1.location.left += offsetX;
            entity1.location.right = entity1.location.left + smallUnitWidth;
        }
    }

    /**
     * 滑动效果
     */
    private void scroll(int offset) {
        if (PatchProxy.proxy(new Object[]{offset}, this, changeQuickRedirect, false, 55979, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Before the first size change there are no ticks, so a drag changes nothing.
        if (scaleEntities != null) {
            for (ScaleEntity entity : scaleEntities) {
                entity.location.left = entity.location.left - offset;
                entity.location.right = entity.location.left + smallUnitWidth;
            }
        }

    }

    public void onShow() {
    }

    public void onHide() {
    }

    private void drawEndStop(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 55981, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        canvas.drawRect(endStopRect, endStopPaint);
    }

    /**
     * 画刻度
     */
    private void drawEntities(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 55982, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is drawn before onSizeChanged has built the list.
        if (scaleEntities == null || scaleEntities.isEmpty()) {
            return;
        }
        for (int i = 0; i < scaleEntities.size(); i++) {
            ScaleEntity entity = scaleEntities.get(i);
            if (entity != null) {
                //刻度尺
                canvas.drawRect(entity.location, entity.paint);
            }
        }
    }

    /**
     * Builds length + 1 ticks from x = location, tick i at location + i * (unitSpace +
     * smallUnitWidth); e.g. unitSpace 10 and width 4 put tick 3 at 42.
     */
    private List<ScaleEntity> createEntities(int location, int length) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{location, length}, this, changeQuickRedirect, false, 55983, new Class[]{Integer.TYPE, Integer.TYPE}, List.class);
        if (localPatchProxyResult.isSupported) {
            return (List) localPatchProxyResult.result;
        }
        List<ScaleEntity> entities = new ArrayList<>();
        for (int i = 0; i <= length; i++) {
            ScaleEntity entity = new ScaleEntity();
            RectF rect = new RectF();
            //保留两位小数
            entity.value = NumberUtils.format(NumberUtils.format(i, unitValue), 2);
            //每隔10刻度高度大一级
            //每隔5刻度高度大一级
            if ((i % 10) == 0) {
                // Every tenth tick (0, 10, 20, …) is tall and uses the big paint; other multiples
                // of five use the middle paint at the small height, so they differ from plain
                // ticks only in colour.
                entity.paint = bigUnitPaint;
                rect.left = location + i * (unitSpace + smallUnitWidth);
                // Each tick is centred on the view's vertical middle: with viewHeight 100 and
                // bigUnitHeight 40, a big tick spans 30 to 70.
                rect.top = viewHeight * 0.5f - bigUnitHeight * 0.5f;
                rect.right = rect.left + smallUnitWidth;
                rect.bottom = rect.top + bigUnitHeight;
            } else if ((i % 5) == 0) {
                entity.paint = middleUnitPaint;
                rect.left = location + i * (unitSpace + smallUnitWidth);
                rect.top = viewHeight * 0.5f - smallUnitHeight * 0.5f;
                rect.right = rect.left + smallUnitWidth;
                rect.bottom = rect.top + smallUnitHeight;
            } else {
                entity.paint = smallUnitPaint;
                rect.left = location + i * (unitSpace + smallUnitWidth);
                rect.top = viewHeight * 0.5f - smallUnitHeight * 0.5f;
                rect.right = rect.left + smallUnitWidth;
                rect.bottom = rect.top + smallUnitHeight;
            }

            entity.location = rect;
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Every caller passes 0 for text size and stroke width, so only the colour and the FILL style
     * shape how the tick and marker rectangles look.
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int width) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{color, textSize, style, width}, this, changeQuickRedirect, false, 55984, new Class[]{Integer.TYPE, Integer.TYPE, Paint.Style.class, Integer.TYPE}, Paint.class);
        if (localPatchProxyResult.isSupported) {
            return (Paint) localPatchProxyResult.result;
        }
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(width);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        return paint;
    }

    /**
     * 二分法获取指定值的刻度，并确定是向右还是向左靠拢
     *
     * @param value 中间最靠近线的刻度的值(px)
     */
    private ScaleEntity findNearestEntity(int value) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 55985, new Class[]{Integer.TYPE}, ScaleEntity.class);
        if (localPatchProxyResult.isSupported) {
            return (ScaleEntity) localPatchProxyResult.result;
        }
        // With no ticks there is nothing to snap to, and UP skips the snap.
        if (scaleEntities == null || scaleEntities.isEmpty()) {
            return null;
        }
        // A single tick makes start equal end, so the loop is skipped and that tick is returned.
        int start = 0;//开始node
        int end = scaleEntities.size() - 1;//结尾node
        //在二分法查找过程中，可能最近的刻度数是定位线落在两个数的中间，所以需要在二分查找的基础上，进一步判断
        //定位线与当前公分最近的刻度的距离，是否小于左侧或有侧的一个刻度的距离，如果小于，更新当前最近的刻度值
        while (start != end) {
            // Narrows start..end around value by comparing left edges, which works only because
            // the list stays sorted by x; once the range is one step wide the loop stops, leaving
            // value between the two ticks or beyond an outer one.
            int mid = (start + end) / 2;//中间node
            int span = end - start;
            if (value == scaleEntities.get(mid).location.left) {
                return scaleEntities.get(mid);//恰好定位于某一个刻度上
            } else if (value > scaleEntities.get(mid).location.left) {
                start = mid;//中间刻度靠左，开始node向后靠
            } else {
                end = mid;//中间刻度靠右，和尾node向前靠
            }
            if (span <= 1) {
                break;
            }
        }
        //得到当前最靠近的刻度
        double nearestLeft = scaleEntities.get(end).location.left;
        double startLeft = scaleEntities.get(start).location.left;
        // The nearer of the two bracketing ticks wins, ties going to start, e.g. lefts 500 and 514
        // with the value 9 from end choose start; past the last tick end is kept.
        double distanceToEnd = nearestLeft - value;
        //如果定位线距离左侧更近一些，使用左侧刻度
        if (!(Math.abs(value - startLeft) > Math.abs(distanceToEnd))) {
            nearestLeft = startLeft;
            end = start;
        }
        VLog.error("HertzScaleView", "和要查找的数：" + value + "最接近的数："
                + nearestLeft + "--最接近的index" + end);
        return scaleEntities.get(end);
    }


    /**
     * 滑动到指定的刻度
     */
    public void scrollToValue(String bandHz) {
        if (PatchProxy.proxy(new Object[]{bandHz}, this, changeQuickRedirect, false, 55986, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ScaleEntity entity = findEntityByValue(bandHz);
        // A failed parse or lookup gives null; then nothing moves, but the view still redraws.
        if (entity != null) {
            centerOn(entity);
        }
        invalidate();
    }

    /**
     * 查找指定刻度区域
     */
    private ScaleEntity findEntityByValue(String bandHz) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{bandHz}, this, changeQuickRedirect, false, 55987, new Class[]{String.class}, ScaleEntity.class);
        if (localPatchProxyResult.isSupported) {
            return (ScaleEntity) localPatchProxyResult.result;
        }
        try {
            if (!TextUtils.isEmpty(bandHz)) {
                // Matches a tick only when its value equals the parsed number exactly, and the
                // first match in list order wins.
                double bandHzD = Double.parseDouble(bandHz);
                for (ScaleEntity entity : scaleEntities) {
                    if (entity.value == bandHzD) {
                        return entity;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a string that does not parse, is logged, and null is
            // returned.
            VLog.error(e.toString());
        }
        return null;
    }

    public void setChannelSelectListener(ChannelSelectListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Receives the value of the tick that was snapped to when a drag ends.
     */
    public interface ChannelSelectListener {
        void selectChannel(double hz);

    }

    /**
     * One tick: its value, its current rectangle, which scroll and centerOn move in place, and the
     * paint chosen by its position in the sequence.
     */
    public static class ScaleEntity {
        public static ChangeQuickRedirect changeQuickRedirect;
        public double value;//数值
        public RectF location;//位置
        Paint paint;

        @Override
        public String toString() {
            // Prints only the value and the left edge; onSizeChanged logs the whole list through
            // this.
            PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55993, new Class[0], String.class);
            return localPatchProxyResult.isSupported ? (String) localPatchProxyResult.result : "ScaleEntity{" +
                    "value=" + value +
                    ", location.left=" + location.left +
                    '}';
        }
    }
}
