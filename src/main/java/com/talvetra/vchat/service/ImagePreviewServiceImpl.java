/*
 * Opens the image preview screen. It packs the image lists, the start position, the preview type
 * and the signed-in user id into a Bundle. That Bundle goes to SelectImageNavigator together with
 * the activity and the tapped view. When both activity and view are present, the Bundle starts out
 * as shared-element transition options, so the preview can animate from the tapped image.
 */
package com.talvetra.vchat.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;

import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.api.selectimage.constant.SelectImageConst;
import com.talvetra.vchat.bb.common.service.ImagePreviewService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;

import kotlin.Metadata;

@Metadata
public final class ImagePreviewServiceImpl implements ImagePreviewService {
    /**
     * Static hook checked by every guarded method. It is null unless assigned elsewhere. When
     * PatchProxy reports a call supported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void showImagePreview(Activity activity, ImageView imageView, ArrayList<String> originalList, ArrayList<String> allList, int index) {
        if (PatchProxy.proxy(new Object[]{activity, imageView, originalList, allList, new Integer(index)}, this, changeQuickRedirect, false, 62145, new Class[]{Activity.class, ImageView.class, ArrayList.class, ArrayList.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null activity or view skips the transition, and a fresh empty Bundle carries the
        // extras instead. For example, a present activity with a null imageView gives a plain
        // Bundle.
        Bundle options = (activity != null && imageView != null) ? ActivityOptionsCompat.makeSceneTransitionAnimation(activity, (View) imageView, "pickSongShared").toBundle() : null;
        if (options == null) {
            options = new Bundle();
        }
        // The index is stored as given, with no bounds check against originalList.
        options.putInt("image_position", index);
        options.putStringArrayList("bundle_key_4_preview_image_list", originalList);
        options.putStringArrayList("bundle_key_4_preview_image_list_preload", allList);
        options.putSerializable("bundle_key_4_preview_image", SelectImageConst.ImagePreviewType.NORMAL_PREVIEW_TYPE);
        options.putString("bundle_key_4_transition_url", (String) null);
        options.putString("bundle_key_4_user_id", AccountHelper.getSelfUserId());
        SelectImageNavigator.startPreviewWithActivity(options, activity, imageView);
    }

    @Override
    public void init(Context context) {
    }
}
