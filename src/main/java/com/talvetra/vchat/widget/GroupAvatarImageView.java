/*
 * Draws up to four avatar images as one circular group avatar. Each setter cancels the previous
 * Glide loads, sizes sourceBitmaps to the new count and starts one AvatarBitmapTarget per slot; a
 * target fills its slot and, once no slot is null, updateDrawBitmaps copies the array to
 * drawBitmaps, sets ready and schedules a redraw. onDraw paints a white circle in an offscreen
 * layer and draws the tiles over it with SRC_IN, so only the parts inside the circle show. The
 * image count picks the tile layout, computeCropRect center-crops each image to its tile, and
 * onMeasure must run first because it sets the sizes the layouts use.
 */
package com.talvetra.vchat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.vchat.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class GroupAvatarImageView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * sourceBitmaps fills slot by slot as loads finish, while drawBitmaps is the completed
     * snapshot onDraw reads, so a half-loaded new set never replaces the picture already shown.
     */
    private Bitmap[] sourceBitmaps;
    private Bitmap[] drawBitmaps;

    /**
     * 控件宽
     */
    private int width;
    /**
     * 控件高
     */
    private int height;

    /**
     * 圆心x
     */
    private int centerX;
    /**
     * 圆心y
     */
    private int centerY;
    /**
     * 半径
     */
    private int radius;

    /**
     * Spacing in pixels between tiles, read from a 2dp dimension in init.
     */
    private int gap;

    private Paint paint;
    /**
     * SRC_IN keeps source pixels only where the layer already holds the circle, which clips every
     * tile to it and gives them the circle's alpha.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * One reusable source and destination rect per tile, allocated once in init so drawing
     * allocates nothing; four matches the largest layout.
     */
    private Rect[] srcRects;
    private Rect[] dstRects;

    /**
     * Targets of the current load set, kept so the next setter or a detach can cancel them.
     */
    private List<AvatarBitmapTarget> requests = new ArrayList<>();

    /**
     * False while drawBitmaps is being replaced; onDraw draws nothing until it is true.
     */
    private boolean ready;

    public GroupAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Robust patch hook: when a loaded patch claims this method, the body below is skipped.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 63417, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        gap = context.getResources().getDimensionPixelOffset(R.dimen.dimens_2_dp);
        // White opaque fill with anti-aliasing, dithering and bitmap filtering; the same paint
        // draws the circle and, with the xfermode, the tiles.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        srcRects = new Rect[4];
        dstRects = new Rect[4];
        for (int i = 0; i < 4; i++) {
            srcRects[i] = new Rect();
            dstRects[i] = new Rect();
        }
    }

    /**
     * GROUP 网格
     *
     * @param imageUrlList 传入 1 2 3 4 个图片地址
     */
    public void setImageUrlList(String... imageUrlList) {
        if (PatchProxy.proxy(new Object[]{imageUrlList}, this, changeQuickRedirect, false, 63418, new Class[]{String[].class}, Void.TYPE).isSupported) {
            return;
        }

        // Cancel first so a late callback from the old set cannot write into the new sourceBitmaps
        // array, whose slot indexes refer to different images.
        for (int i = 0; i < requests.size(); i++) {
            AvatarBitmapTarget target = requests.get(i);
            target.cancel();
            Glide.with(getContext()).clear(target);
        }
        requests.clear();
        // A fresh all-null array, so completion waits for every new slot; with no URLs no target
        // starts and the previous picture stays.
        sourceBitmaps = new Bitmap[imageUrlList.length];
        for (int i = 0; i < imageUrlList.length; i++) {
            AvatarBitmapTarget target = Glide
                    .with(getContext())
                    .asBitmap()
                    .load(imageUrlList[i])
                    .into(new AvatarBitmapTarget(this, i));
            requests.add(target);
        }
    }

    /**
     * GROUP 网格
     *
     * @param imageUrlList 传入 1 2 3 4 个图片地址
     */
    public void setImageUrlList(List<String> imageUrlList) {
        if (PatchProxy.proxy(new Object[]{imageUrlList}, this, changeQuickRedirect, false, 63419, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        for (int i = 0; i < requests.size(); i++) {
            AvatarBitmapTarget target = requests.get(i);
            target.cancel();
            Glide.with(getContext()).clear(target);
        }
        requests.clear();
        // Same flow as the varargs version, sized and indexed by the list.
        sourceBitmaps = new Bitmap[imageUrlList.size()];
        for (int i = 0; i < imageUrlList.size(); i++) {
            AvatarBitmapTarget target = Glide
                    .with(getContext())
                    .asBitmap()
                    .load(imageUrlList.get(i))
                    .into(new AvatarBitmapTarget(this, i));
            requests.add(target);
        }
    }

    /**
     * GROUP 网格
     *
     * @param bitmaps 传入 1 2 3 4 个图片
     */
    public void setImageBitmapList(Bitmap... bitmaps) {
        if (PatchProxy.proxy(new Object[]{bitmaps}, this, changeQuickRedirect, false, 63420, new Class[]{Bitmap[].class}, Void.TYPE).isSupported) {
            return;
        }

        for (int i = 0; i < requests.size(); i++) {
            AvatarBitmapTarget target = requests.get(i);
            target.cancel();
            Glide.with(getContext()).clear(target);
        }
        requests.clear();
        // Given bitmaps still go through Glide, so they arrive on the same asynchronous path and
        // completion check as URLs.
        sourceBitmaps = new Bitmap[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            AvatarBitmapTarget target = Glide
                    .with(getContext())
                    .asBitmap()
                    .load(bitmaps[i])
                    .into(new AvatarBitmapTarget(this, i));
            requests.add(target);
        }
    }

    private void updateDrawBitmaps() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63421, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ready = false;
        // Copies the array of references, not the bitmaps, so later writes into sourceBitmaps
        // slots do not reach the snapshot being drawn.
        drawBitmaps = new Bitmap[sourceBitmaps.length];
        System.arraycopy(sourceBitmaps, 0, drawBitmaps, 0, sourceBitmaps.length);
        ready = true;
        // Schedules a redraw on the next animation frame; this call may come from a non-UI thread.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 63422, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;
        // The radius follows the width only, and the circle is centered in the view.
        radius = width / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 63423, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        if (!ready || drawBitmaps == null) {
            return;
        }

        // Drawing into an offscreen layer makes SRC_IN composite against the circle alone instead
        // of whatever is already on the window.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setXfermode(xfermode);

        // Counts other than one to four draw only the white circle.
        switch (drawBitmaps.length) {
            case 1:
                drawOne(canvas);
                break;
            case 2:
                drawTwo(canvas);
                break;
            case 3:
                drawThree(canvas);
                break;
            case 4:
                drawFour(canvas);
                break;
        }

        // Reset because the paint is shared, and the next frame's circle must draw without the
        // transfer mode.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    private void drawOne(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 63424, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (drawBitmaps == null || drawBitmaps.length <= 0) {
            return;
        }
        Rect srcRect = srcRects[0];
        Rect dstRect = dstRects[0];
        // A single image fills the whole view and is cropped to the view's aspect ratio.
        dstRect.set(0, 0, width, height);
        Bitmap bitmap = drawBitmaps[0];
        computeCropRect(bitmap, width, height, srcRect);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    private void drawTwo(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 63425, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (drawBitmaps == null || drawBitmaps.length <= 0) {
            return;
        }

        Rect rect1Src = srcRects[0];
        Rect rect1Dst = dstRects[0];
        // Two side-by-side halves; for width 100 and gap 4, w is 48, so tiles span 0 to 48 and 52
        // to 100 horizontally.
        int w = (width - gap) / 2;
        rect1Dst.set(0, 0, w, height);
        computeCropRect(drawBitmaps[0], rect1Dst.width(), rect1Dst.height(), rect1Src);


        Rect rect2Src = srcRects[1];
        Rect rect2Dst = dstRects[1];
        rect2Dst.set(w + gap, 0, width, height);
        computeCropRect(drawBitmaps[1], rect2Dst.width(), rect2Dst.height(), rect2Src);

        canvas.drawBitmap(drawBitmaps[0], rect1Src, rect1Dst, paint);
        canvas.drawBitmap(drawBitmaps[1], rect2Src, rect2Dst, paint);
    }

    private void drawThree(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 63426, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (drawBitmaps == null || drawBitmaps.length <= 0) {
            return;
        }
        Rect rect1Src = srcRects[0];
        Rect rect1Dst = dstRects[0];
        // A full-height left column plus a right column split in two; for height 100 and gap 4, h2
        // is 48, so the right tiles span 0 to 48 and 52 to 100.
        int w = (width - gap) / 2;
        int h1 = height;
        rect1Dst.set(0, 0, w, h1);
        computeCropRect(drawBitmaps[0], rect1Dst.width(), rect1Dst.height(), rect1Src);


        Rect rect2Src = srcRects[1];
        Rect rect2Dst = dstRects[1];
        int h2 = (height - gap) / 2;
        rect2Dst.set(w + gap, 0, width, h2);
        computeCropRect(drawBitmaps[1], rect2Dst.width(), rect2Dst.height(), rect2Src);


        Rect rect3Src = srcRects[2];
        Rect rect3Dst = dstRects[2];
        rect3Dst.set(w + gap, h2 + gap, width, height);
        computeCropRect(drawBitmaps[2], rect3Dst.width(), rect3Dst.height(), rect3Src);

        canvas.drawBitmap(drawBitmaps[0], rect1Src, rect1Dst, paint);
        canvas.drawBitmap(drawBitmaps[1], rect2Src, rect2Dst, paint);
        canvas.drawBitmap(drawBitmaps[2], rect3Src, rect3Dst, paint);
    }

    private void drawFour(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 63427, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (drawBitmaps == null || drawBitmaps.length <= 0) {
            return;
        }
        Rect rect1Src = srcRects[0];
        Rect rect1Dst = dstRects[0];
        // A two-by-two grid; for a 100 by 100 view and gap 4, w and h are 48, giving tiles at
        // (0,0,48,48), (52,0,100,48), (0,52,48,100) and (52,52,100,100).
        int w = (width - gap) / 2;
        int h = (height - gap) / 2;
        rect1Dst.set(0, 0, w, h);
        computeCropRect(drawBitmaps[0], rect1Dst.width(), rect1Dst.height(), rect1Src);


        Rect rect2Src = srcRects[1];
        Rect rect2Dst = dstRects[1];
        rect2Dst.set(w + gap, 0, width, h);
        computeCropRect(drawBitmaps[1], rect2Dst.width(), rect2Dst.height(), rect2Src);


        Rect rect3Src = srcRects[2];
        Rect rect3Dst = dstRects[2];
        rect3Dst.set(0, h + gap, w, height);
        computeCropRect(drawBitmaps[2], rect3Dst.width(), rect3Dst.height(), rect3Src);

        Rect rect4Src = srcRects[3];
        Rect rect4Dst = dstRects[3];
        rect4Dst.set(w + gap, h + gap, width, height);
        computeCropRect(drawBitmaps[3], rect4Dst.width(), rect4Dst.height(), rect4Src);

        canvas.drawBitmap(drawBitmaps[0], rect1Src, rect1Dst, paint);
        canvas.drawBitmap(drawBitmaps[1], rect2Src, rect2Dst, paint);
        canvas.drawBitmap(drawBitmaps[2], rect3Src, rect3Dst, paint);
        canvas.drawBitmap(drawBitmaps[3], rect4Src, rect4Dst, paint);
    }

    /**
     * Writes into rect the centered region of the bitmap that has the target's aspect ratio, so
     * drawing it into the tile scales without distortion; a null bitmap leaves rect as it was.
     */
    private void computeCropRect(Bitmap bitmap, int targetWidth, int targetHeight, Rect rect) {
        if (PatchProxy.proxy(new Object[]{bitmap, new Integer(targetWidth), new Integer(targetHeight), rect}, this, changeQuickRedirect, false, 63428, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE, Rect.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        float bw = 1F * bitmap.getWidth() / bitmap.getHeight();
        float tw = 1F * targetWidth / targetHeight;

        int left, top, bottom, right;
        // Bitmap wider than the tile keeps full height and trims the sides: a 200 by 100 bitmap
        // into a 48 by 100 tile gives w 48, left 76 and rect (76,0,124,100).
        if (bw > tw) {
            float w = tw * bitmap.getHeight();
            left = (int) ((bitmap.getWidth() - w) / 2);
            right = (int) (left + w);
            top = 0;
            bottom = bitmap.getHeight();
            rect.set(left, top, right, bottom);
        } else {
            // Otherwise full width is kept and top and bottom are trimmed: a 100 by 200 bitmap
            // into a 100 by 100 tile gives h 100, top 50 and rect (0,50,100,150).
            float h = 1F * targetHeight / targetWidth * bitmap.getWidth();
            top = (int) ((bitmap.getHeight() - h) / 2);
            bottom = (int) (top + h);
            left = 0;
            right = bitmap.getWidth();
            rect.set(left, top, right, bottom);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63429, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Releases references to the bitmaps; pending targets are cancelled first, so a late
        // callback after this is ignored.
        for (int i = 0; i < requests.size(); i++) {
            requests.get(i).cancel();
        }
        // After detaching, both arrays are null, so nothing is drawn until a setter runs again and
        // its loads complete.
        drawBitmaps = null;
        sourceBitmaps = null;
        requests.clear();
    }

    /**
     * Glide target bound to one slot index; it writes its bitmap into that slot of the owner and
     * holds the owner only until the first delivery or a cancel.
     */
    public static class AvatarBitmapTarget extends SimpleTarget<Bitmap> {

        private int index;
        private boolean cancelled = false;

        private GroupAvatarImageView owner;

        AvatarBitmapTarget(GroupAvatarImageView owner, int index) {
            this.index = index;
            this.owner = owner;
        }

        /**
         * Sets the flag and drops the owner, so any later callback does nothing and the view is no
         * longer referenced.
         */
        void cancel() {
            cancelled = true;
            owner = null;
        }

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 63431, new Class[]{Bitmap.class, Transition.class}, Void.TYPE).isSupported) {
                return;
            }
            // Stores the bitmap, then scans every slot; for three images, only the delivery that
            // fills the last null slot triggers the copy, whatever its index.
            if (!cancelled && owner != null) {
                owner.sourceBitmaps[index] = resource;
                boolean allLoadReady = true;
                for (Bitmap b : owner.sourceBitmaps) {
                    if (b == null) {
                        allLoadReady = false;
                        break;
                    }
                }
                if (allLoadReady) {
                    owner.updateDrawBitmaps();
                }
            }
            // Dropped after the first delivery, so any later delivery to this target changes
            // nothing.
            owner = null;
        }
    }
}
