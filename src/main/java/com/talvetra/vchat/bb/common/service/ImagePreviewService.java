package com.talvetra.vchat.bb.common.service;

import android.app.Activity;
import android.widget.ImageView;
import java.util.ArrayList;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by ImagePreviewServiceImpl.
 */
public interface ImagePreviewService extends IProvider {

    /**
     * index picks the image shown first; originalList and allList are passed separately.
     */
    void showImagePreview(Activity activity, ImageView imageView, ArrayList<String> originalList, ArrayList<String> allList, int index);
}
