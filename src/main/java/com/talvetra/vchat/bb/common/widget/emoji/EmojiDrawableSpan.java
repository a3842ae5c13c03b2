/*
 * Inline emoji image loaded from the emoji resource small URL at a fixed pixel size and centered
 * on the text line (alignment 3). Once loaded, the drawable is held in a strong field, so the base
 * weak cache gets the same instance back on every rebuild. GIF drawables can be given a callback
 * so they animate.
 */
package com.talvetra.vchat.bb.common.widget.emoji;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.talvetra.vchat.chat.common.util.BlurDrawableUtils;

/**
 * 为文本的链接提供一个带图的Span（可垂直居中）
 *
 */
public class EmojiDrawableSpan extends UriDrawableSpan {

    private final int size;
    private final Context context;
    private String imagePath;


    public EmojiDrawableSpan(Context context, String link, String imagePath, int size) {
        super(null, link, 3);
        this.context = context;
        this.imagePath = imagePath;
        this.size = size;
    }

    private Drawable emojiDrawable;


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getCachedDrawable();
        if (drawable != null) {
            final Rect rect = drawable.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
                int drHeight = rect.bottom - rect.top;
                int centerY = drHeight / 2;

                int fontCenterY = fontHeight / 2;
                // Splits the image height around the font center: font top -40, bottom 10 and
                // image height 60 give ascent -42 and descent 18, 60 in total.
                int fontAscent = centerY + fontCenterY / 2;
                int y = centerY - fontCenterY / 2;
                fm.ascent = -fontAscent;
                fm.bottom = y;
                fm.descent = y;
                fm.top = fm.ascent;

            }
            return rect.right;
        }

        if (fm != null) {
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return 0;
    }

    @Override
    public Drawable createDrawable() {
        if (emojiDrawable == null) {

            try {
                // A load failure is printed and leaves the field null, so the next call tries to
                // load again.
                emojiDrawable = BlurDrawableUtils.loadCachedDrawable(context, EmojiResourceManager.INSTANCE.getSmallUrl(imagePath), size, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (emojiDrawable != null) {
                // A positive size forces square bounds; otherwise the image's intrinsic size is
                // used.
                if (size > 0) {
                    emojiDrawable.setBounds(0, 0, size, size);
                } else {
                    emojiDrawable.setBounds(0, 0, emojiDrawable.getIntrinsicWidth(), emojiDrawable.getIntrinsicHeight());
                }
            }
        }
        return emojiDrawable;
    }


    public void setDrawableCallback(Drawable.Callback callback) {
        // Only GIF drawables get the callback, which lets their frame changes reach the host view.
        if (createDrawable() != null && emojiDrawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            emojiDrawable.setCallback(callback);
        }
    }

}
