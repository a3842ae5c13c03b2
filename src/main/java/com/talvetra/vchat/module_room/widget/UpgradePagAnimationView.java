/*
 * Plays a PAG upgrade animation and then, only when the upgraded user is the signed-in account,
 * holds the last frame and shows a save button; for anyone else the view hides when the animation
 * ends. A tap on save passes a double-tap filter and a storage permission check, then saveImage
 * takes a bitmap of the current frame, writes it as a JPEG, triggers a media scan and hides the
 * view. When the permission has to be requested, the result comes back through permissionCallback,
 * which is registered with PermissionDispatcher only while the view is attached and then saves or
 * hides. The animation listener and the surface listener share animationEnded, so the final frame
 * can be drawn again when the surface comes back after the end.
 */
package com.talvetra.vchat.module_room.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.permission.PermissionConstants;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo;
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType;
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher;
import com.talvetra.vchat.chat.common.util.ImageUtils;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.bb.common.widget.MomoPAGView;
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.statics.RoomStatics;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.File;
import java.util.List;

import org.libpag.PAGView;

public class UpgradePagAnimationView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MomoPAGView pagView;
    private ImageView saveButton;
    /**
     * Set false by onAnimationStart and true on end or cancel; the surface listener reads it to
     * decide whether to redraw the final frame.
     */
    private boolean animationEnded = false;
    /**
     * Kept so the next playUpgradeEffect can remove it; otherwise the listeners of earlier plays,
     * with their old userKey and path, would also run.
     */
    private PAGView.PAGViewListener upgradeListener;

    public UpgradePagAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56422, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Unregisters the callback registered in onAttachedToWindow, so a detached view no longer
        // receives permission results.
        PermissionDispatcher.INSTANCE.removeListener(permissionCallback);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56423, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        VLog.debug("momoPAGView", "onAttachedToWindow");
        // Permission results only reach this view while it is attached.
        PermissionDispatcher.INSTANCE.addListener(permissionCallback);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 56426, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        inflate(context, R.layout.room_upgrade_pag_animtaion_view, this);
        pagView = findViewById(R.id.pag_view);
        pagView.setScaleMode(3);
        saveButton = findViewById(R.id.iv_save);
        // The lambda keeps the constructor's context for saveImage.
        saveButton.setOnClickListener(view -> onSaveClicked(context, view));
    }

    private void onSaveClicked(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, this, changeQuickRedirect, false, 56428, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Ignores the tap when DoubleClickInterceptor reports it as a repeat.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        boolean hasPermission = checkStoragePermission();
        if (!hasPermission) {
            return;
        }
        saveImage(context);
    }

    private boolean checkStoragePermission() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56424, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Requesting permissions needs an Activity; in any other context the save does nothing and
        // gives no feedback.
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        if (activity == null) {
            return false;
        }
        boolean hasPermission = PermissionUtils.hasPermissions(getContext(), PermissionConstants.STORAGE_PERMISSIONS);
        if (!hasPermission) {
            // Request code 33 must match the check in permissionCallback, which saves once the
            // user grants access.
            PermissionUtils.requestPermissionsWithRationale(activity, PermissionConstants.STORAGE_PERMISSIONS, PermissionConstants.STORAGE_DESCRIPTIONS, 33);
            PermissionTipHelper.INSTANCE.showStorageTip(activity);
            return false;
        } else {
            // Even with the runtime grant, on MIUI the storage operation is also checked, and if
            // it is blocked the user is sent to a manual settings dialog instead of saving.
            if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(activity)) {
                PermissionUtils.showManualPermissionDialog(activity, activity.getString(R.string.app_name) +
                        "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
                return false;
            }
        }
        return true;
    }

    private void saveImage(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 56425, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            File imageFile = ImageUtils.createImageFile(context, "");
            // Captures whatever frame the PAG view shows now, which after the end is the last
            // frame set by showFinalFrame.
            Bitmap bitmap = pagView.getBitmap();
            if (bitmap == null) {
                // The view hides in every outcome: null bitmap, success or exception.
                setVisibility(View.GONE);
                ToastUtil.showToast("保存图片失败");
                return;
            }
            setVisibility(View.GONE);
            ImageUtils.saveBitmapAsJpeg(bitmap, imageFile);
            // The media scanner broadcast lets gallery apps find the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            ToastUtil.showToast("保存图片成功");
        } catch (Exception e) {
            ToastUtil.showToast("保存图片失败");
            setVisibility(View.GONE);
        }
    }

    private PermissionDispatcher.PermissionListener permissionCallback = (requestCode, permissions, grantResults) -> {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 56429, new Class[]{int.class, String[].class, int[].class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Ignores results for other request codes and empty results; every path returns false.
        if (requestCode != 33 || grantResults == null || grantResults.length <= 0) {
            return false;
        }
        boolean isPermissionGranted = true;
        // A single denied entry counts as refusal: results of [granted, denied] hide the view
        // without saving.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = false;
                break;
            }
        }
        if (isPermissionGranted) {
            saveImage(getContext());
        } else {
            setVisibility(View.GONE);
        }
        return false;
    };

    /**
     * 播放升级动画
     *
     * @param userKey      表示谁升级了
     * @param path         动画地址
     * @param replacements 动画中替换的动态元素
     */
    public void playUpgradeEffect(String userKey, String path, List<PAGDynamicEffectElement> replacements) {
        if (PatchProxy.proxy(new Object[]{userKey, path, replacements}, this, changeQuickRedirect, false, 56427, new Class[]{String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Resets to frame 0 and renders it so the previous play's last frame is not shown, and
        // hides the save button until the new play ends for the signed-in user.
        setVisibility(View.VISIBLE);
        pagView.setProgress(0);
        pagView.flush();
        saveButton.setVisibility(View.GONE);
        pagView.play(path, replacements, 1);
        // Registers the effect by path; onAnimationEnd and onAnimationCancel remove it by the same
        // path.
        RoomStatics.INSTANCE.addEffect(
                new RoomStaticEffectInfo(RoomStaticEffectType.PAG.getType(), path, "升级动效")
        );
        // A new surface listener is set on each play, so it always sees this play's userKey.
        pagView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                if (PatchProxy.proxy(new Object[]{surfaceTexture, new Integer(i), new Integer(i1)}, this, changeQuickRedirect, false, 56430, new Class[]{SurfaceTexture.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // If the surface becomes available again after the end for the signed-in user, the
                // final frame and save button are restored on the new surface.
                if (TextUtils.equals(userKey, AccountHelper.getSelfUserId())
                        && animationEnded) {
                    // Posted so the update runs after this callback returns, on the UI thread.
                    post(this::showFinalFrame);
                }
            }

            private void showFinalFrame() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56431, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                saveButton.setVisibility(View.VISIBLE);
                // Progress 1 jumps to the last frame and flush renders it at once.
                pagView.setProgress(1);
                pagView.flush();
                VLog.debug("momoPAGView", "" + pagView.getProgress());
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        // 添加PAG动画监听，结束时显示保存按钮
        if (upgradeListener != null) {
            // Drops the listener of the previous play before adding this play's one.
            pagView.removeListener(upgradeListener);
        }
        upgradeListener = new PAGView.PAGViewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(PAGView pagView) {
                if (PatchProxy.proxy(new Object[]{pagView}, this, changeQuickRedirect, false, 56432, new Class[]{PAGView.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Cleared at start so a surface recreated during playback does not jump to the
                // final frame.
                animationEnded = false;
            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                if (PatchProxy.proxy(new Object[]{pagView}, this, changeQuickRedirect, false, 56433, new Class[]{PAGView.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the upgraded user's own screen keeps the final frame with the save button;
                // anyone else's view hides.
                if (TextUtils.equals(userKey, AccountHelper.getSelfUserId())) {
                    post(this::showFinalFrame);
                } else {
                    setVisibility(View.GONE);
                }
                animationEnded = true;
                // Runs on every end, whichever branch was taken above.
                RoomStatics.INSTANCE.removeEffectByUrl(path);
            }

            private void showFinalFrame() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56435, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                saveButton.setVisibility(View.VISIBLE);
                pagView.setProgress(1);
                pagView.flush();
                VLog.debug("momoPAGView", "" + pagView.getProgress());
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {
                if (PatchProxy.proxy(new Object[]{pagView}, this, changeQuickRedirect, false, 56434, new Class[]{PAGView.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A cancel marks the animation ended but neither hides the view nor shows the
                // final frame.
                animationEnded = true;
                RoomStatics.INSTANCE.removeEffectByUrl(path);
            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {

            }

            @Override
            public void onAnimationUpdate(PAGView pagView) {
            }
        };
        pagView.addListener(upgradeListener);
    }
}
