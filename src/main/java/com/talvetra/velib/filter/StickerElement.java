/*
 * Holds one animated sticker quad and turns its animated state into per-frame vertex positions for
 * OpenGL drawing. The constructor sizes the quad from the sticker's aspect ratio, then picks one
 * of two animation paths. It uses time-based animators when the layer has transform paths, and
 * progress-driven keyframe animations otherwise. Both paths write through the target setters into
 * the shared Params object. On each render, Params is folded into a matrix and four projected
 * corner points are appended to frameVertices. Callers must set the projection matrix before the
 * first render, and should call release on the GL thread when done.
 */
package com.talvetra.velib.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.velib.anim.model.Keyframe;
import com.talvetra.velib.anim.model.Layer;
import com.talvetra.velib.anim.model.Metadata;
import com.talvetra.velib.anim.model.TransformData;
import com.talvetra.velib.anim.path.PathBuilder;
import com.talvetra.velib.anim.path.PathEvaluator;
import com.talvetra.velib.anim.path.PathPoint;
import com.talvetra.velib.anim.property.AnimationSet2;
import com.talvetra.velib.anim.property.BezierInterpolator;
import com.talvetra.velib.anim.property.Placeable;
import com.talvetra.velib.anim.property.PropertyAnimation;
import com.talvetra.velib.anim.property.RotationAnimation;
import com.talvetra.velib.anim.property.ScaleAnimation2;
import com.talvetra.velib.anim.property.XAnimation;
import com.talvetra.velib.anim.property.YAnimation;
import com.talvetra.velib.animation.AlphaAnimator;
import com.talvetra.velib.animation.AnimatorSet2;
import com.talvetra.velib.animation.BaseAnimator;
import com.talvetra.velib.animation.KeyframeAnimator;
import com.talvetra.velib.animation.RotationAnimator;
import com.talvetra.velib.animation.ScaleAnimator;
import com.talvetra.velib.animation.TranslationAnimator;
import com.talvetra.velib.anim.target.AlphaTarget;
import com.talvetra.velib.anim.target.PathTarget;
import com.talvetra.velib.anim.target.RotationTarget;
import com.talvetra.velib.anim.target.ScaleTarget;
import com.talvetra.velib.anim.target.TranslationTarget;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerElement implements ScaleTarget, PathTarget, RotationTarget, AlphaTarget, TranslationTarget, Placeable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FloatBuffer flippedBuffer;
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;

    private AnimationSet2 animationSet;

    /**
     * Every public method below first asks PatchProxy whether a redirect handles the call, and
     * returns early with that result when it is supported.
     */
    public Sticker sticker;
    private AnimatorSet2 animationGroup;
    private Bitmap bitmap;
    public float[] vertices;
    public float ratio;
    public float originX = 0;
    public float originY = 0;

    /**
     * A value of -1 disables the timeout; any other value is compared in update against wall-clock
     * milliseconds since the first update.
     */
    public long timeoutMillis = -1;
    public Object lock = new Object();
    /**
     * One entry per updateMatrix call, each eight floats (x,y of four corners). The list keeps
     * growing until clearFrames empties it.
     */
    public List<float[]> frameVertices;
    public boolean paused;
    public boolean released;
    public int textureId = 0;
    /**
     * Set to identity with the X axis negated in initBuffers, and pre-multiplied with the
     * projection in every addFrame.
     */
    public final float[] modelMatrix = new float[16];
    protected float[] projectionMatrix;

    /**
     * 当前时间戳
     */
    long renderTime = -1;
    /**
     * 开始绘制的时间戳
     */
    private long startTime = -1;
    private float elementWidth;
    private float elementHeight;
    private RenderFinishListener listener;

    protected Context context;


    public interface RenderFinishListener {
        void onFinish();
    }

    /**
     * Shared animated state: the animators and keyframe animations write it through the setters,
     * and updateMatrix reads it.
     */
    public Params params;

    public class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        float alpha;
        float scale;
        float positionX;
        float positionY;
        float degrees;

        Params() {
            alpha = 1.0f;
            scale = 1.0f;
            // Position is in 0..1 units that addFrame maps to clip space, so -0.5 starts the
            // sticker outside the centre until an animation places it.
            positionX = -0.5f;
            positionY = -0.5f;
            degrees = 0.0f;

        }

        @Override
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63785, new Class[0], String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return "Params{" +
                    "alpha=" + alpha +
                    ", scale=" + scale +
                    ", x=" + positionX +
                    ", y=" + positionY +
                    ", degress=" + degrees +
                    '}';
        }
    }

    /**
     * layer.getPaths() decides the mode: non-null paths build AnimatorSet2 animators advanced by
     * render(time), otherwise keyframes build an AnimationSet2 advanced by update(progress).
     */
    public StickerElement(Sticker sticker, Context context, Layer layer) {
        this.sticker = sticker;
        this.context = context;
        this.params = new Params();
        this.elementWidth = layer.getX();
        this.elementHeight = layer.getY();
        // Wrapped as synchronized because frames are appended by render and cleared by update or
        // clearFrames, possibly from different threads.
        frameVertices = Collections.synchronizedList(new ArrayList<float[]>());
        paused = false;
        timeoutMillis = -1;
        initBuffers();

        List<TransformData> transformDatas = layer.getPaths();
        if (transformDatas != null) {
            buildTransforms(layer);
        } else {
            buildKeyframes(layer);
        }
    }

    /**
     * Builds one animation each for x, y, scale and rotation from the layer's keyframes, all with
     * duration layer.getStartFrame(). With no targets it returns, leaving animationSet null, and
     * update then does nothing.
     */
    public void buildKeyframes(final Layer layer) {
        if (PatchProxy.proxy(new Object[]{layer}, this, changeQuickRedirect, false, 63773, new Class[]{Layer.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keyframe scales are multiplied by layer.getX()/0.5. For example, a layer x of 0.25 gives
        // multi 0.5, so a keyframe scale of 2 becomes 1.
        float multi = layer.getX() / 0.5f;
        List<Keyframe> targets = layer.getTargets();
        if (targets == null || targets.size() <= 0) {
            return;
        } else {
            animationSet = new AnimationSet2();
        }
        PropertyAnimation xAnimation = new XAnimation(this, new LinearInterpolator());
        xAnimation.setDuration(layer.getStartFrame());
        PropertyAnimation yAnimation = new YAnimation(this, new LinearInterpolator());
        yAnimation.setDuration(layer.getStartFrame());
        PropertyAnimation scaleAnimation = new ScaleAnimation2(this, new LinearInterpolator());
        scaleAnimation.setDuration(layer.getStartFrame());
        PropertyAnimation rotationAnimation = new RotationAnimation(this, new LinearInterpolator());
        rotationAnimation.setDuration(layer.getStartFrame());

        int sizeT = targets.size();
        for (int i = 0; i < sizeT; i++) {
            Interpolator interpolator;
            // A missing easing yields a null interpolator for that keyframe; the same interpolator
            // is shared by all four properties at that frame.
            if (!TextUtils.isEmpty(targets.get(i).getEasing())) {
                interpolator = parseInterpolator(targets.get(i).getEasing());
            } else {
                interpolator = null;
            }
            xAnimation.addKeyframe(targets.get(i).getFrame(), targets.get(i).getX(), interpolator);
            yAnimation.addKeyframe(targets.get(i).getFrame(), targets.get(i).getY(), interpolator);
            scaleAnimation.addKeyframe(targets.get(i).getFrame(), targets.get(i).getScale() * multi, interpolator);
            rotationAnimation.addKeyframe(targets.get(i).getFrame(), targets.get(i).getRotation(), interpolator);
        }

        // A closing keyframe at the end frame repeats the last target's values, so the sticker
        // holds its final pose from the last keyframe until the duration ends.
        xAnimation.addKeyframe(layer.getStartFrame(), targets.get(sizeT - 1).getX(), null);
        yAnimation.addKeyframe(layer.getStartFrame(), targets.get(sizeT - 1).getY(), null);
        scaleAnimation.addKeyframe(layer.getStartFrame(), targets.get(sizeT - 1).getScale() * multi, null);
        rotationAnimation.addKeyframe(layer.getStartFrame(), targets.get(sizeT - 1).getRotation(), null);

        animationSet.addAnimation(xAnimation);
        animationSet.addAnimation(yAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotationAnimation);
    }

    /**
     * Expects four comma-separated floats as Bezier control values, e.g. "0.42,0,0.58,1". Empty
     * text or fewer than four parts gives null. Extra parts are ignored, and a non-numeric part is
     * caught and gives null.
     */
    public Interpolator parseInterpolator(String text){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 63774, new Class[]{String.class}, Interpolator.class);
        if (proxyResult.isSupported) {
            return (Interpolator) proxyResult.result;
        }
        Interpolator previous;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] strA = text.split(",");
        if (strA == null || strA.length < 4) {
            return null;
        }
        try {
            previous = new BezierInterpolator(Float.valueOf(strA[0]),
                    Float.valueOf(strA[1]),
                    Float.valueOf(strA[2]),
                    Float.valueOf(strA[3]));
        }catch (Exception e){
           e.printStackTrace();
           return null;

        }
        return previous;

    }

    /**
     * Builds one animator per transform entry, skipping entries with an empty or unknown type, and
     * starts the whole group at once at the end.
     */
    public void buildTransforms(final Layer layer) {
        if (PatchProxy.proxy(new Object[]{layer}, this, changeQuickRedirect, false, 63775, new Class[]{Layer.class}, Void.TYPE).isSupported) {
            return;
        }

        List<TransformData> transformDatas = layer.getPaths();
        if (transformDatas == null) {
            return;
        }
        float multi = layer.getX() / 0.5f;
        float xScale = layer.width;
        float yScale = layer.height;
        animationGroup = new AnimatorSet2();
        BaseAnimator animator;

        // The static scale is multiplied here as well as each scale animator's endpoints. Calling
        // this method twice therefore compounds the factor.
        params.scale *= multi;
        for (TransformData transformData : transformDatas) {
            if (TextUtils.isEmpty(transformData.getType())) {
                continue;
            }

            Interpolator interpolator = parseInterpolator(transformData.getEasing());
            animator = null;
            switch (transformData.getType()) {
                case "translate":
                    animator = new TranslationAnimator(this, transformData.getFromX(), transformData.getFromY(), transformData.getToX(), transformData.getToY(), interpolator);
                    break;
                case "scale":
                    animator = new ScaleAnimator(this, transformData.getFromScale() * multi, transformData.getToScale() * multi, interpolator);
                    break;
                case "rotate":
                    animator = new RotationAnimator(this, transformData.getFromRotation(), transformData.getToRotation(), interpolator);
                    break;
                case "alpha":
                    animator = new AlphaAnimator(this, transformData.getFromAlpha(), transformData.getToAlpha(), interpolator);
                    break;
                case "path":
                    PathBuilder pathBuilder = new PathBuilder();
                    // The path's x is divided by the layer width and y is flipped as 1 - y/height.
                    // For example, point (50, 25) in a 100×100 layer becomes (0.5, 0.75).
                    if (transformData.getPathData() != null && transformData.getPathData().size() > 0) {
                        List<Metadata> metas = transformData.getPathData();
                        if(metas == null || (metas != null && metas.size() == 0)){
                            break;
                        }

                        //bezier path
                        Metadata meta = metas.get(0);
                        // The first entry is always treated as a move-to using its first two
                        // values. Each entry's type string is parsed as that segment's easing.
                        List<Float> values = meta.getValues();
                        pathBuilder.addMoveTo(values.get(0) / xScale, 1 - values.get(1) / yScale, parseInterpolator(meta.getType()));
                        for (int i = 1; i < transformData.getPathData().size(); i++) {
                            Metadata m = transformData.getPathData().get(i);
                            Interpolator p = parseInterpolator(m.getType());
                            List<Float> v = m.getValues();
                            // The segment kind comes from the value count: 2 is a line, 4 is a
                            // quad, and 6 is a cubic. Any other count is silently skipped.
                            if (v.size() == 2) {
                                pathBuilder.addLineTo(v.get(0) / xScale, 1 - v.get(1) / yScale, p);
                            } else if (v.size() == 4) {
                                pathBuilder.addQuadTo(v.get(0) / xScale,
                                        1 - v.get(1) / yScale,
                                        v.get(2) / xScale,
                                        1 - v.get(3) / yScale,
                                        p);
                            } else if (v.size() == 6) {
                                pathBuilder.addCubicTo(v.get(0) / xScale,
                                        1 - v.get(1) / yScale,
                                        v.get(2) / xScale,
                                        1 - v.get(3) / yScale,
                                        v.get(4) / xScale,
                                        1 - v.get(5) / yScale,
                                        p);
                            }

                        }
                    }
                    // When pathData is empty this is reached with no points added, so the animator
                    // gets an empty keyframe array.
                    animator = KeyframeAnimator.of(this, new PathEvaluator(),
                            pathBuilder.getPoints().toArray());
                    break;
            }
            if (animator == null) {
                continue;
            }
            // Duration and start delay come straight from the entry and apply to every animator
            // type alike.
            animator.setDuration(transformData.getDuration());
            animator.setStartDelay(transformData.getStartDelay());
            animationGroup.add(animator);
        }
        animationGroup.start();
    }


    public void initBuffers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63776, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The quad is 1 unit wide and ratio units tall, centred at the origin. For example, a
        // 200×100 sticker gives ratio 0.5 and y corners at ±0.25.
        ratio = sticker.getHeight() / sticker.getWidth();
        float[] vertexCord = new float[]{
                -0.5f, 0.5f * ratio,
                -0.5f, -0.5f * ratio,
                0.5f, -0.5f * ratio,
                0.5f, 0.5f * ratio
        };
        // 8 floats × 4 bytes. Direct, native-ordered memory is what GLES vertex attribute pointers
        // read.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(8 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();

        vertexBuffer.put(vertexCord);
        // The position is rewound so GL reads from the first coordinate rather than past the end.
        vertexBuffer.position(0);

        final ByteBuffer flippedBb = ByteBuffer.allocateDirect(8 * 4);
        flippedBb.order(ByteOrder.nativeOrder());
        flippedBuffer = flippedBb.asFloatBuffer();
        flippedBuffer.put(vertexCord);
        flippedBuffer.position(0);

        // The same four corners as homogeneous (x, y, 0, 1) columns, laid out as a column-major
        // 4×4 matrix so addFrame can transform all corners with one multiplyMM.
        vertices = new float[]{
                -0.5f, 0.5f * ratio, 0.0f, 1.0f,
                -0.5f, -0.5f * ratio, 0.0f, 1.0f,
                0.5f, -0.5f * ratio, 0.0f, 1.0f,
                0.5f, 0.5f * ratio, 0.0f, 1.0f
        };

        // 初始化模型矩阵为单位矩阵
        Matrix.setIdentityM(modelMatrix, 0);
        modelMatrix[0] = -1; // 沿X轴翻转
    }

    /**
     * The array is stored, not copied, so later edits by the caller affect subsequent frames.
     */
    public void setProjectionMatrix(float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    public float getRatio() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63777, new Class[0], Float.TYPE);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }

        // Without a sticker the ratio falls back to 1, a square.
        return sticker != null ? (sticker.getHeight() * 1.0f) / sticker.getWidth() : 1.0f;
    }

    public Bitmap getBitmap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63778, new Class[0], Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }

        // The bitmap is loaded lazily and reloaded if release recycled it. With no loader, the
        // current (possibly null) bitmap is returned.
        if (bitmap == null || bitmap.isRecycled()) {
            if (sticker.getBitmapLoader() != null) {
                bitmap = sticker.getBitmapLoader().load();
            }
        }
        return bitmap;
    }


    /**
     * Replaces any keyframe set built in the constructor and sets a fixed start position; update
     * then drives the new set.
     */
    public void placeAnimation(float xPosition, float yPosition, AnimationSet2 animation) {
        this.animationSet = animation;
        params.positionX = xPosition;
        params.positionY = yPosition;
    }

    public Object getLock() {
        return lock;
    }

    /**
     * pos is in 0..1 with y pointing down; both axes are remapped to -1..1 with y flipped. For
     * example, pos (0.25, 0.75) gives offsetX 0.5 and offsetY -0.5, so the translation is (-0.5,
     * -0.5).
     */
    public void addFrame(float sx, float sy, PointF pos, float orientate) {
        if (PatchProxy.proxy(new Object[]{new Float(sx), new Float(sy), pos, new Float(orientate)}, this, changeQuickRedirect, false, 63779, new Class[]{float.class, float.class, PointF.class, float.class}, Void.TYPE).isSupported) {
            return;
        }

        if (pos == null) {
            return;
        }
        float offsetX = -(pos.x * 2.0f - 1.0f);
        float offsetY = -pos.y * 2.0f + 1.0f;

        final float[] transM = new float[16];
        final float[] scaleM = new float[16];
        Matrix.setIdentityM(scaleM, 0);
        Matrix.translateM(scaleM, 0, -offsetX, offsetY, 0.0f);

        final float[] modelProjM = new float[16];
        // The order is modelMatrix then projection, then translation in front, and rotation about
        // Z and scale applied last. So corners are scaled, then rotated, then projected and moved.
        Matrix.multiplyMM(modelProjM, 0, modelMatrix, 0, projectionMatrix, 0);
        Matrix.multiplyMM(transM, 0, scaleM, 0, modelProjM, 0);
        Matrix.rotateM(transM, 0, orientate, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(transM, 0, sx * 1.0f, sy * 1.0f, 1.0f);

        // scaleM is reused as the output: each result column is one transformed corner, and the
        // x,y of columns 0 to 3 sit at indices 0/1, 4/5, 8/9, 12/13.
        Matrix.multiplyMM(scaleM, 0, transM, 0, vertices, 0);
        float[] vertices = new float[8];
        vertices[0] = scaleM[0];
        vertices[1] = scaleM[1];
        vertices[2] = scaleM[4];
        vertices[3] = scaleM[5];
        vertices[4] = scaleM[8];
        vertices[5] = scaleM[9];
        vertices[6] = scaleM[12];
        vertices[7] = scaleM[13];

        frameVertices.add(vertices);
    }

    public void clearFrames() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63780, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Clearing holds the same object that getLock returns, so readers that lock it do not see
        // the list emptied mid-read.
        synchronized (lock) {
            if (frameVertices != null) {
                frameVertices.clear();
            }
        }
    }

    @Override
    public void setScale(float scale) {
        params.scale = scale;
    }

    @Override
    public void setTranslateX(float x) {
        params.positionX = x;
    }

    @Override
    public void setTranslateY(float y) {
        params.positionY = y;
    }

    @Override
    public void setAlpha(float alpha) {
        params.alpha = alpha;
    }

    @Override
    public void setRotation(float degrees) {
        params.degrees = degrees;
    }

    @Override
    public void setPath(PathPoint point) {
        params.positionX = point.x;
        params.positionY = point.y;
    }

    public void update(float delta) {
        if (PatchProxy.proxy(new Object[]{new Float(delta)}, this, changeQuickRedirect, false, 63781, new Class[]{float.class}, Void.TYPE).isSupported) {
            return;
        }

        // The timeout clock starts on the first update, not at construction.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        // 如果当前绘制时长比超时时间长，则停止绘制
        if (timeoutMillis > -1 && startTime != -1 && System.currentTimeMillis() - startTime > timeoutMillis) {
            clearFrames();
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        if (animationSet != null) {
            // Here delta is treated as animation progress rather than elapsed time.
            animationSet.setProgress(delta);
        }
    }

    public void updateMatrix() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63782, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The same scale is used for both axes, so the quad keeps the sticker's aspect ratio.
        addFrame(params.scale,
                params.scale,
                new PointF(params.positionX, params.positionY),
                params.degrees);
    }

    public void render(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 63783, new Class[]{long.class}, Void.TYPE).isSupported) {
            return;
        }

        // The animators must update before updateMatrix, or the frame would be built from the
        // previous time's Params.
        renderTime = time;
        if (animationGroup != null) {
            animationGroup.update(time);
        }
        updateMatrix();
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63784, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // glDeleteTextures needs a current GL context, so this has to run on the GL thread.
        // Resetting the id to 0 makes a second release skip deletion.
        if (textureId != 0) {
            int[] ids = new int[]{textureId};
            GLES20.glDeleteTextures(1, ids, 0);
            textureId = 0;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            // After recycling, a later getBitmap reloads through the loader because it checks
            // isRecycled.
            bitmap.recycle();
        }
    }

    /**
     * Invoked from update once the timeout has elapsed.
     */
    public void setRenderFinishListener(RenderFinishListener listener) {
        this.listener = listener;
    }

}
