/*
 * Shows a full-screen, swipeable image preview that opens with a zoom animation from the tapped
 * thumbnail's screen rectangle. The pager fades in only once that animation has ended and the
 * start page's image has been set. Intent extras select one of three sources: a URL list when a
 * preview type is given, a single URL, or image infos taken from PreviewImageCache in onCreate;
 * getCount and instantiateItem branch on the same fields. Pages load on ThreadPool and post
 * results back through animationLayout, and the firstPageShown and pendingAnimation flags let
 * whichever of load or animation finishes last start the fade. A long press offers saving; the URL
 * and name are parked in fields while storage permission is requested, then the bitmap is
 * watermarked off the main thread and written as a JPEG.
 */
package com.talvetra.logic.selectimage.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talvetra.api.selectimage.constant.SelectImageConst;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.permission.PermissionConstants;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.logic.selectimage.BaseSelectImageActivity;
import com.talvetra.logic.selectimage.R;
import com.talvetra.logic.selectimage.widget.PreviewImageAnimationLayout;
import com.talvetra.vchat.bb.common.dialog.CommonChoiceCenterDialog;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.ImageUtil;
import com.talvetra.vchat.chat.common.util.ImageUtils;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.MediaStoreUtils;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 全屏预览图片-大图
 */
public class PreviewImageActivity extends BaseSelectImageActivity {

    /**
     * Draws the zoom-in overlay, and its post() is also how background load results reach the main
     * thread.
     */
    private PreviewImageAnimationLayout animationLayout;
    private ViewPager viewPager;

    /**
     * When non-null, pages come from imageUrls; when null, from singleImageUrl or, if that is
     * empty, from imageInfos.
     */
    private SelectImageConst.ImagePreviewType previewType;

    private List<String> imageUrls;
    /**
     * Indexed in step with imageUrls, but may be null or shorter, so every read checks size first.
     */
    private List<String> preloadImageUrls;
    private String singleImageUrl;
    private String userId;
    private List<ImMessageImageInfo> imageInfos;
    /**
     * Index of the page opened first; only that page's completion sets firstPageShown.
     */
    private int position;
    /**
     * Screen rectangle of the source thumbnail read from the extras; the zoom-in animation starts
     * from it.
     */
    private int imageViewX, imageViewY, imageViewWidth, imageViewHeight;
    /**
     * Key into SelectImageConst's cache of weakly held drawables, used to find the thumbnail's
     * drawable.
     */
    private int drawableHash;
    /**
     * Non-null while a save waits for storage permission; onResume and onRequestPermissionsResult
     * use these to resume it.
     */
    private String pendingSaveUrl;
    private String pendingSaveName;
    /**
     * Set when the zoom animation ends before the start page is shown; onImageShown then starts
     * the fade and dismisses the dialog.
     */
    private boolean pendingAnimation;

    /**
     * Becomes true once, when the start page's image is set or its load fails.
     */
    private boolean firstPageShown;
    private String permissionHint;
    private ValueAnimator fadeAnimator;

