/*
 * Opens the image-selection screens through ARouter paths for preview, album selection, photo
 * capture and editing, and looks up the image service provider. Every method first hands its
 * arguments to Robust's PatchProxy with changeQuickRedirect and returns early when the result
 * reports isSupported; otherwise it builds a Postcard for a fixed path and navigates. For preview,
 * buildPreviewBundle records the source ImageView's screen position, measured size and drawable
 * hash, and stores the drawable weakly in SelectImageConst's shared cache under that same hash.
 */
package com.talvetra.api.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.api.selectimage.api.SelectImageService;
import com.talvetra.api.selectimage.constant.SelectImageConst;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;

/**
 * SelectImage路由跳转
 */
public class SelectImageNavigator {
    /**
     * Shared by every method of this class as the redirect handed to PatchProxy; it is public and
     * static so it can be assigned from outside.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 跳转预览页
     */
    public static void startPreview(Bundle bundle, ImageView  imageview) {
        // When a patch claims this call, navigation is skipped entirely.
        if (PatchProxy.proxy(new Object[]{bundle, imageview}, null, changeQuickRedirect, true, 137,
                new Class[]{Bundle.class, ImageView.class}, void.class).isSupported) {
            return;
        }
        // buildPreviewBundle runs before navigation, so the view's position and size are read at
        // the moment of the call; with a null imageview the caller's bundle passes through
        // unchanged and may still be null.
        ARouter.getInstance().build("/select/preview")
                .with(buildPreviewBundle(bundle, imageview))
                .navigation();
    }
    /**
     * 跳转预览页
     */
    public static void startPreviewWithActivity(Bundle bundle, Activity activity, ImageView imageview) {
        if (PatchProxy.proxy(new Object[]{bundle, activity, imageview}, null, changeQuickRedirect, true, 138,
                new Class[]{Bundle.class, Activity.class, ImageView.class}, void.class).isSupported) {
            return;
        }
        // Same as startPreview, but navigates from the given activity.
        ARouter.getInstance().build("/select/preview")
                .with(buildPreviewBundle(bundle, imageview))
                .navigation(activity);
    }

    /**
     * 跳转相册选择
     */
    public static void startSelect(Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, changeQuickRedirect, true, 139,
                new Class[]{Activity.class, int.class}, void.class).isSupported) {
            return;
        }
        // No extras are attached; the result returns to the activity's onActivityResult under
        // requestCode.
        ARouter.getInstance().build("/select/activity")
                .navigation(activity, requestCode);
    }

    /**
     * 跳转相册选择
     */
    public static void startSelectFromFragment(Fragment fragment, int requestCode, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{fragment, new Integer(requestCode), bundle}, null, changeQuickRedirect, true, 141,
                new Class[]{Fragment.class, int.class, Bundle.class}, void.class).isSupported) {
            return;
        }
        // The route is resolved by hand so the activity can be started from the fragment, which
        // then receives onActivityResult itself.
        Postcard postcard = ARouter.getInstance().build("/select/activity");
        // Fills in the destination class and the route's own extras for the path.
        LogisticsCenter.completion(postcard);
        // Expects an attached fragment, since its context builds the intent.
        Intent intent = new Intent(fragment.getContext(), postcard.getDestination());
        // Route extras go in first, so any key also present in the caller's bundle overrides them.
        intent.putExtras(postcard.getExtras());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转相册选择
     */
    public static void startSelectWithBundle(Bundle bundle, Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{bundle, activity, new Integer(requestCode)}, null, changeQuickRedirect, true, 142,
                new Class[]{Bundle.class, Activity.class, int.class}, void.class).isSupported) {
            return;
        }
        // The caller's bundle becomes the extras of the select screen.
        ARouter.getInstance().build("/select/activity")
                .with(bundle)
                .navigation(activity, requestCode);
    }

    /**
     * 跳转拍照
     */
    public static void startTakePhoto(Bundle bundle, Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{bundle, activity, new Integer(requestCode)}, null, changeQuickRedirect, true, 143,
                new Class[]{Bundle.class, Activity.class, int.class}, void.class).isSupported) {
            return;
        }
        // Uses the same pattern as startSelectWithBundle, but targets the photo-capture route.
        ARouter.getInstance().build("/select/takePhotoActivity")
                .with(bundle)
                .navigation(activity, requestCode);
    }

    /**
     * 跳转编辑页
     *
     * @param activity      activity
     * @param requestCode   请求码
     */
    public static void startEdit(Bundle bundle, Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{bundle, activity, new Integer(requestCode)}, null, changeQuickRedirect, true, 144,
                new Class[]{Bundle.class, Activity.class, int.class}, void.class).isSupported) {
            return;
        }
        // The edit screen's result comes back to the activity under requestCode.
        ARouter.getInstance().build("/select/edit")
                .with(bundle)
                .navigation(activity, requestCode);
    }

    /**
     * 获取图片相关的服务
     */
    public static SelectImageService getService() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 145, new Class[0],
                SelectImageService.class);
        // A patched result is returned as is, without any lookup.
        if (result.isSupported) {
            return (SelectImageService) result.result;
        }
        // Looks up the provider registered at the service path; the cast expects that provider to
        // implement SelectImageService.
        return (SelectImageService) ARouter.getInstance().build("/select/image/service").navigation();
    }

    /**
     * 记录ImageView的屏幕位置、尺寸和Drawable，供预览页使用
     */
    private static Bundle buildPreviewBundle(Bundle bundle, ImageView imageview) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle, imageview}, null, changeQuickRedirect, true, 146,
                new Class[]{Bundle.class, ImageView.class}, Bundle.class);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        // With a null imageview nothing is recorded and the bundle is returned untouched, possibly
        // null.
        if (imageview != null) {
            int[] location = new int[2];
            imageview.getLocationOnScreen(location);
            // A new bundle is created only when there is a view to record.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("imageView_x", location[0]);
            bundle.putInt("imageView_y", location[1]);
            // Measured sizes are zero if the view has not yet been measured.
            bundle.putInt("imageView_w", imageview.getMeasuredWidth());
            bundle.putInt("imageView_h", imageview.getMeasuredHeight());
            Drawable drawable = imageview.getDrawable();
            if (drawable != null) {
                // Only the int hash travels in the Bundle; it is also the cache key, so a reader
                // holding the int can fetch the drawable.
                int hash = drawable.hashCode();
                bundle.putInt("imageView_drawable_hash", hash);
                // The weak reference does not keep the drawable alive, so a later lookup may find
                // it cleared; entries are not removed here, and a drawable with an equal hash
                // replaces the earlier entry.
                SelectImageConst.INSTANCE.getCache().put(hash, new WeakReference<Drawable>(drawable));
            }
        }
        return bundle;
    }

}
