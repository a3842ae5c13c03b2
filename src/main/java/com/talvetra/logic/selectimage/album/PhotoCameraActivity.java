/*
 * Takes one photo with the system camera and returns its file path to the caller through
 * setResult(2001) with the extra "result_take_picture". initListener calls openCamera at once only
 * when the camera permission checks already pass; otherwise it shows a manual-permission dialog or
 * requests the permissions, and the answer to that request arrives in onRequestPermissionsResult,
 * which opens the camera or shows a dialog. openCamera stores the target file in photoPath, which
 * onActivityResult later reads to scan, rotate and return the photo, compressed unless the
 * feed-publish extra was set. permissionDialog holds the permission dialog being shown so that
 * onDestroy can dismiss it.
 */
package com.talvetra.logic.selectimage.album;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talvetra.logic.selectimage.BaseSelectImageActivity;
import com.talvetra.logic.selectimage.R;
import com.talvetra.permission.PermissionConstants;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.ImageUtils;
import com.talvetra.vchat.bb.common.util.luban.CompressListener;
import com.talvetra.vchat.bb.common.util.luban.ImageCompressor;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class PhotoCameraActivity extends BaseSelectImageActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built in initView around the app name and shown by both permission dialogs.
     */
    private String permissionTip;
    /**
     * Stays null when the activity has no extras; onActivityResult uses Boolean.TRUE.equals, so
     * null acts like false.
     */
    private Boolean feedPublish;
    /**
     * Absolute path of the file the camera writes to; null until openCamera sets it, and
     * TextUtils.isEmpty in onActivityResult treats null and empty alike.
     */
    private String photoPath;
    private Dialog permissionDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_camera_module;
    }

    @Override
    public void initView() {
        // Each method starts with a Robust PatchProxy check: when a patch handles the call,
        // isSupported is true and the body below is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1138, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.permissionTip = getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！";
        // Extras are null when the activity is started with a plain intent, leaving feedPublish
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.feedPublish = Boolean.valueOf(extras.getBoolean("bundle_key_4_feed_publish_camera", false));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1139, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The camera opens here only if permission is already in place; after a runtime grant,
        // onRequestPermissionsResult opens it instead.
        if (checkCameraPermission()) {
            openCamera();
        }
    }

    private boolean checkCameraPermission() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1140, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            if (PermissionUtils.hasPermissions(this, PermissionConstants.CAMERA_PERMISSIONS)) {
                // Even with the permissions granted, MIUI also needs the storage ops check to
                // pass; if it fails, a manual-permission dialog is shown instead of a runtime
                // request, and false keeps the camera closed.
                if (!PermissionUtils.isMiui() || PermissionUtils.isStorageOpsAllowed(this)) {
                    return true;
                }
                this.permissionDialog = PermissionUtils.showManualPermissionDialog(this, this.permissionTip);
                return false;
            }
            // Request code 36 must match the check in onRequestPermissionsResult, which also
            // dismisses the tip shown next.
            PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.CAMERA_PERMISSIONS, PermissionConstants.CAMERA_DESCRIPTIONS, 36);
            PermissionTipHelper.INSTANCE.showCameraTip(this);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void openCamera() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1141, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The "output" extra (MediaStore.EXTRA_OUTPUT) makes the camera write the full image to
        // the given URI, so photoPath must be set before launch.
        Intent takeIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        try {
            File photoFile = ImageUtils.createImageFile(this, "");
            this.photoPath = photoFile.getAbsolutePath();
            takeIntent.putExtra("output", getFileUri(photoFile));
            startActivityForResult(takeIntent, 1001);
        } catch (Exception e) {
            ToastUtil.showToast("无相机程序");
            finish();
        }
    }

    private Uri getFileUri(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 1142, new Class[]{File.class}, Uri.class);
        if (result.isSupported) {
            return (Uri) result.result;
        }
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        String authority = getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT > 23) {
            return FileProvider.getUriForFile(this, authority, file);
        }
        return Uri.fromFile(file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1143, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Some camera apps return a data intent. It is passed straight back unless the result is
        // RESULT_OK (-1) with a known photoPath, in which case the code below returns the path.
        if (requestCode == 1001 && data != null && (resultCode != -1 || TextUtils.isEmpty(this.photoPath))) {
            setResult(2001, data);
            finish();
        }
        // RESULT_OK (-1): the photo was written to photoPath, not returned in data.
        if (resultCode == -1) {
            if (requestCode == 1001 && !TextUtils.isEmpty(this.photoPath)) {
                File file = new File(this.photoPath);
                // The media scanner broadcast makes the new file visible to gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                // Rotation rewrites the file in place before either return path reads it, so the
                // raw and the compressed result both hold the rotated image.
                rotateImage(ImageUtils.parseColor(file.getAbsolutePath()), file);
                if (Boolean.TRUE.equals(this.feedPublish)) {
                    returnResult(file.getAbsolutePath());
                } else {
                    compressAndReturn(file.getAbsolutePath());
                }
            }
        } else if (resultCode == 0) {
            finish();
        }
    }

    public void compressAndReturn(final String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 1145, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both callbacks end in returnResult, so the activity always finishes with a path: the
        // compressed file on success, the original path on error.
        ImageCompressor.with(this).load(path).ignoreBy(1024).setTargetDir(StoragePaths.getCropDir()).setCompressListener(new CompressListener() { // from class: com.talvetra.logic.selectimage.album.PhotoCameraActivity.1
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.talvetra.vchat.bb.common.util.luban.CompressListener
            public void onStart() {
            }

            @Override // com.talvetra.vchat.bb.common.util.luban.CompressListener
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 1153, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                PhotoCameraActivity.this.returnResult(path);
            }

            @Override // com.talvetra.vchat.bb.common.util.luban.CompressListener
            public void onSuccess(File file) {
                if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 1152, new Class[]{File.class}, Void.TYPE).isSupported) {
                    return;
                }
                PhotoCameraActivity.this.returnResult(file.getAbsolutePath());
            }
        }).launch();
    }

    /**
     * Caller reads the path from "result_take_picture" under result code 2001; finish ends the
     * activity right after.
     */
    public void returnResult(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 1146, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result_take_picture", path);
        setResult(2001, intent);
        finish();
    }

    /**
     * degree comes from ImageUtils.parseColor; 0 or a negative value leaves the file untouched.
     */
    public void rotateImage(int degree, File file) {
        if (PatchProxy.proxy(new Object[]{new Integer(degree), file}, this, changeQuickRedirect, false, 1149, new Class[]{Integer.TYPE, File.class}, Void.TYPE).isSupported) {
            return;
        }
        if (degree > 0) {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes as 2000x1500
                // and is saved back at that size.
                option.inSampleSize = 2;
                Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
                ImageUtils.saveBitmapAsJpeg(ImageUtils.rotateBitmap(degree, bm), file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 1150, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip is dismissed for every request code, not only 36.
        PermissionTipHelper.INSTANCE.dismissTip(this);
        if (requestCode == 36) {
            boolean granted = true;
            // A value of 0 is PERMISSION_GRANTED; any other entry marks the request denied, while
            // an empty array leaves granted true.
            for (int i : grantResults) {
                if (i != 0) {
                    granted = false;
                }
            }
            if (!granted) {
                this.permissionDialog = PermissionUtils.showFinishingPermissionDialog(this, this.permissionTip);
            } else {
                openCamera();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1151, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Dismissing a dialog that is still showing before the window goes away avoids a
        // leaked-window error.
        Dialog dialog = this.permissionDialog;
        if (dialog != null && dialog.isShowing()) {
            this.permissionDialog.dismiss();
        }
        this.permissionDialog = null;
    }
}
