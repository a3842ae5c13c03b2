/*
 * Lets the user crop a local image and returns the cropped result to the caller. The image path
 * and an optional crop size arrive as intent extras in initView. initData looks up the crop view,
 * the save button and the back control. initListener needs the results of both, so it must run
 * after them; it checks the file and configures the crop view. Pressing save runs
 * saveCroppedImage, which writes the crop bitmap as a JPEG to the avatar image path through
 * saveBitmap and, on success, returns both paths with result code 2002. Each failed save is logged
 * and shown as an error toast.
 */
package com.talvetra.logic.selectimage.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.talvetra.logic.selectimage.BaseSelectImageActivity;
import com.talvetra.logic.selectimage.R;
import com.talvetra.logic.selectimage.widget.ImageCropView;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.VchatLogCacheDataHelperService;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileOutputStream;

public class ImageEditActivity extends BaseSelectImageActivity {
    /**
     * Passed to every PatchProxy.proxy call in this class; when that call reports the invocation
     * as supported, the method returns at once without running its own body, handing back the
     * proxy's result where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    private String imagePath;
    private ImageCropView cropView;
    private Button saveButton;
    /**
     * Requested crop dimensions from the CropWidth and CropHeight extras; they are zero when
     * absent, which makes initListener fall back to 640 by 640.
     */
    private int cropWidth;
    private int cropHeight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_edit_module;
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1377, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without extras the fields stay null and zero, and initListener then closes the screen
        // because imagePath is empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString("imagePath");
            cropWidth = bundle.getInt("CropWidth", 0);
            cropHeight = bundle.getInt("CropHeight", 0);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1378, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cropView = (ImageCropView) findViewById(R.id.image_crop_view);
        saveButton = (Button) findViewById(R.id.save_crop_image_btn);
        findViewById(R.id.image_edit_crop_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1383, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        finish();
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1379, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A missing path, or a path that is not an existing file, ends the screen here before the
        // crop view is touched.
        if (TextUtils.isEmpty(imagePath) || !FileUtils.isExistingFile(imagePath)) {
            ToastUtil.showWarning("图片不能为空");
            finish();
            return;
        }
        cropView.setDoubleTapEnabled(true);
        cropView.setImageFilePath(imagePath);
        // Both sides must be positive to use the requested size, so CropWidth 300 with CropHeight
        // 0 still gives 640 by 640; round crop mode is switched off only for a custom size,
        // otherwise the view keeps its own setting.
        if (cropWidth > 0 && cropHeight > 0) {
            cropView.setCropSize(cropWidth, cropHeight);
            cropView.setRoundCropMode(false);
        } else {
            cropView.setCropSize(640, 640);
        }
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1382, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        saveCroppedImage();
    }

    void saveCroppedImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1380, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The pair carries a crop rectangle in first, which is only logged, and the cropped Bitmap
        // in second, which is what gets saved.
        Pair cropInfo = cropView.getCroppedInfo();
        if (cropInfo != null && cropInfo.first != null) {
            Object rect = cropInfo.first;
            VLog.info("CropImageInfo Rect=" + rect);
        }
        if (cropInfo != null && cropInfo.second != null) {
            Bitmap bitmap = (Bitmap) cropInfo.second;
            String cropPath = StoragePaths.getAvatarImagePath();
            // Quality 100 is passed on to the JPEG encoder; the file goes to the avatar image
            // path, replacing any earlier file there.
            boolean isSaved = saveBitmap(bitmap, cropPath, 100);
            if (isSaved) {
                Intent intent = new Intent();
                intent.putExtra("bundle_key_4_select_portrait_original", imagePath);
                intent.putExtra("bundle_key_4_select_portrait_edited", cropPath);
                // The caller receives the source path and the cropped file path; the early return
                // skips the error toast below.
                ImageEditActivity.this.setResult(2002, intent);
                ImageEditActivity.this.finish();
                return;
            }
            VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
            if (vchatLogCacheDataHelperService != null) {
                vchatLogCacheDataHelperService.cacheErrorLog("ImageCropSaveLog", "cropBitmap save fail", VchatLocalErrorType.ERROR_API);
            }
        } else {
            VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
            if (vchatLogCacheDataHelperService != null) {
                vchatLogCacheDataHelperService.cacheErrorLog("ImageCropSaveLog", "cropBitmap is null", VchatLocalErrorType.ERROR_API);
            }
        }
        // Reached after either logged failure: a null crop bitmap or a failed write.
        ToastUtil.showError("保存失败");
    }

    /**
     * 保存图片到指定路径
     */
    public boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        // Deletes any file at path, creates it anew and compresses the bitmap into it as JPEG at
        // the given quality, which Bitmap.compress reads on a 0 to 100 scale; true means the steps
        // ran without an exception, false means one was caught and logged.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, path, new Integer(quality)}, this, changeQuickRedirect, false, 1381, new Class[]{Bitmap.class, String.class, int.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean saveSuc = false;
        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            saveSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
            saveSuc = false;
            VchatLogCacheDataHelperService vchatLogCacheDataHelperService = ServiceManager.vchatLogCacheDataHelperService;
            if (vchatLogCacheDataHelperService != null) {
                vchatLogCacheDataHelperService.cacheErrorLog("ImageCropSaveLog", e.getMessage(), VchatLocalErrorType.ERROR_API);
            }
        }
        return saveSuc;
    }

}
