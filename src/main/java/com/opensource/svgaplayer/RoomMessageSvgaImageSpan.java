package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.style.ReplacementSpan;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.svgaplayer.SVGADrawable;
import com.talvetra.svgaplayer.SVGAParser;
import com.talvetra.svgaplayer.SVGAVideoEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A badge of the room's message list drawn from an SVGA file at a URL. The span takes its width
 * in the line at once; the file is fetched and decoded in the background (once per URL, kept in a
 * small cache) and its first frame is then drawn into the draw size, centred on the line and moved
 * down by the vertical offset, and the host text view is redrawn.
 */
public class RoomMessageSvgaImageSpan extends ReplacementSpan {
    /**
     * Up to 32 decoded files, keyed by URL and shared by every span.
     */
    private static final LruCache<String, SVGAVideoEntity> CACHE = new LruCache<>(32);
    /**
     * A single thread, so fetches run one after another.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    /**
     * setEntity and invalidate have to run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int width;
    private final int height;
    private final boolean loop;
    private final int drawWidth;
    private final int drawHeight;
    private final int verticalOffset;
    /**
     * Weak, so a pending load doesn't keep the view alive. If the view is gone, the drawable is
     * still set but nothing is redrawn.
     */
    private final WeakReference<TextView> host;
    private final String url;
    private SVGADrawable drawable;

    public static RoomMessageSvgaImageSpan create(int width, int height, boolean loop, int drawWidth, int drawHeight,
                                                  int verticalOffset, TextView host, String url) {
        RoomMessageSvgaImageSpan span = new RoomMessageSvgaImageSpan(width, height, loop, drawWidth, drawHeight, verticalOffset, host, url);
        // Loading after construction lets a cached file be set before the span is returned.
        span.load();
        return span;
    }

    private RoomMessageSvgaImageSpan(int width, int height, boolean loop, int drawWidth, int drawHeight,
                                     int verticalOffset, TextView host, String url) {
        this.width = width;
        this.height = height;
        this.loop = loop;
        this.drawWidth = drawWidth;
        this.drawHeight = drawHeight;
        this.verticalOffset = verticalOffset;
        this.host = new WeakReference<>(host);
        this.url = url;
    }

    public boolean isLoop() {
        return loop;
    }

    private void load() {
        // Without a URL the span keeps its width but draws nothing.
        if (url == null || url.isEmpty()) {
            return;
        }
        SVGAVideoEntity cached = CACHE.get(url);
        if (cached != null) {
            setEntity(cached);
            return;
        }
        // Two spans for the same URL, before it is cached, both fetch it. The later put replaces
        // the earlier one.
        LOADER.execute(() -> {
            try {
                SVGAVideoEntity entity = SVGAParser.decode(fetch(url));
                CACHE.put(url, entity);
                MAIN.post(() -> setEntity(entity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private void setEntity(SVGAVideoEntity entity) {
        SVGADrawable d = new SVGADrawable(entity);
        d.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The drawable sits at the origin; draw moves the canvas to place it.
        d.setBounds(0, 0, drawWidth, drawHeight);
        d.setCleared(false);
        drawable = d;
        TextView view = host.get();
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            // The line grows only when the span is taller than the text, and the odd pixel goes
            // below. Height 40 over text 33 gives extra 7: ascent up 3, descent down 4.
            int extra = Math.max(0, height - textHeight);
            fm.ascent = pfm.ascent - extra / 2;
            fm.descent = pfm.descent + (extra - extra / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is reserved whether or not the file has loaded.
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (drawable == null) {
            return;
        }
        // save and restore keep the translation from reaching the text drawn after the span.
        canvas.save();
        // The drawable is centred in the line, then shifted. Top 0, bottom 40 and drawHeight 30
        // give dy 5 plus the offset. Width 60 and drawWidth 40 give x plus 10.
        float dy = top + (bottom - top - drawHeight) / 2f + verticalOffset;
        canvas.translate(x + (width - drawWidth) / 2f, dy);
        drawable.draw(canvas);
        canvas.restore();
    }
}
