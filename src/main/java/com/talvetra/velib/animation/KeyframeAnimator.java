/*
 * Moves a PathTarget along a chain of PathPoint control points. The factory of turns the points
 * into keyframes whose fractions are the share of total path length reached at each point,
 * measured with PathMeasure. At run time applyFraction picks the pair of keyframes around the
 * fraction, rescales it to that interval and asks the TypeEvaluator for the PathPoint handed to
 * the target. Each keyframe's interpolator comes from its PathPoint.
 */
package com.talvetra.velib.animation;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.talvetra.velib.anim.target.PathTarget;
import com.talvetra.velib.anim.path.PathPoint;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.List;

/**
 * 针对PathTarget的关键片段动画
 */
public class KeyframeAnimator extends BaseAnimator<PathTarget> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This count is at least 2 for any instance built by of, since a single point is padded to two
     * keyframes.
     */
    int keyframeCount;
    TypeEvaluator evaluator;

    Keyframe first;
    Keyframe last;
    List<Keyframe> keyframes;
    /**
     * This is the last keyframe's interpolator, cached for use only in the two-keyframe case.
     */
    TimeInterpolator lastInterpolator;

    private KeyframeAnimator(PathTarget target, Keyframe... keyframes) {
        super(target);
        this.keyframeCount = keyframes.length;
        this.first = keyframes[0];
        this.last = keyframes[keyframeCount - 1];
        this.keyframes = Arrays.asList(keyframes);
        this.lastInterpolator = last.getInterpolator();
    }

    /**
     * 给PathTarget添加片段动画
     * @param target 添加片段动画的对象
     * @param evaluator PathPoint之间处理类
     * @param values 运动的路径 每个object都需要是PathPoint类 可以看成控制点 支持一次添加多个控制点
     * @return KeyframeAnimator
     */
    public static KeyframeAnimator of(PathTarget target, TypeEvaluator evaluator, Object... values) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{target, evaluator, values}, null, changeQuickRedirect, true, 63682, new Class[]{PathTarget.class, TypeEvaluator.class, Object[].class}, KeyframeAnimator.class);
        if (proxyResult.isSupported) {
            return (KeyframeAnimator) proxyResult.result;
        }
        Keyframe[] keyframes;

        // At least one value is required, because both branches read values[0].
        int len = values.length;
        int numKeyFrames = Math.max(len, 2);
        keyframes = new Keyframe[numKeyFrames];

        // A single point becomes a move from a keyframe with no value at fraction 0 to that point
        // at fraction 1, so the evaluator receives null as its start value.
        if (len == 1) {//只有一个控制点
            keyframes[0] = KeyframeAnimator.Keyframe.create(0, null);
            keyframes[1] = KeyframeAnimator.Keyframe.create(1, (PathPoint) values[0]);
        } else {
            keyframes[0] = KeyframeAnimator.Keyframe.create(0, (PathPoint) values[0]);
            float parentLen = computePathLength(values);//整个路径的长度
            float accumulatedLen = 0;//到当前控制点为止的路径长度
            for(int i = 1; i < len; i++) {
                // Each segment is measured from the previous point's x and y, whatever that
                // point's own operation was, to the current point using the current point's
                // operation.
                float currentLen = computePathLength(values[i -1], values[i]);//当前片段的路径长度
                accumulatedLen += currentLen;
                // Example: segments of 30 and 70 give a total of 100 and fractions of 0.3 and 1.0;
                // a total of 0 makes these fractions NaN or infinite.
                float fraction = accumulatedLen /parentLen;//每个frame的片段值
                keyframes[i] = KeyframeAnimator.Keyframe.create(fraction, (PathPoint) values[i]);
            }
        }
        KeyframeAnimator keyframeAnimator = new KeyframeAnimator(target, keyframes);
        keyframeAnimator.setEvaluator(evaluator);
        return keyframeAnimator;
    }

    /**
     * 计算路径长度
     */
    private static float computePathLength(Object... values) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{values}, null, changeQuickRedirect, true, 63683, new Class[]{Object[].class}, Float.TYPE);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        Path path = new Path();
        PathPoint firstPoint = (PathPoint) values[0];
        float startX = firstPoint.x;
        float startY = firstPoint.y;
        // The first value only sets the start point; its operation is not applied.
        path.moveTo(startX, startY);
        for(int i = 1, len = values.length; i < len; i++) {
            PathPoint point = (PathPoint) values[i];
            // Operation codes not listed here leave the path unchanged for that point.
            switch (point.operation) {
                case 0://moveTo
                    path.moveTo(point.x, point.y);
                    break;
                case 3://cubicTo
                    path.cubicTo(point.control0X, point.control0Y, point.control1X, point.control1Y, point.x, point.y);
                    break;
                case 2://quadTo
                    path.quadTo(point.control0X, point.control0Y, point.x, point.y);
                    break;
                case 1://lineTo
                    path.lineTo(point.x, point.y);
                    break;
            }
        }
        // With forceClosed false, getLength measures only the current contour, so segments after a
        // moveTo that follows earlier segments are not counted.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        return pathMeasure.getLength();
    }

    private void setEvaluator(TypeEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    /**
     * 根据片段值做动画
     */
    @Override
    public void applyFraction(float fraction) {
        if (PatchProxy.proxy(new Object[]{new Float(fraction)}, this, changeQuickRedirect, false, 63684, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With two keyframes, the whole fraction goes through the last keyframe's interpolator and
        // straight to the evaluator, without rescaling by the keyframe fractions.
        if (keyframeCount == 2) {
            if (lastInterpolator != null) {
                fraction = lastInterpolator.getInterpolation(fraction);
            }
            PathPoint pathPoint = (PathPoint) evaluator.evaluate(fraction, first.getValue(), last.getValue());
            target.setPath(pathPoint);
            return;
        }

        // For fractions at or below 0, the first segment is used; keyframe 1's interpolator
        // reshapes the overall fraction before it is mapped to that interval.
        if (fraction <= 0) {
            Keyframe nextKeyframe = keyframes.get(1);
            TimeInterpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float prevFraction = first.getFraction();
            float intervalFraction = (fraction - prevFraction) / (nextKeyframe.getFraction() - prevFraction);
            PathPoint pathPoint = (PathPoint) evaluator.evaluate(intervalFraction, first.getValue(), nextKeyframe.getValue());
            target.setPath(pathPoint);
            return;
        }
        // At or above 1, including the exact 1 that update passes just before cancelling, the last
        // segment is used in the same way.
        if (fraction >= 1) {
            Keyframe preFrame = keyframes.get(keyframeCount - 2);
            TimeInterpolator interpolator = last.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float prefraction = preFrame.getFraction();
            float intervalFraction = (fraction - prefraction) / (last.getFraction() - prefraction);
            PathPoint pathPoint = (PathPoint) evaluator.evaluate(intervalFraction, preFrame.getValue(), last.getValue());
            target.setPath(pathPoint);
            return;
        }
        Keyframe prevKeyframe = first;
        // Finds the first keyframe whose fraction exceeds the current one and interpolates from
        // the keyframe before it; if none qualifies, nothing is set. Example: fractions 0, 0.3 and
        // 1.0 with 0.5 give the second segment and an interval of (0.5 - 0.3) / 0.7 ≈ 0.29.
        for (int i = 1; i < keyframeCount; i++) {
            Keyframe nextKeyframe = keyframes.get(i);
            if(fraction < nextKeyframe.getFraction()) {
                TimeInterpolator interpolator = nextKeyframe.getInterpolator();
                float prefraction = prevKeyframe.getFraction();
                float intervalFraction = (fraction - prefraction) / (nextKeyframe.getFraction() - prefraction);
                // Here the next keyframe's interpolator reshapes the interval fraction, unlike the
                // edge cases, where it reshapes the overall fraction.
                if (interpolator != null) {
                    intervalFraction = interpolator.getInterpolation(intervalFraction);
                }
                PathPoint pathPoint = (PathPoint) evaluator.evaluate(intervalFraction, prevKeyframe.getValue(), nextKeyframe.getValue());
                target.setPath(pathPoint);
                break;
            }
            prevKeyframe = nextKeyframe;
        }
    }

    /**
     * 片段类，由一个PathPoint组成
     */
    public static class Keyframe{
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Share of the total path length at which this keyframe's value is reached; it is 0 for
         * the first keyframe.
         */
        float fraction;
        TimeInterpolator interpolator;
        PathPoint value;

        /**
         * 构造函数
         * @param fraction 片段值
         * @param value PathPoint
         */
        Keyframe(float fraction, PathPoint value) {
            this.fraction = fraction;
            this.value = value;
            // The interpolator is taken from the PathPoint, so a keyframe with a null value has
            // none.
            if (value != null) {
                interpolator = value.interpolator;
            }
        }

        /**
         * 生成Keyframe对象
         * @param fraction 片段值
         * @param value PathPoint
         */
        static Keyframe create(float fraction, PathPoint value) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(fraction), value}, null, changeQuickRedirect, true, 63685, new Class[]{Float.TYPE, PathPoint.class}, Keyframe.class);
            if (proxyResult.isSupported) {
                return (Keyframe) proxyResult.result;
            }
            return new Keyframe(fraction, value);
        }

        public float getFraction() {
            return fraction;
        }

        PathPoint getValue() {
            return value;
        }

        public TimeInterpolator getInterpolator() {
            return interpolator;
        }
    }
}