    private boolean fullScreen = false;
    /**
     * True between a runtime request and its result, so onResume does not re-check while the
     * system prompt is still open.
     */
    private boolean permissionRequested = false; // 用于跟踪是否已经请求过权限
    private Dialog permissionDialog = null; // 权限对话框引用
    /**
     * Both bitmaps are written on a worker thread in saveWatermarkedBitmap and recycled in
     * onDestroy.
     */
    Bitmap watermarkBitmap=null;
    Bitmap resultBitmap=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 从缓存中获取图片信息
        imageInfos = PreviewImageCache.getInstance().takeAll();
        // Called after the cache is read, so imageInfos already holds the cached entries when the
        // base class's setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_im_preview_image;
    }

    @Override
    public void initData() {
        animationLayout = findViewById(R.id.preview_image_layout);
        viewPager = findViewById(R.id.im_image_preview_view_pager);
    }

    @Override
    public void initView() {
        // 初始化权限相关提示
        permissionHint = getString(R.string.app_name)
                + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！";

        // Position is read only in list mode or cached-info mode; single-URL mode leaves it at 0,
        // which matches its one page.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            previewType = (SelectImageConst.ImagePreviewType) bundle.getSerializable("bundle_key_4_preview_image");
            if (previewType != null) {
                imageUrls = bundle.getStringArrayList("bundle_key_4_preview_image_list");
                preloadImageUrls = bundle.getStringArrayList("bundle_key_4_preview_image_list_preload");
                position = bundle.getInt("image_position");
            } else {
                singleImageUrl = bundle.getString("single_image_url");
                if (TextUtils.isEmpty(singleImageUrl)) {
                    position = bundle.getInt("image_position");
                }
            }
            // Defaults to an empty string, so watermarking falls back to the signed-in account's
            // ID.
            userId = bundle.getString("bundle_key_4_user_id", "");
            imageViewX = bundle.getInt("imageView_x");
            imageViewY = bundle.getInt("imageView_y");
            imageViewWidth = bundle.getInt("imageView_w");
            imageViewHeight = bundle.getInt("imageView_h");
            drawableHash = bundle.getInt("imageView_drawable_hash");
            fullScreen = bundle.getBoolean("image_full_screen", false);
        }

        // Acts only when an adapter is already attached; otherwise initListener sets the adapter
        // and the position.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(position);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps one page on each side built, so neighbouring images start loading before a swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(position);

        // Runs after the adapter is set, so the start page's load proceeds while the zoom
        // animation plays.
        startZoomInAnimation();
    }

    /* ===================== 动画/布局逻辑 ===================== */

    private void startZoomInAnimation() {
        // No cache entry means no animation: the overlay is hidden and the pager stays visible. A
        // cleared reference also returns early, with the pager left visible and no finish listener
        // set.
        WeakReference<Drawable> currentDrawableRef = SelectImageConst.INSTANCE.getCache().get(drawableHash);
        if (currentDrawableRef == null) {
            animationLayout.showOverlay(false, 255);
            return;
        }

        Drawable currentDrawable = currentDrawableRef.get();
        if (currentDrawable == null) {
            return;
        }

        animationLayout.setImage(imageViewX, imageViewY, imageViewWidth, imageViewHeight, currentDrawable);

        // Waits for the next layout pass so the overlay has its size before animating; the
        // listener removes itself, so it runs once.
        ViewTreeObserver observer = animationLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                animationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animationLayout.startAnimation();
            }
        });

        // The pager stays hidden until the animation ends and the first page is loaded;
        // startPagerFadeIn makes it visible again.
        viewPager.setVisibility(View.INVISIBLE);
        // The finish callback joins with onImageShown through firstPageShown and pendingAnimation.
        animationLayout.setOnPreviewAnimationListener(() -> onPreviewAnimationFinished());
    }

    private void onPreviewAnimationFinished() {
        // If the start page is already set, fade in now; otherwise mark the fade pending and show
        // a cancelable dialog until onImageShown dismisses it.
        if (firstPageShown) {
            startPagerFadeIn();
        } else {
            pendingAnimation = true;
            setDialogCancelable(true);
            showDialog();
        }
    }

    private void startPagerFadeIn() {
        // Cancels a running fade so two animators do not both drive the pager's alpha.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        // Animates from 0 to 1 over 300 ms. The start callback makes the pager visible at alpha 0,
        // and the end callback hides the overlay once the pager is opaque.
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(300);
        fadeAnimator.addUpdateListener(animation -> updateFadeAnimation(animation));
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationLayout.showOverlay(false, 255);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        fadeAnimator.start();
    }

    private void updateFadeAnimation(ValueAnimator animation) {
        // Pager and overlay alpha move in opposite directions; for example, at 0.4 the pager alpha
        // is 0.4 and the overlay alpha is 255 - 102 = 153.
        float currentValue = (float) animation.getAnimatedValue();
        viewPager.setAlpha(currentValue);
        animationLayout.setAnimationAlpha((int) (255 - currentValue * 255));
    }

    /* ===================== 保存图片 ===================== */

    private void saveImage(final String imageUrl, final String fileName) {
        // Stored before the check so a later grant can resume this same save.
        pendingSaveUrl = imageUrl;
        pendingSaveName = fileName;

        if (!checkStoragePermission()) {
            // 权限不足，等待用户授予后再保存
            return;
        }

        // Cleared once permission passes, so onResume does not start the same save a second time.
        pendingSaveUrl = null;
        pendingSaveName = null;
        // Glide delivers the decoded bitmap to onResourceReady; the watermarking and file writing
        // then run on ThreadPool.
        GlideManagers.with(PreviewImageActivity.this)
                .asBitmap().load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // 在子线程中处理图片水印
                        ThreadPool.INSTANCE.runAsync(() -> {
                          saveWatermarkedBitmap(resource);
                        });
                    }
                    
                    /**
                     * 在子线程中保存带水印的图片
                     * @param bitmap 原始图片
                     */
                    private void saveWatermarkedBitmap(Bitmap bitmap) {
                        // Any exception while watermarking or writing shows the failure toast
                        // instead of the success one.
                        try {
                            // 释放上一次的结果图片
                            if (resultBitmap != bitmap && resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            
                            // 获取水印图片
                            watermarkBitmap = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.bbc_water_mark));
                            
                            // 获取用户ID并处理
                            String uid = userId;
                            // The ID comes from the extras, or else from the account service if
                            // that returns a non-empty value. Only a non-empty ID gets the label
                            // prefix.
                            if (TextFormatUtils.isNullOrEmpty(uid) && ServiceManager.accountRouterService != null && 
                                    !TextFormatUtils.isNullOrEmpty(ServiceManager.accountRouterService.getUserId())) {
                                uid = ServiceManager.accountRouterService.getUserId();
                            }
                            if (!TextFormatUtils.isNullOrEmpty(uid)) {
                                uid = "赫兹ID:" + uid;
                            }
                            
                            // 为图片添加水印
                            try {
                                // If watermarking throws, the original bitmap is saved unmarked.
                                resultBitmap = ImageUtil.addWatermark(PreviewImageActivity.this, 
                                    bitmap, watermarkBitmap, uid, 0, 0);
                            } catch (Exception e) {
                                resultBitmap = bitmap;
                            }
                            
                            // 保存到本地
                            if (resultBitmap != null) {
                                // Writes the JPEG to a newly created file, then passes that file
                                // to MediaStoreUtils.
                                File file = ImageUtils.createImageFile(PreviewImageActivity.this,"");
                                ImageUtils.saveBitmapAsJpeg(resultBitmap, file);
                                
                                // 通知媒体库
                                MediaStoreUtils.addImageToMediaStore(file);
                                ToastUtil.INSTANCE.show("保存图片成功");
                            }
                        } catch (Exception e) {
                            ToastUtil.INSTANCE.show("保存图片失败");
                        }
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Reached when Glide cannot load the URL; nothing is written.
                        ToastUtil.INSTANCE.show("保存失败");
                    }
                });
    }

    /**
     * Returns true only when storage permissions are held and, where isMiui applies,
     * isStorageOpsAllowed also passes. In the blocked-app-op case it shows the manual dialog and
     * keeps it in permissionDialog. When permissions are missing it starts a runtime request and
     * shows a tip.
     */
    private boolean checkStoragePermission() {
        if (PermissionUtils.hasPermissions(PreviewImageActivity.this, PermissionConstants.STORAGE_PERMISSIONS)) {
            if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(this)) {
                permissionDialog = PermissionUtils.showManualPermissionDialog(PreviewImageActivity.this, permissionHint);
                return false;
            } else {
                return true; // 权限已授予
            }
        } else {
           // Request code 33 is the one onRequestPermissionsResult matches.
           PermissionUtils.requestPermissionsWithRationale(PreviewImageActivity.this,PermissionConstants.STORAGE_PERMISSIONS,PermissionConstants.STORAGE_DESCRIPTIONS,33);
           PermissionTipHelper.INSTANCE.showStorageTip(this);
           permissionRequested = true; // 标记已请求权限
            return false; // 权限未授予
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries a parked save only when no runtime request is outstanding and the manual dialog
        // is not showing, for example after the user returns from the settings screen.
        if (!TextUtils.isEmpty(pendingSaveUrl) && !TextUtils.isEmpty(pendingSaveName) 
                && !permissionRequested) {
            // 检查权限对话框是否显示，避免重复请求
            boolean needCheckPermission = true;
            if (permissionDialog != null && permissionDialog.isShowing()) {
                needCheckPermission = false; // 如果权限对话框正在显示，不再请求权限
            }
            if (needCheckPermission) {
                // saveImage repeats the permission check, which then passes and clears the parked
                // fields.
                if (checkStoragePermission()) {
                    saveImage(pendingSaveUrl, pendingSaveName);
                }
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip is dismissed for every request code, before the code is checked.
        PermissionTipHelper.INSTANCE.dismissTip(this);
        if (requestCode == 33) {
            if (permissions.length > 0) {
                // Permission counts as granted only if every entry in grantResults is
                // PERMISSION_GRANTED.
                boolean hasPermission = true;
                // 检查授权结果
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }
                
                // 重置权限请求标记
                permissionRequested = false;
                
                // On denial the dialog is kept in permissionDialog, so onResume skips its check
                // while the dialog shows.
                if (!hasPermission) {
                    // 显示权限说明对话框，提示用户手动开启权限
                    permissionDialog = PermissionUtils.showPermissionDialog(PreviewImageActivity.this, permissionHint, false);
                } else {
                    // 权限已获取，保存图片
                    saveImage(pendingSaveUrl, pendingSaveName);
                }
            }
        }
    }

    /* ===================== 生命周期和资源管理 ===================== */

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations suppresses the window transition when closing.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the image the animation layout holds.
        if (animationLayout != null) {
            animationLayout.clearImage();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        // 释放水印和结果图片资源
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        try {
            // Glide exceptions are swallowed so the rest of teardown is not interrupted.
            GlideManagers.getGlide(this).clearMemory();
        } catch (Exception e) {
            // 忽略Glide异常
        }
    }

    /**
     * Used by the page click handlers to close the preview.
     */
    public void closePreview() {
        this.finish();
    }

    /* ===================== ImagePagerAdapter 内部类 ===================== */

    public class ImagePagerAdapter extends PagerAdapter {

        private ImagePagerAdapter() {}

        @Override
        public int getCount() {
            // Mirrors the three source modes: cached infos counted by PreviewImageCache, 1 for a
            // single URL, or the URL list's size (0 when the list is null).
            if (previewType == null) {
                if (TextUtils.isEmpty(singleImageUrl)) {
                    return PreviewImageCache.countImages(imageInfos);
                } else {
                    return 1;
                }
            } else {
                return imageUrls != null ? imageUrls.size() : 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 异步加载图片
         */
        private void loadImageAsync(final String imageUrl, final SubsamplingScaleImageView imageView, final int position) {
            // Hands loading to a pool thread because the Glide calls below block on get().
            ThreadPool.INSTANCE.runAsync(() -> {
                loadImageInBackground(imageUrl, imageView, position);
            });
        }

        /**
         * 在工作线程中加载图片
         */
        private void loadImageInBackground(final String imageUrl, final SubsamplingScaleImageView imageView, final int position) {
            ThreadPool.INSTANCE.setThreadName("Thread-PreviewIA-load");
            try {
                File file = null;
                Bitmap gifBitmap = null;

                // There are three sources. An http URL is fetched to a file through Glide. A
                // non-http path containing ".gif" is decoded by Glide to one bitmap. Anything else
                // is treated as a local file path.
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
                    file = GlideManagers.with(PreviewImageActivity.this)
                            .asFile().load(imageUrl).submit().get();
                } else if (imageUrl.toLowerCase().contains(".gif")) {
                    gifBitmap = GlideManagers.with(PreviewImageActivity.this)
                            .asBitmap().load(imageUrl).submit().get();
                } else {
                    file = new File(imageUrl);
                }

                // Drops the result if the activity is closing, so no view is updated after
                // teardown starts.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                final File fFile = file;
             
                final Bitmap fGifBitmap = gifBitmap;
                // Copies the results into final locals so the posted lambda can run on the main
                // thread.
                animationLayout.post(() -> setImageOnView(fGifBitmap, imageView, fFile, position));
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the page is still reported as shown, so a pending fade and its dialog
                // do not wait forever.
                animationLayout.post(() -> onImageShown(position));
            }
        }

        /**
         * 在主线程上设置图片到视图
         */
        private void setImageOnView(Bitmap gifBitmap, SubsamplingScaleImageView imageView, File file, int position) {
            // A decoded GIF bitmap takes priority; otherwise the file is shown through a file URI.
            if (gifBitmap != null) {
                imageView.setImage(ImageSource.bitmap(gifBitmap));
            } else {
                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
            }

            // 触发图片显示回调
            onImageShown(position);
        }

        /**
         * 处理图片显示完成回调
         */
        private void onImageShown(int position) {
            // Reacts only to the start page, and only the first time.
            if (position == PreviewImageActivity.this.position && !firstPageShown) {
                firstPageShown = true;
                // If the zoom animation already ended, fade in now; otherwise
                // onPreviewAnimationFinished does it.
                if (pendingAnimation) {
                    startPagerFadeIn();
                    pendingAnimation = false;
                    dismissDialog();
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A single GIF URL uses a plain ImageView that Glide loads directly. It has no
            // long-press save and is reported as shown at once, without waiting for the load.
            if (!TextUtils.isEmpty(singleImageUrl) && singleImageUrl.toLowerCase().contains(".gif")) {
                ImageView gifImageView = new ImageView(container.getContext());
                gifImageView.setOnClickListener(this::onGifClick);
                Glide.with(AppEnvironment.context).load(singleImageUrl).into(gifImageView);
                onImageShown(position);
                container.addView(gifImageView);
                return gifImageView;
            }

            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(container.getContext());
            // Uses the image's EXIF orientation when displaying it.
            imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
            imageView.setOnClickListener(this::onImageClick);
            imageView.setOnLongClickListener(this::onImageLongClick);

            if (previewType == null) {
                if (TextUtils.isEmpty(singleImageUrl)) {
                    bindImage(imageView, position);
                } else {
                    loadImageAsync(singleImageUrl, imageView, position);
                    // 设置标签用于长按保存
                    imageView.setTag(R.id.im_preview_image_url, singleImageUrl);
                    // The current time in milliseconds becomes the guid tag; it is later passed to
                    // saveImage as the file name.
                    imageView.setTag(R.id.im_preview_image_guid, String.valueOf(System.currentTimeMillis()));
                }
            } else {
                // List mode: an empty or null list adds a page with no image and no tags, so
                // long-press does nothing on it.
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    final int currentPosition = position;
                    final String imageUrl = imageUrls.get(position);
                    final String preloadUrl = (preloadImageUrls != null && preloadImageUrls.size() > position
                                    && !TextUtils.isEmpty(preloadImageUrls.get(position)))
                            ? preloadImageUrls.get(position) : null;

                    if (preloadUrl != null && !preloadUrl.equals(imageUrl)) {
                        loadImageAsync(imageUrl, imageView, currentPosition);
                    } else {
                        loadImageAsync(imageUrl, imageView, currentPosition);
                    }

                    // Tags let onImageLongClick recover the URL and name from the clicked view.
                    imageView.setTag(R.id.im_preview_image_url, imageUrl);
                    imageView.setTag(R.id.im_preview_image_guid, String.valueOf(System.currentTimeMillis()));
                }
            }

            container.addView(imageView);
            return imageView;
        }

        /**
         * GIF点击事件处理
         */
        private void onGifClick(View v) {
            closePreview();
        }

        /**
         * 图片点击事件处理
         */
        private void onImageClick(View v) {
            closePreview();
        }

        /**
         * 图片长按事件处理
         */
        private boolean onImageLongClick(View v) {
            // Both tags must be non-empty; otherwise the long press is not consumed and no dialog
            // appears.
            String url = (String) v.getTag(R.id.im_preview_image_url);
            String guid = (String) v.getTag(R.id.im_preview_image_guid);

            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(guid)) {
                if (isFinishing()) {
                    return false;
                }
                // Shows a choice dialog; only the first choice acts, starting the permission-gated
                // save.
                CommonChoiceCenterDialog.show(getSupportFragmentManager(), "保存图片", "")
                        .setChoiceListener(new CommonChoiceCenterDialog.ChoiceListener() {
                            @Override
                            public void onFirstChoice() {
                                // 保存图片
                                saveImage(url, guid);
                            }

                            @Override
                            public void onSecondChoice() { }
                        });
                // Returns true to consume the long press so no click follows it.
                return true;
            }
            return false;
        }

        /**
         * 绑定图片到ImageView
         */
        private void bindImage(SubsamplingScaleImageView imageView, int position) {
            // The pager position is passed to PreviewImageCache.getImageFromEnd; a null guid
            // becomes an empty string before the large-size chat image URL is built.
            ImMessageImageInfo imageInfo = PreviewImageCache.getImageFromEnd(imageInfos, position);
            final String imageUrl = UrlUtil.getChatImageUrl(
                    imageInfo.getGuid() == null ? "" : imageInfo.getGuid(),
                    UrlUtil.ImageSizeType.LARGE);

            loadImageAsync(imageUrl, imageView, position);

            // 设置标签用于长按保存
            imageView.setTag(R.id.im_preview_image_url, imageUrl);
            // Same tagging as the other modes, so long-press saving works for cached-info pages
            // too.
            imageView.setTag(R.id.im_preview_image_guid, String.valueOf(System.currentTimeMillis()));
        }
    }
}
