package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mm.mmutil.HashUtil;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;

import org.libpag.PAGFile;
import org.libpag.PAGImage;
import org.libpag.PAGText;
import org.libpag.PAGView;

import java.io.File;
import java.util.List;

/**
 * PAG view that plays an animation from a URL ("http(s)://", cached on disk by a hash of the URL),
 * an "assets://" name or a file path, fills its editable slots from {@link PAGDynamicEffectElement}s
 * and reports the playback to one {@link OnPAGViewAnimationListener}.
 */
public class MomoPAGView extends PAGView {

    /** Playback callbacks; a load failure calls both onLoadFailed and onAnimationFail. */
    public interface OnPAGViewAnimationListener {
        default void onAnimationStart() {
        }

        default void onAnimationEnd() {
        }

        default void onAnimationCancel() {
        }

        default void onAnimationFail() {
        }

        default void onLoadFailed() {
        }
    }

    /** Receives the loaded file, or null when the URL could not be loaded. */
    interface LoadCallback {
        void onLoaded(PAGFile file);
    }

    protected String mPagUrl;
    private OnPAGViewAnimationListener onPAGViewAnimationListener;
    private PAGViewListener pagListener;

    public MomoPAGView(Context context) {
        this(context, null);
    }

    public MomoPAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getPagListener returns the same instance every time, so callers can also remove it.
        addListener(getPagListener());
    }

    public OnPAGViewAnimationListener getOnPAGViewAnimationListener() {
        return onPAGViewAnimationListener;
    }

    public void setOnPAGViewAnimationListener(OnPAGViewAnimationListener listener) {
        onPAGViewAnimationListener = listener;
    }

    /** The listener this view adds to itself at construction, forwarding to the animation listener. */
    public PAGViewListener getPagListener() {
        if (pagListener == null) {
            pagListener = new PAGViewListener() {
                @Override
                public void onAnimationStart(PAGView view) {
                    // The listener is read at callback time, so one set after play() still gets
                    // the events.
                    if (onPAGViewAnimationListener != null) {
                        onPAGViewAnimationListener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd(PAGView view) {
                    if (onPAGViewAnimationListener != null) {
                        onPAGViewAnimationListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel(PAGView view) {
                    if (onPAGViewAnimationListener != null) {
                        onPAGViewAnimationListener.onAnimationCancel();
                    }
                }
            };
        }
        return pagListener;
    }

    /**
     * Loads {@code url}, fills the slots of {@code elements} (may be null) and plays it
     * {@code repeatCount} times (0 or less: until stopped). Only the latest URL asked for plays.
     */
    public void play(String url, List<PAGDynamicEffectElement> elements, int repeatCount) {
        // Recorded before loading so a result for an older URL can be recognised and dropped.
        mPagUrl = url;
        load(this, url, file -> {
            // A slower load of an earlier URL, or one that finishes after release(), is dropped
            // here.
            if (!TextUtils.equals(url, mPagUrl)) {
                return;
            }
            if (file == null) {
                if (onPAGViewAnimationListener != null) {
                    onPAGViewAnimationListener.onLoadFailed();
                    onPAGViewAnimationListener.onAnimationFail();
                }
                return;
            }
            // Stops the current composition before the new one is swapped in.
            stop();
            // Slots are filled before setComposition so texts show on the first frame. Images
            // arrive later.
            fillElements(this, file, elements);
            setComposition(file);
            setRepeatCount(repeatCount);
            // Rewinds so a reused view starts from frame 0.
            setProgress(0);
            play();
        });
    }

    /** Stops, and lets go of the animation and the URL. */
    public void release() {
        mPagUrl = null;
        stop();
        setComposition(null);
    }

    static void load(PAGView view, String url, LoadCallback callback) {
        // A null or empty URL reports failure at once.
        if (TextUtils.isEmpty(url)) {
            callback.onLoaded(null);
            return;
        }
        if (url.startsWith("assets://")) {
            // The path after the prefix is read relative to the app's assets.
            callback.onLoaded(PAGFile.Load(view.getContext().getAssets(), url.substring("assets://".length())));
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            callback.onLoaded(PAGFile.Load(url.startsWith("file://") ? url.substring("file://".length()) : url));
            return;
        }
        File dir = new File(view.getContext().getCacheDir(), "pag");
        // The file is named by a hash of the full URL, so each URL has one cache file and later
        // loads skip the download.
        String fileName = HashUtil.hash(url) + ".pag";
        File cached = new File(dir, fileName);
        // An empty file counts as a miss and is downloaded again.
        if (cached.isFile() && cached.length() > 0) {
            callback.onLoaded(PAGFile.Load(cached.getAbsolutePath()));
            return;
        }
        DownloadManager.getInstance().downloadAsync(url, dir.getAbsolutePath(), fileName, new DownloadManager.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File file) {
                PAGFile pagFile = PAGFile.Load(file.getAbsolutePath());
                if (pagFile == null) {
                    // Deletes a file PAG cannot parse, so the next load downloads it again instead
                    // of hitting it in the cache.
                    file.delete();
                }
                callback.onLoaded(pagFile);
            }

            @Override
            public void onError(Exception e) {
                // The exception is not passed on; the callback sees only null.
                callback.onLoaded(null);
            }
        });
    }

    /** Texts go in at once; images are fetched and go in when they arrive. */
    static void fillElements(PAGView view, PAGFile file, List<PAGDynamicEffectElement> elements) {
        if (elements == null) {
            return;
        }
        for (PAGDynamicEffectElement element : elements) {
            if (element == null) {
                continue;
            }
            final int index = element.getIndex();
            // Any type other than image is handled as text.
            if (element.getType() != PAGDynamicEffectElement.TYPE_IMAGE) {
                PAGText text = file.getTextData(index);
                if (text == null) {
                    // A slot with no text data gets a new PAGText.
                    text = new PAGText();
                }
                // A null value blanks the slot rather than keeping the template's text.
                text.text = element.getValue() == null ? "" : element.getValue();
                file.replaceText(index, text);
            } else if (!TextUtils.isEmpty(element.getValue())) {
                // Uses the application context, so the request follows the application's lifecycle
                // rather than a screen's.
                RequestBuilder<Bitmap> request = Glide.with(view.getContext().getApplicationContext()).asBitmap().load(element.getValue());
                // The image is circle-cropped unless disableCircleCrop is exactly 1.
                if (element.getDisableCircleCrop() != 1) {
                    request = request.circleCrop();
                }
                request.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Skips the image if the view has moved on to another file before the
                        // image arrived.
                        if (view.getComposition() == file) {
                            file.replaceImage(index, PAGImage.FromBitmap(resource));
                            // Redraws the current frame with the new image.
                            view.flush();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        }
    }
}
