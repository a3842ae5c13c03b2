package com.talvetra.vchat.chat.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Bitmap helpers: drawables to bitmaps, watermarks, image sizes.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable hands back its own bitmap, not a copy, so drawing on the result
        // changes the drawable too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size (colors, shapes) report -1. The floor of 1 keeps
        // createBitmap from rejecting a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap mutableCopy(Bitmap source) {
        // getConfig can be null for some bitmaps, and then ARGB_8888 is used. The copy is mutable
        // because a Canvas cannot draw on an immutable bitmap.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        return source.copy(config, true);
    }

    /** A copy of the source with the mark drawn in its middle (a play sign on a video cover). */
    public static Bitmap createWaterMaskCenter(Bitmap source, Bitmap mark) {
        if (source == null || mark == null) {
            // A null mark returns the source itself, not a copy.
            return source;
        }
        Bitmap result = mutableCopy(source);
        Canvas canvas = new Canvas(result);
        // Example: a 200×100 cover with a 40×40 mark puts the mark at (80, 30). A mark larger than
        // the cover gets negative offsets and is cut on both sides.
        canvas.drawBitmap(mark, (result.getWidth() - mark.getWidth()) / 2f, (result.getHeight() - mark.getHeight()) / 2f, null);
        return result;
    }

    /**
     * A copy of the source with the mark drawn at (left, top) and the user id written beside it,
     * so a shared screenshot shows whose it is.
     */
    public static Bitmap addWatermark(Context context, Bitmap source, Bitmap mark, String userId, int left, int top) {
        if (source == null) {
            return null;
        }
        Bitmap result = mutableCopy(source);
        Canvas canvas = new Canvas(result);
        int textLeft = left;
        int lineHeight = 0;
        if (mark != null) {
            canvas.drawBitmap(mark, left, top, null);
            // Without a mark, the text starts at left and is centred on its own height.
            textLeft = left + mark.getWidth();
            lineHeight = mark.getHeight();
        }
        if (!TextUtils.isEmpty(userId)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(dpToPx(context, 12f));
            paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent;
            // Centres the text on the line. Take a mark 48 high, ascent -30 and descent 8, which
            // gives textHeight 38. Then the baseline is top + 24 + (19 - 8) = top + 35, and the
            // text spans top+5 to top+43.
            float baseline = top + Math.max(lineHeight, textHeight) / 2f + (textHeight / 2f - metrics.descent);
            canvas.drawText("ID:" + userId, textLeft + dpToPx(context, 4f), baseline, paint);
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        // A null context falls back to the system display density.
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : android.content.res.Resources.getSystem().getDisplayMetrics().density;
        // Rounded to the nearest pixel: 12 dp at density 2.75 gives 33 px.
        return Math.round(dp * density);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** The width and height of the image file, read without decoding it; (0, 0) when unreadable. */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so no pixel memory is taken. A file that cannot be decoded
        // leaves outWidth and outHeight at -1, which become 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }
}
