/*
 * Inline image span that draws a drawable given at construction, or otherwise decodes one from a
 * content URI or a resource id. It also carries a link label, read through getLabel. Alignment
 * defaults to 0, which the base class treats as bottom alignment.
 */
package com.talvetra.vchat.bb.common.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.talvetra.vchat.framework.log.VLog;

import java.io.InputStream;

/**
 * 为文本的链接提供一个带图的Span
 *
 */
public class UriDrawableSpan extends DrawableSpan {

    private Drawable drawable;
    private Uri uri;
    private Context context;
    private int resId;
    private String label;


    public UriDrawableSpan(Drawable drawable) {
        this(drawable, 0);
    }

    public UriDrawableSpan(Drawable drawable, int alignment) {
        super(alignment);
        this.drawable = drawable;
    }

    public UriDrawableSpan(Drawable drawable, String link, int alignment) {
        super(alignment);
        this.drawable = drawable;
        this.label = link;
    }



    @Override
    public Drawable getCachedDrawable() {
        Drawable drawable = null;
        try {
            drawable = super.getCachedDrawable();
        } catch (OutOfMemoryError error) {

        }

        return drawable;
    }

    @Override
    public Drawable createDrawable() {
        Drawable d = drawable;
        if (d == null) {
            if (this.uri != null) {
                InputStream is = null;
                try {
                    is = context.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    d = new BitmapDrawable(context.getResources(), bitmap);
                    // Bounds are set to the intrinsic size because the base class takes width and
                    // height from the bounds.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    is.close();
                } catch (Throwable e) {
                    VLog.error("sms", "Failed to loaded content " + uri + " " + e);
                }
            } else {
                try {
                    Drawable d2 = context.getResources().getDrawable(resId);
                    d = d2;
                    d2.setBounds(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
                } catch (Throwable e) {
                    VLog.error("sms", "Unable to find resource: " + resId);
                }
            }
        }
        return d;
    }


    public String getLabel() {
        return label;
    }
}
